// Stand-in for ML Kit GenAI's telemetry records (Google Maven only), as the encoders zzyk…zzzf read
// them: the field tag annotation and each record with the fields that are written; and the usage
// events that zzni builds, with the logger they go to. Nothing in the app makes a record.
package com.google.android.gms.internal.mlkit_genai_prompt

annotation class zzla(val zza: Int)

class zzafx(private val options: Any?) {
    fun zza() = options
}

class zzagh(private val generationMode: Any?) {
    fun zza() = generationMode
}

class zzagn(
    private val errorCode: Any?,
    private val isColdCall: Any?,
    private val featureVersion: Any?,
    private val inputSize: Any?,
    private val outputSize: Any?,
    private val firstTokenLatencyMs: Any?,
    private val latencyMs: Any?,
) {
    fun zza() = errorCode
    fun zzb() = isColdCall
    fun zzc() = featureVersion
    fun zzd() = inputSize
    fun zze() = outputSize
    fun zzf() = firstTokenLatencyMs
    fun zzg() = latencyMs
}

class zzagi
class zzagj
class zzagk
class zzago
class zzagp
class zzagq
class zzagr
class zzags
class zzagt
class zzagu
class zzagv
class zzagw
class zzagx
class zzagy
class zzagz
class zzahe

// The usage events that zzni builds and hands to the logger: each builder keeps the values set on
// it, by setter, and a built event or record is that map.

open class TelemetryRecord internal constructor(val values: Map<String, Any?>) {
    override fun toString() = "${javaClass.simpleName}$values"
}

open class TelemetryBuilder internal constructor() {
    protected val values = LinkedHashMap<String, Any?>()

    protected fun set(name: String, value: Any?) {
        values[name] = value
    }
}

class zzajo(values: Map<String, Any?>) : TelemetryRecord(values)
class zzafo(values: Map<String, Any?>) : TelemetryRecord(values)
class zzahc(values: Map<String, Any?>) : TelemetryRecord(values)

/** The whole event: one of the create, inference, count-tokens or close events. */
class zzacg : TelemetryBuilder() {
    fun zzc(closeEvent: Any?) = set("close", closeEvent)
    fun zzd(countTokensEvent: Any?) = set("countTokens", countTokensEvent)
    fun zze(createEvent: Any?) = set("create", createEvent)
    fun zzf(inferenceEvent: Any?) = set("inference", inferenceEvent)
    internal fun build() = zzajo(values.toMap())
}

object zzajx {
    @JvmStatic
    fun zze(builder: zzacg) = builder.build()
}

class zzage : TelemetryBuilder() {
    fun zza(mode: zzagf) = set("mode", mode)
    fun zzc() = zzagh(values["mode"])
}

class zzafp : TelemetryBuilder() {
    fun zza(mode: zzagh) = set("mode", mode)
    fun zzb() = TelemetryRecord(values.toMap())
}

class zzafv : TelemetryBuilder() {
    fun zza(mode: zzagh) = set("mode", mode)
    fun zzb() = TelemetryRecord(values.toMap())
}

class zzafs : TelemetryBuilder() {
    fun zza(mode: zzagh) = set("mode", mode)
    fun zzb(details: Any?) = set("details", details)
    fun zzc(requestId: Int) = set("requestId", requestId)
    fun zzd() = TelemetryRecord(values.toMap())
}

class zzafy : TelemetryBuilder() {
    fun zza(mode: zzagh) = set("mode", mode)
    fun zzb(config: Any?) = set("config", config)
    fun zzc(details: Any?) = set("details", details)
    fun zzd() = TelemetryRecord(values.toMap())
}

class zzagl : TelemetryBuilder() {
    fun zzb(errorCode: Any?) = set("errorCode", errorCode)
    fun zzc(requestId: Int) = set("requestId", requestId)
    fun zze(inputSize: Int) = set("inputSize", inputSize)
    fun zzg(latencyMs: Long) = set("latencyMs", latencyMs)
    fun zzh(outputSize: Int) = set("outputSize", outputSize)
    fun zzi() = TelemetryRecord(values.toMap())
}

class zzagb : TelemetryBuilder() {
    fun zzb(candidateCount: Int) = set("candidateCount", candidateCount)
    fun zzc(modalities: Any?) = set("modalities", modalities)
    fun zzd(maxOutputTokens: Int) = set("maxOutputTokens", maxOutputTokens)
    fun zze(seed: Int) = set("seed", seed)
    fun zzf(temperature: Float) = set("temperature", temperature)
    fun zzg(topK: Int) = set("topK", topK)
    fun zzh() = TelemetryRecord(values.toMap())
}

class zzafl : TelemetryBuilder() {
    fun zza(type: zzafm) = set("type", type)
    fun zzb(size: Long) = set("size", size)
    fun zzc(tokenCount: zzahc) = set("tokenCount", tokenCount)
    fun zze() = zzafo(values.toMap())
}

class zzaha : TelemetryBuilder() {
    fun zza(prefixTokens: Int) = set("prefix", prefixTokens)
    fun zzb(totalTokens: Int) = set("total", totalTokens)
    fun zzc() = zzahc(values.toMap())
}

object zzajc {
    /** The error code as the events carry it. */
    @JvmStatic
    fun zza(errorCode: Int): Any = errorCode
}

enum class zzagf { GENERATION_MODE_REGENERATIVE }

enum class zzafm { MODALITY_TYPE_IMAGE, MODALITY_TYPE_TEXT }

enum class zznh { CREATE, INFERENCE, COUNT_TOKENS, CLOSE }

enum class zzacf {
    SAPI_PROMPT_CREATE,
    SAPI_PROMPT_INFERENCE,
    SAPI_PROMPT_COUNT_TOKENS,
    SAPI_PROMPT_CLOSE,
    SAPI_PROMPT_INFERENCE_WITH_CACHE_CREATE,
    SAPI_PROMPT_INFERENCE_WITH_CACHE_INFERENCE,
    SAPI_PROMPT_INFERENCE_WITH_CACHE_CLOSE,
}

/** The usage logger of one model: create, inference, count-tokens and close events. */
interface zzajd {
    fun zza()
    fun zzb(requestId: Int, errorCode: Int)
    fun zzc(details: zzagl, request: Any?, requestId: Int, duration: java.time.Duration?)
    fun zzd()
    fun zze(requestId: Int, errorCode: Int)
    fun zzf(details: zzagl, request: Any?, response: Any?)
}

/** A library's usage log. No usage is sent anywhere here; each event goes to the device log. */
class zzajw internal constructor(private val library: String) {
    fun zzc(event: zzajo, type: zzacf) {
        android.util.Log.d(library, "$type $event")
    }
}

object zzakf {
    @JvmStatic
    fun zzb(library: String) = zzajw(library)
}
