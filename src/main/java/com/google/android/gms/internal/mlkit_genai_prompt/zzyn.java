/*
 * Encodes a zzagh value as one field, generationMode, with tag 1, writing item.zza() into the
 * EncoderContext; callers reach it through the singleton zza, and the FieldKey is built once at
 * class load.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.HashMap;

import encoding.EncoderContext;
import encoding.FieldKey;
import encoding.ValueEncoder;
import tags.FieldTags;

final class zzyn implements ValueEncoder {
    static final zzyn zza = new zzyn();
    private static final FieldKey zzb;

    static {
        Annotation annotation = FieldTags.tag(1);
        HashMap map = new HashMap<>();
        map.put(annotation.annotationType(), annotation);
        zzb = new FieldKey("generationMode", com.google.android.gms.internal.mlkit_vision_face.a_2.u(map));
    }

    private zzyn() {
    }

    @Override
    public final void encode(Object value, Object encoderContext) throws IOException {
        // A value of any other type fails this cast with ClassCastException before anything is
        // written.
        zzagh item = (zzagh) value;
        ((EncoderContext) encoderContext).add(zzb, item.zza());
    }
}
