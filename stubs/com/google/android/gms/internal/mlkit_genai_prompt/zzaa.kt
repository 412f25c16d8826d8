// Stand-ins for AICore's parcel pieces (Google Maven only) around the request parcel zzz: zzaa its
// CREATOR, which reads back what zzz.writeToParcel wrote through parcel.ParcelWriter (the list,
// the options and the int, as fields 1, 2 and 3; other fields are skipped), and zzbl the options,
// which carry no field here.
package com.google.android.gms.internal.mlkit_genai_prompt

import android.os.Parcel
import android.os.Parcelable

class zzaa : Parcelable.Creator<zzz> {
    override fun createFromParcel(parcel: Parcel): zzz {
        val end = readSize(parcel, parcel.readInt()).let { parcel.dataPosition() + it }
        var list: List<*> = emptyList<Any?>()
        var options: zzbl? = null
        var value = 0
        while (parcel.dataPosition() < end) {
            val header = parcel.readInt()
            val size = readSize(parcel, header)
            when (header and 0xFFFF) {
                1 -> list = parcel.readArrayList(zzaa::class.java.classLoader) ?: emptyList<Any?>()
                2 -> options = zzbl.CREATOR.createFromParcel(parcel)
                3 -> value = parcel.readInt()
                else -> parcel.setDataPosition(parcel.dataPosition() + size)
            }
        }
        parcel.setDataPosition(end)
        return zzz(list, options, value)
    }

    override fun newArray(size: Int) = arrayOfNulls<zzz>(size)

    private fun readSize(parcel: Parcel, header: Int) =
        if (header and -0x10000 == -0x10000) parcel.readInt() else header ushr 16
}

class zzbl : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = Unit

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<zzbl> {
            override fun createFromParcel(parcel: Parcel) = zzbl()

            override fun newArray(size: Int) = arrayOfNulls<zzbl>(size)
        }
    }
}
