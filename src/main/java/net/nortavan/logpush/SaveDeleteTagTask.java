/*
 * Retryable task that only passes its stored tag name to lpDbAdapter.addDeleteTag when attempted
 * and returns null; unlike SaveTagTask it neither null-checks nor validates the name.
 */
package net.nortavan.logpush;

final class SaveDeleteTagTask extends RetryableTask<Void> {
    private static final String TAG = SaveDeleteTagTask.class.getSimpleName();
    private final LPDbAdapter lpDbAdapter;
    private final String tagName;

    SaveDeleteTagTask(LPDbAdapter lpDbAdapter, String name)
    {
        this.lpDbAdapter = lpDbAdapter;
        tagName = name;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public Void attempt(RichHandler handler) {
        lpDbAdapter.addDeleteTag(tagName);
        return null;
    }
}
