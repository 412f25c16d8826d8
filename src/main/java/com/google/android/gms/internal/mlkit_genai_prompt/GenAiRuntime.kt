package com.google.android.gms.internal.mlkit_genai_prompt

import android.content.Context
import android.os.ParcelFileDescriptor
import com.google.mlkit.genai.common.DownloadCallback
import com.google.mlkit.genai.common.DownloadStatus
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

/**
 * The on-device model that Generation.getClient() makes (zzou in the Java files): its status and
 * download go through DownloadManager over the engine's feature, a request through zznr to the
 * engine and back (a prompt prefix kept in ImplicitCacheManager's caches), and the named prompt
 * caches through ExplicitCacheManager.
 */
class GenAiRuntime(private val config: GenerationConfig) : GenerativeModel {
    private val downloadManager = DownloadManager(GenAiEngine.feature, emptyList())
    private val scope = CoroutineScope(SupervisorJob() + executor.asCoroutineDispatcher())
    private val explicitCaches = ExplicitCacheManager.getInstance()
        ?: ExplicitCacheManager(CacheFileManager(executor, "genai_prompt_caches", ExplicitCacheMetadataParser))
            .also { ExplicitCacheManager.setInstance(it) }
    private val implicitCaches = ImplicitCacheManager.zza()
        ?: ImplicitCacheManager(zzmj(CacheFileManager(executor, "genai_prompt_implicit_caches", zzoy.zza)))
            .also { ImplicitCacheManager.zzh(it) }

    init {
        contextState.value = zznx().invoke()
    }

    override suspend fun checkStatus(): Int = downloadManager.computeDownloadState()

    @Suppress("UNCHECKED_CAST")
    override fun download(): Flow<DownloadStatus> {
        val block: suspend (DownloadCallback) -> Unit = { downloadManager.downloadAll(it) }
        return callbackFlow(zznn(scope, block as Function2<Any?, Any?, Any?>, null)
            as suspend ProducerScope<DownloadStatus>.() -> Unit)
    }

    override suspend fun generateContent(request: GenerateContentRequest) = generateContentInternal(request, null)

    override suspend fun generateContent(request: GenerateContentRequest, streamingCallback: StreamingCallback) =
        generateContentInternal(request, streamingCallback)

    override suspend fun countTokens(request: GenerateContentRequest): CountTokensResponse =
        zznr.zza.zza(GenAiEngine.countTokens(zznr.zzb(request, null, null)))

    override suspend fun warmup() = GenAiEngine.warmup()

    override suspend fun clearImplicitCaches() = implicitCaches.zzb(GenAiUtils.getAppContext())

    suspend fun generateContentInternal(request: GenerateContentRequest, callback: StreamingCallback?): GenerateContentResponse =
        withContext(scope.coroutineContext) {
            val prefix = request.promptPrefix?.textString.orEmpty()
            val prefixCache = if (prefix.isEmpty()) null else zzgp(implicitPrefix(prefix))
            zznr.zzc(GenAiEngine.generate(zznr.zzb(request, callback, prefixCache)))
        }

    /** The prefix's implicit cache: read when one is kept for it, else a new one to write. */
    private suspend fun implicitPrefix(prefix: String): PrefixParameters {
        val context = GenAiUtils.getAppContext()
        val kept = implicitCaches.zzf(context, prefix)?.let { implicitCaches.zzd(context, it) }
        return if (kept != null) PrefixParameters(prefix, fileDescriptorToRead = kept)
        else PrefixParameters(prefix, fileDescriptorToWrite = implicitCaches.zze(context, prefix) as ParcelFileDescriptor?)
    }

    override fun getCaches(): Caches = caches

    override fun zzf(): ExecutorService = executor

    private val caches = object : Caches {
        override suspend fun create(request: CreateCachedContextRequest): CachedContext {
            val prefix = request.promptPrefix.textString
            val stream = explicitCaches.openCacheForWriting(GenAiUtils.getAppContext(), request.name, prefix)
                ?: throw GenAiException("The cache name and the prompt prefix must not be blank", null, 0)
            // The engine's state for the prefix: the stand-in engine keeps the prefix text.
            stream.use { it.write(prefix.toByteArray()) }
            return CachedContext(request.name, request.promptPrefix)
        }

        override suspend fun get(name: String) =
            explicitCaches.listCaches(GenAiUtils.getAppContext()).firstOrNull { it.name == name }?.let(::cachedContext)

        override suspend fun list() = explicitCaches.listCaches(GenAiUtils.getAppContext()).map(::cachedContext)

        override suspend fun delete(name: String) = explicitCaches.deleteCache(GenAiUtils.getAppContext(), name) != null
    }

    private fun cachedContext(metadata: ExplicitCacheMetadata) = CachedContext(metadata.name, PromptPrefix(metadata.promptPrefix))

    companion object {
        private val executor: ExecutorService =
            Executors.newSingleThreadExecutor { Thread(it, "genai-prompt").apply { isDaemon = true } }
        private val contextState = MutableStateFlow<Context?>(null)

        fun getContextState(): StateFlow<Context?> = contextState
    }
}
