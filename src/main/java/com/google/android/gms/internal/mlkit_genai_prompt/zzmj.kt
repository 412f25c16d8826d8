/*
 * Wraps a CacheFileManager for the implicit caches and hands out each entry's file as a
 * ParcelFileDescriptor. Writing indexes the entry, optionally evicting others, closes the stream
 * the manager returns and reopens the same file write-only. Reading opens the indexed file
 * read-only and gives null when the file is gone. zzpa orders entries oldest access first.
 */
package com.google.android.gms.internal.mlkit_genai_prompt

import android.content.Context
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileNotFoundException

/**
 * The implicit prompt caches' store: CacheFileManager's index and files, each file handed out as a
 * file descriptor for the engine to write the prefix's state to or read it from.
 */
class zzmj internal constructor(private val files: CacheFileManager) {
    suspend fun zzj(context: Context) = files.clearCache(context)

    suspend fun zzk(context: Context, entry: ImplicitCacheMetadata): ParcelFileDescriptor {
        // The stream is closed at once because it only indexes the entry and creates or truncates
        // the file, which the descriptor then reopens.
        files.writeEntry(context, entry).close()
        return open(context, entry, ParcelFileDescriptor.MODE_WRITE_ONLY)
    }

    /** Null when the entry's file is gone. */
    fun zzl(context: Context, entry: ImplicitCacheMetadata): ParcelFileDescriptor? =
        try {
            // Opening a missing file throws FileNotFoundException, which becomes null.
            open(context, entry, ParcelFileDescriptor.MODE_READ_ONLY)
        } catch (e: FileNotFoundException) {
            null
        }

    /** Like [zzk], after removing the entries that [evict] picks. */
    suspend fun zzm(
        context: Context,
        entry: ImplicitCacheMetadata,
        evict: (Map<String, ImplicitCacheMetadata>) -> Collection<ImplicitCacheMetadata>,
    ): ParcelFileDescriptor {
        files.writeEntry(context, entry, evict).close()
        return open(context, entry, ParcelFileDescriptor.MODE_WRITE_ONLY)
    }

    /**
     * Null when no entry has that name.
     */
    suspend fun zzn(context: Context, name: String) = files.getEntry(context, name) as ImplicitCacheMetadata?

    suspend fun zzp(context: Context, entry: ImplicitCacheMetadata) = files.updateEntry(context, entry)

    /**
     * Paths resolve against the manager's cache directory in the same way as in CacheFileManager's
     * tasks.
     */
    private fun open(context: Context, entry: CacheEntry, mode: Int) =
        ParcelFileDescriptor.open(File(files.getCacheDirectory(context), entry.path), mode)
}

/** A setting of the implicit caches that this runtime leaves at its default; it holds nothing. */
class zzms private constructor() {
    companion object {
        @JvmField
        val zza = zzms()
    }
}

/** Least recently used first. */
class zzpa : Comparator<ImplicitCacheMetadata> {
    /**
     * Ascending lastAccessTime, so an entry last used at 1000 sorts before one used at 2000.
     */
    override fun compare(first: ImplicitCacheMetadata, second: ImplicitCacheMetadata) =
        first.lastAccessTime.compareTo(second.lastAccessTime)
}
