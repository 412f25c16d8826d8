// Stand-in for firebase-encoders-proto's field tags under the name that ML Kit GenAI's telemetry
// encoders use: a field's tag is an annotation kept in the field's property map by its type.
package tags

import com.google.android.gms.internal.mlkit_genai_prompt.zzla

object FieldTags {
    @JvmStatic
    fun tag(tag: Int) = zzla(tag)

    @JvmStatic
    fun putTag(tag: zzla, map: MutableMap<Any?, Any?>, sameTag: zzla, sameMap: MutableMap<Any?, Any?>) {
        map[zzla::class.java] = tag
    }

    /** Puts [tag] in [map] and gives the tag of the next field. */
    @JvmStatic
    fun putTagAndNext(tag: zzla, map: MutableMap<Any?, Any?>, sameTag: zzla, sameMap: MutableMap<Any?, Any?>, next: Int): zzla {
        putTag(tag, map, sameTag, sameMap)
        return tag(next)
    }
}
