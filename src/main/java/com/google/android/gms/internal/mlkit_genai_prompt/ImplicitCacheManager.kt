/*
 * Fronts a zzmj instance to find, open, create and trim cache entries keyed by prompt text, with
 * one shared instance kept in a volatile companion field. Opening an entry refreshes its access
 * time only after a descriptor is obtained, and creating one passes zzg to zzm as the rule that
 * keeps at most ten entries.
 */
package com.google.android.gms.internal.mlkit_genai_prompt

import android.content.Context
import android.os.ParcelFileDescriptor
import android.util.Log

class ImplicitCacheManager(
    private val zzc: zzmj,
    private val zzd: zzms = zzms.zza
) {
    companion object {
        /**
         * Volatile, so an instance set through zzh is seen by threads reading it through zza.
         */
        @Volatile
        private var zzb: ImplicitCacheManager? = null

        fun zza(): ImplicitCacheManager? {
            return zzb
        }

        fun zzh(instance: ImplicitCacheManager) {
            zzb = instance
        }
    }

    private val TAG = "ImplicitCacheManager"

    suspend fun zzb(context: Context) {
        zzc.zzj(context)
        return
    }

    suspend fun zzc(context: Context, cache: ImplicitCacheMetadata): Any? {
        return zzc.zzk(context, cache)
    }

    suspend fun zzd(
        context: Context, 
        cache: ImplicitCacheMetadata
    ): ParcelFileDescriptor? {

        val cachedEntry = zzc.zzn(context, cache.name) ?: return null
        val resultFileDescriptor = zzc.zzl(context, cachedEntry)
        // The entry is rewritten only when a descriptor came back, so a failed open leaves its
        // access time as it was; the new entry keeps the stored path, not the caller's.
        if (resultFileDescriptor != null) {
            val newCache = ImplicitCacheMetadata(
                name = cache.name,
                path = cachedEntry.path,
                lastAccessTime = System.currentTimeMillis())
            zzc.zzp(context, newCache)
        }
        return resultFileDescriptor

    }

    suspend fun zze(context: Context, prompt: String): Any? {
        // An empty prompt returns null without reaching zzc.
        if (prompt.isEmpty()) {
            return null
        }
        // The prompt text is the key, and each new entry gets a freshly generated path.
        val newEntry = ImplicitCacheMetadata(
            name = prompt,
            path = CacheIdGenerator.generateId(),
            lastAccessTime = System.currentTimeMillis()
        )

        return zzc.zzm(context, newEntry) { entries ->
            zzg(entries)
        }
    }

    suspend fun zzf(context: Context, prompt: String): ImplicitCacheMetadata? {
        if (prompt.isEmpty()) {
            return null
        }
        return zzc.zzn(context, prompt)
    }

    // Beyond 10 entries, the least recently used ones are picked for removal.
    fun zzg(
        entries: Map<String, ImplicitCacheMetadata>
    ): Collection<ImplicitCacheMetadata> {
        // With 13 entries, take(3) returns the first three in zzpa order; with ten or fewer,
        // nothing is evicted.
        if (entries.size > 10) {
            val toEvict = entries.values.sortedWith(zzpa())
                .take(entries.size - 10)
            toEvict.forEach { cache ->
                Log.i(TAG, "Cache limit reached. Remove least recent used cache with name ${cache.name}")
            }
            return toEvict
        }
        return emptyList()
    }
}
