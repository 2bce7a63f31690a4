/*
 * Retryable task that writes one tag, with either a string or a date value, through
 * lpDbAdapter.addTag. Both constructors reject null arguments and store the name as returned by
 * TagValidator, so validation runs once, when the task is created, not on each retry.
 */
package net.nortavan.logpush;

import java.util.Date;

import lombok.NonNull;

final class SaveTagTask extends RetryableTask<Void>
{
    private static final String TAG = SaveTagTask.class.getSimpleName();

    private final LPDbAdapter lpDbAdapter;
    private final String name;
    private final String stringValue;
    private final Date dateTimeValue;

    SaveTagTask(@NonNull LPDbAdapter lpDbAdapter, @NonNull String name, @NonNull String stringValue)
    {
        if (lpDbAdapter == null) throw new NullPointerException("lpDbAdapter");
        if (name == null) throw new NullPointerException("name");
        if (stringValue == null) throw new NullPointerException("stringValue");

        this.lpDbAdapter = lpDbAdapter;
        this.name = TagValidator.validateName(name).getStringOrThrowException();
        this.stringValue = TagValidator.validateValue(stringValue).getStringOrThrowException();
        // Exactly one of stringValue and dateTimeValue is non-null after either constructor;
        // attempt() branches on stringValue != null to pick the addTag overload.
        this.dateTimeValue = null;
    }

    SaveTagTask(@NonNull LPDbAdapter lpDbAdapter, @NonNull String name, @NonNull Date dateTimeValue)
    {
        if (lpDbAdapter == null) throw new NullPointerException("lpDbAdapter");
        if (name == null) throw new NullPointerException("name");
        if (dateTimeValue == null) throw new NullPointerException("dateTimeValue");

        this.lpDbAdapter = lpDbAdapter;
        this.name = TagValidator.validateName(name).getStringOrThrowException();
        this.stringValue = null;
        // Date values skip validateValue; only the string form is checked.
        this.dateTimeValue = dateTimeValue;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public Void attempt(RichHandler handler) {
        if (stringValue != null) {
            lpDbAdapter.addTag(name, stringValue);
        } else {
            lpDbAdapter.addTag(name, dateTimeValue);
        }
        return null;
    }
}
