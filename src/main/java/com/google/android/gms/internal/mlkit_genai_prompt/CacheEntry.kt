/*
 * Defines the index records and the task objects that CacheFileManager runs. Scope tasks open
 * files and call back into the manager, while map tasks receive the live entries map and change it
 * in place. Writes go through updateIndex, so an entry is indexed, and any file it replaces or
 * evicts is deleted, before the caller gets an output stream to its file. The index is stored as a
 * JSON array of each entry's toJson and read back through a CacheEntryParser; a missing or
 * unparsable index reads as empty.
 */
package com.google.android.gms.internal.mlkit_genai_prompt

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** A record of CacheFileManager's index: the cache's name and its file in the cache directory. */
interface CacheEntry {
    val name: String
    /**
     * The path is relative to the manager's cache directory, and every task resolves it with
     * File(getCacheDirectory(context), path).
     */
    val path: String

    @Throws(JSONException::class)
    fun toJson(): JSONObject
}

/**
 * Turns one JSON record of the index back into an entry, and each kind of cache supplies its own.
 */
fun interface CacheEntryParser {
    @Throws(JSONException::class)
    fun parse(json: JSONObject): CacheEntry
}

/** Reads the records that ExplicitCacheMetadata.toJson writes. */
internal object ExplicitCacheMetadataParser : CacheEntryParser {
    /**
     * getString throws JSONException for any missing key, so a record without prompt_prefix cannot
     * be read.
     */
    override fun parse(json: JSONObject) =
        ExplicitCacheMetadata(json.getString("name"), json.getString("path"), json.getString("prompt_prefix"))
}

internal object CacheIdGenerator {
    /**
     * A random 36-character UUID string, so two entries practically never share a file.
     */
    fun generateId(): String = UUID.randomUUID().toString()
}

internal class BackedByFileInputStream(file: File) : FileInputStream(file)

/**
 * Opening a FileOutputStream truncates an existing file, so a rewritten entry starts empty.
 */
internal class BackedByFileOutputStream(file: File) : FileOutputStream(file)

// The bodies that CacheFileManager runs on its executor or under its entries lock.

internal class InitializeCacheTask(
    private val manager: CacheFileManager,
    private val context: Context,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Deletes every indexed file and then empties the map, both inside one updateIndex call.
     */
    override suspend fun invoke(scope: CoroutineScope) = manager.updateIndex(context) { entries ->
        entries.values.forEach { manager.deleteCacheFile(context, it) }
        entries.clear()
    }
}

internal class WriteEntryTask(
    private val entry: CacheEntry,
    private val manager: CacheFileManager,
    private val context: Context,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> BackedByFileOutputStream {
    override suspend fun invoke(scope: CoroutineScope): BackedByFileOutputStream {
        // The index is updated before the stream is opened, so a stream is handed out only for an
        // entry that is already indexed; if updateIndex throws, no file is opened.
        manager.updateIndex(context) { entries -> replaceEntry(entries, entry, manager, context) }
        return BackedByFileOutputStream(File(manager.getCacheDirectory(context), entry.path))
    }
}

/** Indexes [entry] under its name; a replaced entry's file is deleted when its path differs. */
private fun replaceEntry(entries: MutableMap<String, CacheEntry>, entry: CacheEntry, manager: CacheFileManager, context: Context) {
    // put returns the previous entry under the name. With a new path (p1 to p2), p1's file is
    // deleted; with the same path, the file stays and is truncated when the stream reopens it.
    entries.put(entry.name, entry)?.takeIf { it.path != entry.path }?.let { manager.deleteCacheFile(context, it) }
}

/** Like WriteEntryTask, then removes the entries that [block] picks from the index. */
internal class WriteEntryWithTask(
    private val entry: CacheEntry,
    private val manager: CacheFileManager,
    private val context: Context,
    private val block: Function1<*, *>,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> BackedByFileOutputStream {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): BackedByFileOutputStream {
        manager.updateIndex(context) { entries ->
            replaceEntry(entries, entry, manager, context)
            // The block sees the map after the new entry has been put. Each entry it returns is
            // removed by name and its file deleted.
            for (old in (block as (Map<String, CacheEntry>) -> Collection<CacheEntry>)(entries)) {
                entries.remove(old.name)
                manager.deleteCacheFile(context, old)
            }
        }
        return BackedByFileOutputStream(File(manager.getCacheDirectory(context), entry.path))
    }
}

internal class EntryLookupTask(
    private val name: String,
    completion: Continuation<*>?,
) : suspend (MutableMap<String, CacheEntry>) -> CacheEntry? {
    /**
     * Null when no entry has that name.
     */
    override suspend fun invoke(entries: MutableMap<String, CacheEntry>) = entries[name]
}

internal class GetAllEntriesTask(
    completion: Continuation<*>?,
) : suspend (MutableMap<String, CacheEntry>) -> List<CacheEntry> {
    /**
     * Copies the values, so the returned list stays fixed when the map changes later.
     */
    override suspend fun invoke(entries: MutableMap<String, CacheEntry>) = entries.values.toList()
}

internal class UpdateEntryTask(
    private val name: String,
    private val entry: CacheEntry,
    private val manager: CacheFileManager,
    private val context: Context,
    completion: Continuation<*>?,
) : suspend (MutableMap<String, CacheEntry>) -> Unit {
    override suspend fun invoke(entries: MutableMap<String, CacheEntry>) {
        // The key is name, not entry.name. Unlike replaceEntry, this deletes no file that an
        // overwritten entry pointed to.
        entries[name] = entry
    }
}

/** Opens the named cache's file; FileNotFoundException when the index or the disk has none. */
internal class LoadEntryTask(
    private val manager: CacheFileManager,
    private val context: Context,
    private val name: String,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> BackedByFileInputStream {
    override suspend fun invoke(scope: CoroutineScope): BackedByFileInputStream {
        // An unindexed name is reported as FileNotFoundException here. An indexed name whose file
        // is gone throws the same exception from the stream's constructor.
        val entry = manager.getEntry(context, name) ?: throw FileNotFoundException(name)
        return BackedByFileInputStream(File(manager.getCacheDirectory(context), entry.path))
    }
}

internal class CreateIndexJob(
    private val manager: CacheFileManager,
    private val context: Context?,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * A null context falls back to the application context.
     */
    override suspend fun invoke(scope: CoroutineScope) = manager.refreshIndex(context ?: GenAiUtils.getAppContext())
}

/** The index on disk; empty when there is none or it cannot be read. */
internal class ReadIndexTask(
    private val manager: CacheFileManager,
    private val context: Context,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Map<String, CacheEntry> {
    override suspend fun invoke(scope: CoroutineScope): Map<String, CacheEntry> {
        val file = manager.getIndexFile(context)
        // A missing index file, as before any write, means an empty cache rather than an error.
        if (!file.exists()) return emptyMap()
        return try {
            // Only JSONException is caught, so an IOException from readText propagates to the
            // caller.
            manager.parseIndex(JSONArray(file.readText()))
        } catch (e: JSONException) {
            Log.w("CacheFileManager", "Unreadable cache index, starting empty.", e)
            emptyMap()
        }
    }
}

internal class IndexMapHolder(
    private val map: Map<String, CacheEntry>,
    completion: Continuation<*>?,
) : suspend (MutableMap<String, CacheEntry>) -> Unit {
    override suspend fun invoke(entries: MutableMap<String, CacheEntry>) {
        // Clearing before putAll means no entry outside map survives, so the live map becomes a
        // copy of the snapshot.
        entries.clear()
        entries.putAll(map)
    }
}

/** Runs [block] on the entries, then writes the index. */
internal class UpdateIndexTask<R>(
    private val block: suspend (MutableMap<String, CacheEntry>) -> R,
    private val manager: CacheFileManager,
    private val context: Context,
    completion: Continuation<*>?,
) : suspend (MutableMap<String, CacheEntry>) -> R {
    override suspend fun invoke(entries: MutableMap<String, CacheEntry>): R {
        // The result is returned only after writeIndex, so a caller sees it once the index holds
        // the change; an exception in block skips the write.
        val result = block(entries)
        manager.writeIndex(context, entries)
        return result
    }
}

internal class PersistIndexTask(
    private val manager: CacheFileManager,
    private val context: Context,
    private val indexMap: Map<String, CacheEntry>,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Overwrites the whole index file. The map's keys are not stored, since each record carries
     * its own name.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        manager.getIndexFile(context).writeText(JSONArray(indexMap.values.map { it.toJson() }).toString())
}
