package com.google.android.gms.internal.mlkit_genai_prompt;

import app.mail.VoicemailUtils;

import java.util.Comparator;

/**
 * Orders zzgq items by zza() with the helper's order reversed.
 */
public final class zznq implements Comparator {
    // Arguments are swapped, so the order is reversed.
    @Override
    public final int compare(Object first, Object second) {
        return VoicemailUtils.nullsFirstCompare(((zzgq) second).zza(), ((zzgq) first).zza());
    }
}
