/*
 * Singleton encoder for zzahe values. Its static initializer chains six tags: each putTagAndNext
 * call takes the previous tag, a fresh map and the next number (2 through 6), and returns the tag
 * used in the following step. The final putTag call receives the sixth tag with its own map.
 * encode casts both arguments first, so a wrong type fails with ClassCastException.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import java.util.HashMap;

import encoding.EncoderContext;
import encoding.ValueEncoder;
import tags.FieldTags;

final class zzzf implements ValueEncoder {
    static final zzzf zza = new zzzf();

    static {
        zzla tag = FieldTags.tag(1);
        HashMap map = new HashMap<>();
        zzla tag1 = FieldTags.putTagAndNext(tag, map, tag, map, 2);
        HashMap map1 = new HashMap<>();
        zzla tag2 = FieldTags.putTagAndNext(tag1, map1, tag1, map1, 3);
        HashMap map2 = new HashMap<>();
        zzla tag3 = FieldTags.putTagAndNext(tag2, map2, tag2, map2, 4);
        HashMap map3 = new HashMap<>();
        zzla tag4 = FieldTags.putTagAndNext(tag3, map3, tag3, map3, 5);
        HashMap map4 = new HashMap<>();
        zzla tag5 = FieldTags.putTagAndNext(tag4, map4, tag4, map4, 6);
        HashMap map5 = new HashMap<>();
        FieldTags.putTag(tag5, map5, tag5, map5);
    }

    private zzzf() {
    }

    // Always throws a NullPointerException.
    @Override
    public final void encode(Object value, Object encoderContext) {
        zzahe item = (zzahe) value;
        EncoderContext context = (EncoderContext) encoderContext;
        throw null;
    }
}
