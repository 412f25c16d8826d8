/*
 * Implements GenerativeModel on one daemon thread that every instance shares. That thread backs
 * each model's coroutine scope and the CacheFileManagers behind the two cache managers, which are
 * process-wide and created by the first model to need them. A request takes its prompt prefix,
 * finds or reserves the implicit cache file for it, and hands both to the engine through zznr.
 * Named caches store the prefix text and are found by scanning the whole list.
 */
package com.google.android.gms.internal.mlkit_genai_prompt

import android.content.Context
import android.os.ParcelFileDescriptor
import com.google.mlkit.genai.common.DownloadCallback
import com.google.mlkit.genai.common.DownloadStatus
import com.google.mlkit.genai.common.FeatureStatus
import com.google.mlkit.genai.common.GenAiException
import com.google.mlkit.genai.common.StreamingCallback
import com.google.mlkit.genai.prompt.CachedContext
import com.google.mlkit.genai.prompt.Caches
import com.google.mlkit.genai.prompt.CountTokensResponse
import com.google.mlkit.genai.prompt.CreateCachedContextRequest
import com.google.mlkit.genai.prompt.GenerateContentRequest
import com.google.mlkit.genai.prompt.GenerateContentResponse
import com.google.mlkit.genai.prompt.GenerationConfig
import com.google.mlkit.genai.prompt.GenerativeModel
import com.google.mlkit.genai.prompt.PromptPrefix
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.withContext

/** The Kotlin files call the runtime GenAiRuntime, the Java files zzou: one class. */
typealias GenAiRuntime = zzou

/**
 * The on-device model that Generation.getClient() makes: its status and download go through
 * DownloadManager over the engine's feature, a request through zznr to the engine and back (a
 * prompt prefix kept in ImplicitCacheManager's caches), and the named prompt caches through
 * ExplicitCacheManager. The static zzh…zzm are the suspend bodies that the Java continuations
 * (zzod…zzor) resume.
 */
class zzou(private val config: GenerationConfig) : GenerativeModel {
    /**
     * Each model has its own DownloadManager over the engine's feature.
     */
    private val downloadManager = DownloadManager(GenAiEngine.feature, emptyList())
    /**
     * SupervisorJob keeps one failed child from cancelling the scope and the model's later work.
     */
    private val scope = CoroutineScope(SupervisorJob() + executor.asCoroutineDispatcher())
    /**
     * The first model to get here creates and registers the manager, and later models reuse it.
     */
    private val explicitCaches = ExplicitCacheManager.getInstance()
        ?: ExplicitCacheManager(CacheFileManager(executor, "genai_prompt_caches", ExplicitCacheMetadataParser))
            .also { ExplicitCacheManager.setInstance(it) }
    /**
     * The implicit caches follow the same pattern, in their own directory.
     */
    private val implicitCaches = ImplicitCacheManager.zza()
        ?: ImplicitCacheManager(zzmj(CacheFileManager(executor, "genai_prompt_implicit_caches", zzoy.zza)))
            .also { ImplicitCacheManager.zzh(it) }

    init {
        // Each new model sets the shared context state to zznx's value.
        contextState.value = zznx().invoke()
    }

    /**
     * Goes through the static zzh so that the Java continuations and Kotlin run one body.
     */
    override suspend fun checkStatus(): Int = zzh(this)

    @Suppress("UNCHECKED_CAST")
    override fun download(): Flow<DownloadStatus> {
        val block: suspend (DownloadCallback) -> Unit = { downloadManager.downloadAll(it) }
        // The casts only change static types to fit zznn's parameter, and the block runs
        // unchanged. zznn also receives the model's scope.
        return callbackFlow(zznn(scope, block as Function2<Any?, Any?, Any?>, null)
            as suspend ProducerScope<DownloadStatus>.() -> Unit)
    }

    override suspend fun generateContent(request: GenerateContentRequest) = generateContentInternal(request, null)

    override suspend fun generateContent(request: GenerateContentRequest, streamingCallback: StreamingCallback) =
        generateContentInternal(request, streamingCallback)

    /**
     * Unlike generation, counting does not switch to the model's executor, and it passes no
     * callback or prefix cache.
     */
    override suspend fun countTokens(request: GenerateContentRequest): CountTokensResponse =
        zznr.zza.zza(GenAiEngine.countTokens(zznr.zzb(request, null, null)))

    override suspend fun warmup() = zzm(this)

    override suspend fun clearImplicitCaches() = zzi(this)

    override suspend fun getBaseModelName() = GenAiEngine.modelName

    /** The prompt caches are kept while the model can be used. */
    suspend fun isCachingFeatureAvailable() = checkStatus() == FeatureStatus.AVAILABLE

    suspend fun generateContentInternal(request: GenerateContentRequest, callback: StreamingCallback?): GenerateContentResponse =
        zzj(this, request, callback)

    override fun getCaches(): Caches = caches

    /**
     * Every model returns the same shared executor.
     */
    override fun zzf(): ExecutorService = executor

    private val caches = object : Caches {
        override suspend fun create(request: CreateCachedContextRequest): CachedContext {
            val prefix = request.promptPrefix.textString
            // request.name is the key the cache is stored and later looked up under.
            val stream = explicitCaches.openCacheForWriting(GenAiUtils.getAppContext(), request.name, prefix)
                ?: throw GenAiException("The cache name and the prompt prefix must not be blank", null, 0)
            // The engine's state for the prefix: the stand-in engine keeps the prefix text.
            stream.use { it.write(prefix.toByteArray()) }
            // The context returned is built from the request rather than read back from the store.
            return CachedContext(request.name, request.promptPrefix)
        }

        // Lists every cache and scans by name, so the cost grows with the number of caches.
        override suspend fun get(name: String) = explicitCache(name)?.let(::cachedContext)

        override suspend fun list() = explicitCaches.listCaches(GenAiUtils.getAppContext()).map(::cachedContext)

        // True exactly when deleteCache returns a non-null value.
        override suspend fun delete(name: String) = explicitCaches.deleteCache(GenAiUtils.getAppContext(), name) != null
    }

    private suspend fun explicitCache(name: String) =
        explicitCaches.listCaches(GenAiUtils.getAppContext()).firstOrNull { it.name == name }

    /**
     * Rebuilds the PromptPrefix from the stored text.
     */
    private fun cachedContext(metadata: ExplicitCacheMetadata) = CachedContext(metadata.name, PromptPrefix(metadata.promptPrefix))

    companion object {
        // With a single thread, requests and cache file work from every model run one at a time.
        // As a daemon, the thread does not keep the process alive.
        private val executor: ExecutorService =
            Executors.newSingleThreadExecutor { Thread(it, "genai-prompt").apply { isDaemon = true } }
        // Shared by all models, and null until the first one is created.
        private val contextState = MutableStateFlow<Context?>(null)

        fun getContextState(): StateFlow<Context?> = contextState

        @JvmStatic
        suspend fun zzh(owner: zzou): Int = owner.downloadManager.computeDownloadState()

        @JvmStatic
        suspend fun zzi(owner: zzou) = owner.implicitCaches.zzb(GenAiUtils.getAppContext())

        @JvmStatic
        suspend fun zzm(owner: zzou) = GenAiEngine.warmup()

        @JvmStatic
        suspend fun zzj(owner: zzou, request: GenerateContentRequest, callback: StreamingCallback?): GenerateContentResponse =
            withContext(owner.scope.coroutineContext) {
                // A null prefix and an empty prefix both mean no prefix cache, while a blank
                // prefix such as " " still gets one.
                val prefix = request.promptPrefix?.textString.orEmpty()
                // withContext on the scope's context runs this body on the shared thread, and the
                // caller suspends until the engine returns.
                val prefixCache = if (prefix.isEmpty()) null
                else zzgp(zzl(owner, GenAiUtils.getAppContext(), prefix, owner.implicitCaches))
                // zznr.zzb builds the engine's request from the request, the callback and the
                // prefix cache, and zznr.zzc turns the engine's result into the response.
                zznr.zzc(GenAiEngine.generate(zznr.zzb(request, callback, prefixCache)))
            }

        /** A request asked with the named prompt cache's prefix (zznv); GenAiException when none is kept. */
        @JvmStatic
        suspend fun zzk(owner: zzou, request: GenerateContentRequest, cacheName: String, callback: StreamingCallback?): GenerateContentResponse {
            val metadata = owner.explicitCache(cacheName)
                ?: throw GenAiException("No prompt cache is named $cacheName", null, 0)
            // A new builder from the request's image and text. zznv then adds the cache's stored
            // prefix before the request goes through zzj like any other.
            val builder = GenerateContentRequest.builder(request.image, request.text)
            zznv(metadata).invoke(builder)
            return zzj(owner, builder.build(), callback)
        }

        /** The prefix's implicit cache: read when one is kept for it, else a new one to write. */
        @JvmStatic
        suspend fun zzl(owner: zzou, context: Context, prefix: String, caches: ImplicitCacheManager): PrefixParameters {
            // kept is non-null only when zzf finds something for the prefix and zzd then returns a
            // descriptor for it.
            val kept = caches.zzf(context, prefix)?.let { caches.zzd(context, it) }
            // Only one descriptor is passed: the read one when a cache is kept, otherwise the one
            // zze returns, which may be null.
            return if (kept != null) PrefixParameters(prefix, fileDescriptorToRead = kept)
            else PrefixParameters(prefix, fileDescriptorToWrite = caches.zze(context, prefix) as ParcelFileDescriptor?)
        }
    }
}
