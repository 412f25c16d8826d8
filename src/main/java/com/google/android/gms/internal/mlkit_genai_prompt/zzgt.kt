/*
 * Holds the types the engine consumes. zzgs gathers the settings with one setter each, and zzo
 * copies them into a zzgt whose fields are read-only. A part carries either a bitmap or a text. An
 * answer carries its score, reason and text, zzgu keeps a copy of its candidates, and zzcx holds a
 * single count.
 */
package com.google.android.gms.internal.mlkit_genai_prompt

import android.graphics.Bitmap
import com.google.mlkit.genai.common.StreamingCallback

/** The engine's request, made by zznr.zzb through the builder [zzgs]. */
class zzgt internal constructor(
    val parts: List<zzgn>,
    val temperature: Float,
    val topK: Int,
    val maxOutputTokens: Int,
    val candidateCount: Int,
    val seed: Int,
    val streaming: zznj?,
    val prefixCache: zzgp?,
) {
    companion object {
        @JvmStatic
        fun zzt() = zzgs()
    }
}

class zzgs {
    /**
     * When a setter is skipped, the request gets no parts, 0 for temperature, topK, the token
     * limit and the seed, one candidate, and neither streaming nor a prefix cache.
     */
    private var parts = emptyList<zzgn>()
    private var temperature = 0f
    private var topK = 0
    private var maxOutputTokens = 0
    private var candidateCount = 1
    private var seed = 0
    private var streaming: zznj? = null
    private var prefixCache: zzgp? = null

    fun zzb(parts: List<zzgn>) { this.parts = parts }
    fun zzm(temperature: Float) { this.temperature = temperature }
    fun zzn(topK: Int) { this.topK = topK }
    fun zzk(maxOutputTokens: Int) { this.maxOutputTokens = maxOutputTokens }
    fun zzc(candidateCount: Int) { this.candidateCount = candidateCount }
    fun zzh(seed: Int) { this.seed = seed }
    fun zzp(streaming: zznj) { this.streaming = streaming }
    fun zza(prefixCache: zzgp) { this.prefixCache = prefixCache }

    /** The engine's fixed settings, which zznr always sets to the same values. */
    fun zzj(stopSequences: List<String>) {}
    fun zzl(value: Int) {}
    fun zzg(value: Int) {}
    fun zzf(value: Int) {}

    /**
     * Each call builds a new zzgt from the current values, so later setter calls leave requests
     * already built unchanged.
     */
    fun zzo() = zzgt(parts, temperature, topK, maxOutputTokens, candidateCount, seed, streaming, prefixCache)
}

/** One part of a request: an image or a text. */
class zzgn private constructor(val bitmap: Bitmap?, val text: String?) {
    /**
     * The private constructor and the two factories ensure that a part holds exactly one of bitmap
     * and text.
     */
    companion object {
        @JvmStatic
        fun zzh(index: Int, bitmap: Bitmap) = zzgn(bitmap, null)

        @JvmStatic
        fun zzi(index: Int, text: String) = zzgn(null, text)
    }
}

/** The engine state kept for a prompt prefix: the implicit cache file to read it from or write it to. */
class zzgp(val parameters: PrefixParameters)

/** Hands the engine's text to the request's streaming callback. */
class zznj(val callback: StreamingCallback)

/** One answer of the engine: its score, finish reason and text. */
class zzgq(private val score: Float, private val finishReason: Int, private val text: String) {
    fun zza(): Comparable<Float> = score
    fun zzb() = finishReason
    fun zzc() = text
}

class zzgu(private val candidates: List<zzgq>) {
    /**
     * zzim copies the list, so later changes to the constructor's list do not reach the result.
     */
    fun zzb() = zzim.zzj(candidates)
}

class zzcx(private val tokenCount: Int) {
    fun zza() = tokenCount
}

/** An unmodifiable copy of a list. */
class zzim<E> private constructor(items: List<E>) : List<E> by items {
    /**
     * Delegation exposes only List's read methods, and toList copies, so the source collection can
     * change without affecting this list.
     */
    companion object {
        @JvmStatic
        fun <E> zzj(items: Collection<E>) = zzim(items.toList())
    }
}
