/*
 * Singleton encoder for zzagz values. Its static initializer chains three tags: each putTagAndNext
 * call takes the previous tag, a fresh map and the next number (2, then 3), and returns the tag
 * for the following step. putTag receives the last tag. encode casts its arguments first, so a
 * wrong type fails with ClassCastException.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import java.util.HashMap;

import encoding.EncoderContext;
import encoding.ValueEncoder;
import tags.FieldTags;

final class zzzd implements ValueEncoder {
    static final zzzd zza = new zzzd();

    static {
        zzla tag = FieldTags.tag(1);
        HashMap map = new HashMap<>();
        zzla tag1 = FieldTags.putTagAndNext(tag, map, tag, map, 2);
        HashMap map1 = new HashMap<>();
        zzla tag2 = FieldTags.putTagAndNext(tag1, map1, tag1, map1, 3);
        HashMap map2 = new HashMap<>();
        FieldTags.putTag(tag2, map2, tag2, map2);
    }

    private zzzd() {
    }

    // Always throws a NullPointerException.
    @Override
    public final void encode(Object value, Object encoderContext) {
        zzagz item = (zzagz) value;
        EncoderContext context = (EncoderContext) encoderContext;
        throw null;
    }
}
