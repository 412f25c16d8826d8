/*
 * Holds one cache entry's key, path and last access time, and writes them as JSON.
 */
package com.google.android.gms.internal.mlkit_genai_prompt

import org.json.JSONException
import org.json.JSONObject

data class ImplicitCacheMetadata(
    override val name: String,
    override val path: String,
    val lastAccessTime: Long,
) : CacheEntry {

@Throws(JSONException::class)
override fun toJson(): JSONObject {
    return JSONObject().apply {
        // The name is written under the key "id".
        put("id", name)
        put("path", path)
        put("last_access_time", lastAccessTime)
    }
}
}
