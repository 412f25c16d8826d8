/*
 * Encodes a zzagn record as seven fields tagged 1 through 7: featureVersion, errorCode,
 * isColdCall, inputSize, outputSize, latencyMs and firstTokenLatencyMs. The static initializer
 * builds one FieldKey per field at class load. encode, reached through the singleton zza, copies
 * each getter's result into the EncoderContext under its key.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.HashMap;

import encoding.EncoderContext;
import encoding.FieldKey;
import encoding.ValueEncoder;
import tags.FieldTags;

final class zzyr implements ValueEncoder {
    static final zzyr zza = new zzyr();
    /**
     * The keys zzb to zzh carry tags 1 to 7 in that order.
     */
    private static final FieldKey zzb;
    private static final FieldKey zzc;
    private static final FieldKey zzd;
    private static final FieldKey zze;
    private static final FieldKey zzf;
    private static final FieldKey zzg;
    private static final FieldKey zzh;

    static {
        // Each block repeats one pattern. It makes the tag annotation, stores it in a fresh map
        // keyed by its annotation type, and pairs that map with the field name in a FieldKey.
        Annotation annotation = FieldTags.tag(1);
        HashMap map = new HashMap<>();
        map.put(annotation.annotationType(), annotation);
        zzb = new FieldKey("featureVersion", com.google.android.gms.internal.mlkit_vision_face.a_2.u(map));
        Annotation annotation1 = FieldTags.tag(2);
        HashMap map1 = new HashMap<>();
        map1.put(annotation1.annotationType(), annotation1);
        zzc = new FieldKey("errorCode", com.google.android.gms.internal.mlkit_vision_face.a_2.u(map1));
        Annotation annotation2 = FieldTags.tag(3);
        HashMap map2 = new HashMap<>();
        map2.put(annotation2.annotationType(), annotation2);
        zzd = new FieldKey("isColdCall", com.google.android.gms.internal.mlkit_vision_face.a_2.u(map2));
        Annotation annotation3 = FieldTags.tag(4);
        HashMap map3 = new HashMap<>();
        map3.put(annotation3.annotationType(), annotation3);
        zze = new FieldKey("inputSize", com.google.android.gms.internal.mlkit_vision_face.a_2.u(map3));
        Annotation annotation4 = FieldTags.tag(5);
        HashMap map4 = new HashMap<>();
        map4.put(annotation4.annotationType(), annotation4);
        zzf = new FieldKey("outputSize", com.google.android.gms.internal.mlkit_vision_face.a_2.u(map4));
        Annotation annotation5 = FieldTags.tag(6);
        HashMap map5 = new HashMap<>();
        map5.put(annotation5.annotationType(), annotation5);
        zzg = new FieldKey("latencyMs", com.google.android.gms.internal.mlkit_vision_face.a_2.u(map5));
        Annotation annotation6 = FieldTags.tag(7);
        HashMap map6 = new HashMap<>();
        map6.put(annotation6.annotationType(), annotation6);
        zzh = new FieldKey("firstTokenLatencyMs", com.google.android.gms.internal.mlkit_vision_face.a_2.u(map6));
    }

    private zzyr() {
    }

    @Override
    public final void encode(Object value, Object encoderContext) throws IOException {
        // A value that is not a zzagn fails this cast with ClassCastException before any field is
        // written.
        zzagn item = (zzagn) value;
        EncoderContext context = (EncoderContext) encoderContext;
        // Fields are added in tag order, but the getters do not follow it: featureVersion comes
        // from zzc, errorCode from zza, isColdCall from zzb, latencyMs from zzg and
        // firstTokenLatencyMs from zzf. When editing, keep each key paired with its own getter.
        context.add(zzb, item.zzc());
        context.add(zzc, item.zza());
        context.add(zzd, item.zzb());
        context.add(zze, item.zzd());
        context.add(zzf, item.zze());
        context.add(zzg, item.zzg());
        context.add(zzh, item.zzf());
    }
}
