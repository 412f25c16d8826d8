/*
 * Declares the future-returning operations for creating, fetching, listing and deleting cached
 * content, each returning a ListenableFuture whose result type is left open. Instances come only
 * from the static from factory, which wraps a GenerativeModel in PromptCachesFutures.
 */
package com.google.mlkit.genai.prompt.java

import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.genai.prompt.CreateCachedContextRequest
import com.google.mlkit.genai.prompt.GenerativeModel

/**
 * The Java facade for the caching APIs, returning futures.
 */
abstract class CachesFutures {
  /**
   * Creates a cached content resource.
   *
   * @param cachedContentConfig the request that contains the configuration settings for the
   *   cached content.
   */
  abstract fun create(cachedContentConfig: CreateCachedContextRequest): ListenableFuture<*>

  /**
   * Retrieves the cached content by its name.
   *
   * @param name the name of the cached content to retrieve.
   */
  abstract fun get(name: String): ListenableFuture<*>

  /**
   * Fetches the list of cached contents.
   */
  abstract fun list(): ListenableFuture<*>

  /**
   * Deletes the cached content by its name.
   *
   * @param name the name of the cached content to delete.
   */
  abstract fun delete(name: String): ListenableFuture<*>

  companion object {
    // @JvmStatic lets Java callers write CachesFutures.from(model) rather than going through
    // Companion.
    @JvmStatic
    fun from(model: GenerativeModel): CachesFutures {
      return PromptCachesFutures(model)
    }
  }
}
