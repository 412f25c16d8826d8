package com.google.android.gms.internal.mlkit_genai_prompt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one JSON record into a zzox. zza is the only instance.
 */
final class zzoy implements zzmm {
    public static final zzoy zza = new zzoy();

    private zzoy() {
    }

    @Override
    public final zzml zza(JSONObject json) throws JSONException {
        json.getClass();
        // getString and getLong throw JSONException when a key is missing, so an incomplete record
        // is never built.
        String id = json.getString("id");
        id.getClass();
        String path = json.getString("path");
        path.getClass();
        long lastAccessTime = json.getLong("last_access_time");
        return new zzox(id, path, lastAccessTime);
    }
}
