/*
 * Creates, opens, deletes and lists named prompt-prefix caches by delegating to a
 * CacheFileManager, with ExplicitCacheMetadata describing each entry. New caches get a generated
 * id as their path, and deletion drops the name from the index before removing the file. The
 * companion object holds one shared instance that callers set and fetch.
 */
package com.google.android.gms.internal.mlkit_genai_prompt

import android.content.Context
import android.util.Log

internal class ExplicitCacheManager(private val cacheDelegate: CacheFileManager) {

  suspend fun openCache(context: Context, entry: ExplicitCacheMetadata): BackedByFileInputStream =
    cacheDelegate.loadEntry(context, entry)

  suspend fun readCache(
    context: Context,
    entry: ExplicitCacheMetadata,
  ): BackedByFileOutputStream = cacheDelegate.writeEntry(context, entry)

  suspend fun openCacheForWriting(
    context: Context,
    name: String,
    promptPrefix: String,
  ): BackedByFileOutputStream? {
    // Empty and whitespace-only names both count as blank and yield null.
    if (name.isBlank()) {
      Log.w("ExplicitCacheManager", "Cache name is blank. Will not open cache for writing.")
      return null
    }
    if (promptPrefix.isBlank()) {
      Log.w(
        "ExplicitCacheManager",
        "Prompt prefix is blank for cache name: $name. Will not open cache for writing.",
      )
      return null
    }
    val path = CacheIdGenerator.generateId()
    val metadata = ExplicitCacheMetadata(name = name, path = path, promptPrefix = promptPrefix)
    return cacheDelegate.writeEntry(context, metadata)
  }

  suspend fun deleteCache(context: Context, name: String): ExplicitCacheMetadata? =
    (cacheDelegate.getEntry(context, name) as ExplicitCacheMetadata?)?.also {
      cacheDelegate.updateIndex(context) { entries -> entries.remove(name) }
      cacheDelegate.deleteCacheFile(context, it)
    }

  suspend fun listCaches(context: Context): List<ExplicitCacheMetadata> =
    cacheDelegate.getAllEntries(context).map { it as ExplicitCacheMetadata }

  companion object {
    @Volatile private var instance: ExplicitCacheManager? = null

    fun getInstance(): ExplicitCacheManager? = instance

    fun setInstance(value: ExplicitCacheManager?) {
      instance = value
    }
  }
}
