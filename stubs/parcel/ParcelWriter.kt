// Stand-in for Play services' SafeParcelWriter (Google Maven only) under the name that the AICore
// parcel com.google.android.gms.internal.mlkit_genai_prompt.zzz uses. An object and each of its
// fields start with a header: the field id in the low 16 bits and the size in the high 16 bits, or
// 0xFFFF there and the size in the next int. zzaa reads it back.
package parcel

import android.os.Parcel
import android.os.Parcelable

object ParcelWriter {
    /** Writes a long header for the id and gives the position where its content starts. */
    @JvmStatic
    fun beginHeader(id: Int, parcel: Parcel): Int {
        parcel.writeInt(-0x10000 or id)
        parcel.writeInt(0)
        return parcel.dataPosition()
    }

    /** Writes the size of the content that began at [start] into its header. */
    @JvmStatic
    fun finishHeader(start: Int, parcel: Parcel) {
        val end = parcel.dataPosition()
        parcel.setDataPosition(start - 4)
        parcel.writeInt(end - start)
        parcel.setDataPosition(end)
    }

    @JvmStatic
    fun writeShortHeader(parcel: Parcel, id: Int, size: Int) = parcel.writeInt(size shl 16 or id)

    @JvmStatic
    fun writeParcelableList(parcel: Parcel, id: Int, list: List<*>?) {
        if (list == null) return
        val start = beginHeader(id, parcel)
        parcel.writeList(list)
        finishHeader(start, parcel)
    }

    @JvmStatic
    fun writeParcelable(parcel: Parcel, id: Int, value: Parcelable?, flags: Int) {
        // A null value writes nothing, whereas SafeParcelWriter can write an empty field for it
        // when asked to write nulls.
        if (value == null) return
        val start = beginHeader(id, parcel)
        value.writeToParcel(parcel, flags)
        finishHeader(start, parcel)
    }
}
