package net.nortavan.logpush;

import org.json.JSONObject;

/**
 * Receives the custom_field object of a push that opened the app.
 */
public interface CustomFieldHandler {
    /**
     * The object arrives parsed, not as its JSON text.
     */
    void handleCustomField(JSONObject customField);
}
