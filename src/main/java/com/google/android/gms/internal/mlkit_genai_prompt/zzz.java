/*
 * Parcelable holder of a list, a zzbl options value and an int. writeToParcel writes them as
 * fields 1, 2 and 3 inside one header. The getters return the stored values unchanged.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import parcel.ParcelWriter;

public final class zzz implements Parcelable {
    public static final Parcelable.Creator<zzz> CREATOR = new zzaa();
    private final zzim zza;
    private final zzbl zzb;
    private final int zzc;

    public zzz(List list, zzbl options, int value) {
        // The incoming list is passed through zzim.zzj, and the result is stored rather than the
        // list itself.
        this.zza = zzim.zzj(list);
        this.zzb = options;
        this.zzc = value;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        zzim items = this.zza;
        int headerStart = ParcelWriter.beginHeader(20293, parcel);
        ParcelWriter.writeParcelableList(parcel, 1, items);
        ParcelWriter.writeParcelable(parcel, 2, this.zzb, flags);
        int value = this.zzc;
        // The short header gives field 3 a size of 4 bytes, which matches the single writeInt that
        // follows.
        ParcelWriter.writeShortHeader(parcel, 3, 4);
        parcel.writeInt(value);
        // Closes the header opened at headerStart, so every field write has to come before this
        // call.
        ParcelWriter.finishHeader(headerStart, parcel);
    }

    public final int zza() {
        return this.zzc;
    }

    public final zzbl zzb() {
        return this.zzb;
    }

    public final zzim zzc() {
        return this.zza;
    }
}
