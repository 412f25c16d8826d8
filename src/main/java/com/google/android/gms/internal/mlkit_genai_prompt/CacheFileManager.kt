/*
 * Keeps a cache directory under the app's files directory, plus an in-memory map of cache entries
 * keyed by name that keeps insertion order and is backed by a JSON index file named "index". Reads
 * and updates of the map first wait for a one-time index-loading job, which is started under
 * fileLock. They then run the caller's block while holding entriesLock. File and index work moves
 * onto the supplied executor through a coroutine scope built on it.
 */
package com.google.android.gms.internal.mlkit_genai_prompt

import android.content.Context
import android.util.Log
import java.io.File
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException

internal class CacheFileManager(private val executor: ExecutorService, private val cacheDirName: String, private val entryParser: CacheEntryParser) {
    /**
     * Set at most once, under fileLock; every later caller of ensureIndexLoaded joins this same
     * job.
     */
    private var cacheJob: Job? = null
    private val entriesLock: Mutex = Mutex()
    /**
     * Keeps insertion order; the shown methods touch it only while entriesLock is held.
     */
    private val entries: MutableMap<String, CacheEntry> = LinkedHashMap()
    /**
     * Guards only the creation of cacheJob and is released before any wait, so it is never held
     * together with entriesLock.
     */
    private val fileLock: Mutex = Mutex()
    private val scope = CoroutineScope(this.executor.asCoroutineDispatcher())

    public fun getCacheDirectory(context: Context): File {
        return resolveCacheDirectory(context)
    }

    public fun getIndexFile(context: Context): File {
        return File(resolveCacheDirectory(context), "index")
    }

    public suspend fun loadEntryByName(context: Context, name: String) = loadEntry(context, name)

    public suspend fun loadIndex(context: Context) {
        ensureIndexLoaded(context)
    }

    public suspend fun refreshIndex(context: Context) {
        readIndexFromDisk(context)
    }

    public suspend fun <R> withEntries(context: Context, block: suspend (MutableMap<String, CacheEntry>) -> R): R =
        withFileAndEntriesLock(context, block)

    public suspend fun <R> updateIndex(context: Context, block: suspend (MutableMap<String, CacheEntry>) -> R): R =
        updateIndexLocked(context, block)

    /**
     * Skips ensureIndexLoaded, so before the index job finishes the block may see the initially
     * empty map.
     */
    public suspend fun <R> withEntriesLockOnly(block: suspend (MutableMap<String, CacheEntry>) -> R): R =
        withEntriesLock(block)

    public suspend fun writeIndex(context: Context, map: Map<String, CacheEntry>) {
        persistIndexLocked(context, map)
    }

    public suspend fun clearCache(context: Context) {
        withContext(this.scope.coroutineContext, InitializeCacheTask(this, context, null))
    }

    public suspend fun loadEntry(context: Context, entry: CacheEntry) = loadEntry(context, entry.name)

    public suspend fun writeEntry(context: Context, entry: CacheEntry) =
        withContext(this.scope.coroutineContext, WriteEntryTask(entry, this, context, null))

    public suspend fun writeEntry(context: Context, entry: CacheEntry, block: Function1<*, *>) =
        withContext(this.scope.coroutineContext, WriteEntryWithTask(entry, this, context, block, null))

    /**
     * An empty name returns null at once, without waiting for the index.
     */
    public suspend fun getEntry(context: Context, name: String) =
        if (name.isEmpty()) null else withFileAndEntriesLock(context, EntryLookupTask(name, null))

    public suspend fun getAllEntries(context: Context) =
        withFileAndEntriesLock(context, GetAllEntriesTask(null))

    public suspend fun updateEntry(context: Context, entry: CacheEntry) {
        updateIndexLocked(context, UpdateEntryTask(entry.name, entry, this, context, null))
    }

    @Throws(JSONException::class)
    public fun parseIndex(array: JSONArray): Map<String, CacheEntry> {
        val map = LinkedHashMap<String, CacheEntry>()
        val length = array.length()
        for (i in 0 until length) {
            val item = array.getJSONObject(i)
            val entry = this.entryParser.parse(item)
            if (map.containsKey(entry.name)) {
                Log.w("CacheFileManager", "Duplicate cache name: " + entry.name + ". Overwriting.")
            }
            map[entry.name] = entry
        }
        return map
    }

    /**
     * Resolves entry.path against the cache directory and returns true only when an existing file
     * was deleted; a missing file, a failed delete or a SecurityException all give false.
     */
    public fun deleteCacheFile(context: Context, entry: CacheEntry): Boolean {
        val file = File(resolveCacheDirectory(context), entry.path)
        if (!file.exists()) {
            return false
        }
        try {
            if (file.delete()) {
                return true
            }
            Log.w("CacheFileManager", "Failed to delete cache file: " + entry.path + ".")
            return false
        } catch (e: SecurityException) {
            Log.e("CacheFileManager", "Failed to delete cache file: " + entry.path, e)
            return false
        }
    }

    private fun resolveCacheDirectory(context: Context): File {
        // Uses the application context so the directory is the same whichever context is passed; a
        // missing directory is created on each call and the result of mkdirs is not checked.
        val file = File(context.applicationContext.filesDir, this.cacheDirName)
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    private suspend fun loadEntry(context: Context, name: String) =
        withContext(this.scope.coroutineContext, LoadEntryTask(this, context, name, null))

    // Starts the index-loading job only once, then waits for it outside the lock.
    private suspend fun ensureIndexLoaded(context: Context?) {
        this.fileLock.lock()
        try {
            if (this.cacheJob == null) {
                this.cacheJob = this.scope.launch(block = CreateIndexJob(this, context, null))
            }
        } finally {
            this.fileLock.unlock()
        }
        this.cacheJob?.join()
    }

    private suspend fun readIndexFromDisk(context: Context) {
        // Reads on the executor first, then hands the result to IndexMapHolder under entriesLock;
        // unlike the other readers it does not wait for the index job.
        val map: Map<String, CacheEntry> = withContext(this.scope.coroutineContext, ReadIndexTask(this, context, null))
        withEntriesLock(IndexMapHolder(map, null))
    }

    private suspend fun <R> withFileAndEntriesLock(context: Context?, block: suspend (MutableMap<String, CacheEntry>) -> R): R {
        // Loading completes before entriesLock is taken, so the block sees the map after the index
        // job has run.
        ensureIndexLoaded(context)
        this.entriesLock.lock()
        try {
            return block(this.entries)
        } finally {
            this.entriesLock.unlock()
        }
    }

    private suspend fun <R> updateIndexLocked(context: Context, block: suspend (MutableMap<String, CacheEntry>) -> R): R {
        ensureIndexLoaded(context)
        // The caller's block runs inside UpdateIndexTask, which also receives this manager and the
        // context.
        return withEntriesLock(UpdateIndexTask(block, this, context, null))
    }

    private suspend fun <R> withEntriesLock(block: suspend (MutableMap<String, CacheEntry>) -> R): R {
        this.entriesLock.lock()
        try {
            return block(this.entries)
        } finally {
            this.entriesLock.unlock()
        }
    }

    private suspend fun persistIndexLocked(context: Context, indexMap: Map<String, CacheEntry>) {
        withContext(this.scope.coroutineContext, PersistIndexTask(this, context, indexMap, null))
    }
}
