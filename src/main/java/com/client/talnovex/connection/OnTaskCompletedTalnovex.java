/*
 * Callback through which a finished task hands its JSON result back.
 */
package com.client.talnovex.connection;

import org.json.JSONObject;

public interface OnTaskCompletedTalnovex {
void onTaskCompletedTalnovex(JSONObject res);
}
