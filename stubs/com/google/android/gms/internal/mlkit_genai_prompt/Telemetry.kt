// Stand-in for ML Kit GenAI's telemetry records (Google Maven only), as the encoders zzyk…zzzf read
// them: the field tag annotation and each record with the fields that are written. Nothing in the
// app makes a record.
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
