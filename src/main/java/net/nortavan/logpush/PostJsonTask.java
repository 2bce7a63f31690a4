/*
 * Base class for retryable tasks that POST a JSON body built by a subclass. attempt calls genJson
 * and getUrl, sends through postJson, and maps each outcome onto the RetryableTask contract. A
 * null JSON ends with a null result, and a response flagged isServerError, an I/O failure or a
 * runtime failure throws RetryableException. A bad URL or a failed JSON build throws
 * UnrecoverableException after its stack trace is reported through a SendErrorTask. onSuccess runs
 * only for OK responses.
 */
package net.nortavan.logpush;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

abstract class PostJsonTask extends RetryableTask<HttpResponse> {

    private static final String TAG = PostJsonTask.class.getSimpleName();

    protected abstract JSONObject genJson() throws JSONException;
    protected abstract URL getUrl() throws MalformedURLException;

    @Override
    public HttpResponse attempt(RichHandler handler) throws TaskException {
        try {
            JSONObject json = genJson();

            if (json == null) {
                Logger.lib.d(TAG, getName() + ": JSON is null. Stopped.");
                // Returning here means no request is sent and the result is null.
                return null;
            }

            URL url = getUrl();

            Logger.lib.v(TAG, getName() + ": POSTing " + url + ", " + json);
            HttpResponse resp = postJson(url, json);
            Logger.lib.v(TAG, getName() + ": " + resp);

            if (resp.isServerError()) {
                String msg = getName() + ": Server error";

                Logger.lib.i(TAG, msg);
                throw new RetryableException(msg);
            } else if (resp.isOk()) {
                try {
                    // Exceptions from onSuccess are logged and swallowed, so a subclass failure
                    // does not turn a request that was already delivered into a retry.
                    onSuccess(handler, resp);
                } catch (RuntimeException e) {
                    Logger.lib.e(TAG, getName() + ": Exception during onSuccess()", e);
                }
            }

            // A response that is neither a server error nor OK is returned as it is, without
            // onSuccess and without a retry.
            return resp;
        } catch (MalformedURLException | JSONException e) {
            Logger.lib.e(TAG, getName(), e);

            // SendErrorTask is itself a PostJsonTask, so skipping the report here stops a failing
            // error report from starting another one.
            if (!(this instanceof SendErrorTask)) {
                String error = ExceptionUtil.getStackTrace(e);
                reportError(handler, error);
            }

            throw new UnrecoverableException(e);
        } catch (IOException | RuntimeException e) {
            Logger.lib.i(TAG, getName() + ": Exception during send", e);
            throw new RetryableException(e);
        }
    }

    /**
     * Subclasses can override this to replace the call to Network.
     */
    protected HttpResponse postJson(URL url, JSONObject json) throws IOException {
        return Network.postJson(url, json);
    }

    protected void onSuccess(RichHandler handler, HttpResponse resp) {
    }

    /**
     * The report is posted to the handler, so it runs later and not inside this attempt. Its
     * TaskException is only logged, because nothing waits for its result.
     */
    private void reportError(final RichHandler handler, final String error) {
        final SendErrorTask errorTask = new SendErrorTask(error);

        // run in separate task
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    errorTask.attempt(handler);
                } catch (TaskException e) {
                    Logger.lib.e(TAG, e);
                }
            }
        });
    }
}
