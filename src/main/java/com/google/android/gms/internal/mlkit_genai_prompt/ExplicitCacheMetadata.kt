/*
 * Holds a cache's name, file path and prompt prefix, serialises them to JSON, and compares entries
 * by all three fields.
 */
package com.google.android.gms.internal.mlkit_genai_prompt

import org.json.JSONException
import org.json.JSONObject

internal class ExplicitCacheMetadata(
  override val name: String,
  override val path: String,
  val promptPrefix: String,
) : CacheEntry {
  /** The prompt prefix that zznv puts on a request. */
  fun zzd() = promptPrefix

  @Throws(JSONException::class)
  override fun toJson(): JSONObject {
    return JSONObject().apply {
      put("name", name)
      put("path", path)
      // The key is snake_case although the property is camelCase, so readers of this JSON must
      // look up prompt_prefix.
      put("prompt_prefix", promptPrefix)
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ExplicitCacheMetadata) return false
    if (name != other.name) return false
    if (path != other.path) return false
    if (promptPrefix != other.promptPrefix) return false
    return true
  }

  override fun hashCode(): Int {
    // Combines the three fields with the usual 31 multiplier, matching equals so that equal
    // entries hash alike.
    var result = name.hashCode()
    result = 31 * result + path.hashCode()
    result = 31 * result + promptPrefix.hashCode()
    return result
  }

  override fun toString(): String {
    return "ExplicitCacheMetadata(name=$name, path=$path, promptPrefix=$promptPrefix)"
  }
}
