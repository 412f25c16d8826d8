/*
 * Builds one ImplicitCacheMetadata cache entry from a JSON object's id, path and last_access_time
 * values, for callers of CacheEntryParser.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one JSON record into an ImplicitCacheMetadata. zza is the only instance.
 */
final class zzoy implements CacheEntryParser {
    public static final zzoy zza = new zzoy();

    private zzoy() {
    }

    @Override
    public final CacheEntry parse(JSONObject json) throws JSONException {
        json.getClass();
        String id = json.getString("id");
        id.getClass();
        String path = json.getString("path");
        path.getClass();
        long lastAccessTime = json.getLong("last_access_time");
        return new ImplicitCacheMetadata(id, path, lastAccessTime);
    }
}
