/*
 * Sends queued tag changes from LPDbAdapter to the /device/tag path and trims the queue
 * afterwards. genJson queries the adapter and keeps the QueryResult in a field, which postJson and
 * onSuccess later read to clear stored rows up to its last id. Set tags become name/value objects,
 * with Date values wrapped as a dateTime in epoch milliseconds, and deleted names become a plain
 * array. When a batch succeeds and the result reports full, a fresh task is posted to handle the
 * next query.
 */
package net.nortavan.logpush;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SendTagTask extends PostJsonTask {
    private static final String TAG = SendTagTask.class.getSimpleName();
    /**
     * Set by genJson and read afterwards; stays null until genJson has run.
     */
    private QueryResult result;

    private Settings settings;
    private String token;
    private LPDbAdapter mDbAdapter;

    SendTagTask(Settings settings, String token, LPDbAdapter dbAdapter) {
        this.settings = settings;
        this.token = token;
        this.mDbAdapter = dbAdapter;
    }

    @NonNull
    private static JSONArray buildDeleteTagsJson(Set<String> deleteTags) {
        return new JSONArray(deleteTags);
    }

    @NonNull
    private static JSONArray buildTagsJson(Map<String, Object> resultTags) throws JSONException {
        JSONArray tags = new JSONArray();

        for (Map.Entry<String, Object> e : resultTags.entrySet()) {
            JSONObject tagEntry = new JSONObject();
            tagEntry.put("name", e.getKey());
            if (e.getValue() instanceof Date) {
                JSONObject dateValue = new JSONObject();
                // Date.getTime gives epoch milliseconds, so a Date one second after the epoch is
                // sent as {"dateTime":1000}.
                dateValue.put("dateTime", ((Date) e.getValue()).getTime());
                tagEntry.put("value", dateValue);
            } else {
                tagEntry.put("value", e.getValue());
            }
            tags.put(tagEntry);
        }
        return tags;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    protected JSONObject genJson() throws JSONException {
        JSONObject json;

        result = mDbAdapter.query();
        if (result.isEmpty()) {
            Logger.lib.d(TAG, "tags are empty. Skip sending");
            // A null body is returned when nothing is queued, so no tags, deletions or token are
            // built.
            json = null;
        } else {
            Logger.lib.v(TAG, "result: " + result);
            json = new JSONObject();
            JsonUtil.append(json, settings);
            json.put("tags", buildTagsJson(result.getTags()));
            json.put("deleteTagNames", buildDeleteTagsJson(result.getDeleteTags()));
            json.put("token", token);
        }
        return json;
    }

    @Override
    protected HttpResponse postJson(URL url, JSONObject json) throws IOException {
        HttpResponse response = super.postJson(url, json);

        // A client-error response still clears the queried rows, so the same rejected batch is not
        // read back and posted again; other responses leave them queued here. The null check
        // covers a request made before genJson stored a result.
        if (response.isClientError() && result != null) {
            mDbAdapter.clearUntil(result.getLastId());
        }
        return response;
    }

    @Override
    protected URL getUrl() throws MalformedURLException {
        return new URL(settings.getBaseUrl() + "/device/tag");
    }

    @Override
    protected void onSuccess(RichHandler handler, HttpResponse response) {
        mDbAdapter.clearUntil(result.getLastId());
        // Posts a new task with the same settings, token and adapter, which queries afresh after
        // the clear above.
        if (result.isFull()) {
            handler.postRetryableTask(new SendTagTask(settings, token, mDbAdapter));
        }
    }

}
