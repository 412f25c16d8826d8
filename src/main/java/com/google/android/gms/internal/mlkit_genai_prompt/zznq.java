package com.google.android.gms.internal.mlkit_genai_prompt;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/**
 * Orders zzgq items by zza() with the helper's order reversed.
 */
public final class zznq implements Comparator {
    // Arguments are swapped, so the order is reversed.
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((zzgq) second).zza(), ((zzgq) first).zza());
    }
}
