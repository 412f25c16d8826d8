/*
 * Converts between the public prompt types and an internal request and response form. zzb checks
 * the input length, shrinks any large image and builds an ordered parts list, with the image first
 * and then the text. It then copies the request's sampling settings into a zzgs builder, attaching
 * the streaming callback and prefix cache when given. zza wraps a token count, and zzc sorts,
 * deduplicates and maps the candidates of a zzgu into a GenerateContentResponse.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import android.graphics.Bitmap;

import com.google.mlkit.genai.common.GenAiException;
import com.google.mlkit.genai.common.StreamingCallback;
import com.google.mlkit.genai.prompt.Candidate;
import com.google.mlkit.genai.prompt.CountTokensResponse;
import com.google.mlkit.genai.prompt.GenerateContentRequest;
import com.google.mlkit.genai.prompt.GenerateContentResponse;
import com.google.mlkit.genai.prompt.ImagePart;
import com.google.mlkit.genai.prompt.PromptPrefix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

public final class zznr {
    public static final zznr zza = new zznr();

    public static final zzgt zzb(GenerateContentRequest generateContentRequest,
            StreamingCallback callback, zzgp prefixCache) throws GenAiException {
        Collection items = new ArrayList();
        PromptPrefix promptPrefix = generateContentRequest.getPromptPrefix();
        String promptPrefixString = "";
        // A missing prefix and a prefix with null text both count as empty, so the length check
        // and the concatenation below never see null.
        if (promptPrefix == null || (promptPrefixString = promptPrefix.getTextString()) == null) {
            promptPrefixString = "";
        }
        // Both lengths are summed even when a prefix cache is given. For example, a 2,000-char
        // prefix plus a 30,500-char text gives 32,500, which throws with code 12 before any bitmap
        // work.
        if (promptPrefixString.length() +
                generateContentRequest.getText().getTextString().length() > 32000) {
            throw new GenAiException("Input text length exceeds the limit. Please check the countTokens API.", (Throwable) null, 12);
        }
        ImagePart image = generateContentRequest.getImage();
        if (image != null) {
            Bitmap bitmap = image.getBitmap();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int min = Math.min(width, height);
            // Downscale so that the shorter side is at most 768 pixels.
            if (min > 768) {
                // Example: 2000x1000 gives min 1000 and f = 0.768, so the copy is 1536x768; the
                // int casts drop any fraction.
                float f = 768.0f / min;
                Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (width * f),
                        (int) (height * f), false);
                // The request's own bitmap stays the caller's, whole: only the scaled copy is sent.
                bitmap = createScaledBitmap;
            }
            zzgn imagePart = zzgn.zzh(0, bitmap);
            imagePart.getClass();
            items.add(imagePart);
        }
        String textString = generateContentRequest.getText().getTextString();
        zzgn textPart;
        if (prefixCache == null) {
            // Without a prefix cache the prefix text is sent together with the request text.
            textPart = zzgn.zzi(0, promptPrefixString + textString);
        } else {
            // Only the request text is sent here, because the prefix cache itself is attached to
            // the builder further down.
            textPart = zzgn.zzi(0, textString);
        }
        zzgn part = textPart;
        part.getClass();
        items.add(part);
        zznj callbackWrapper = null;
        if (callback != null) {
            callbackWrapper = new zznj(callback);
        }
        zzgs builder = zzgt.zzt();
        builder.zzb(CollectionsKt.toList((Collection<? extends zzgn>) items));
        builder.zzm(generateContentRequest.getTemperature());
        builder.zzn(generateContentRequest.getTopK());
        // An empty list and the constants 1, 2 and 2 are fixed here. Only temperature, topK, max
        // output tokens, candidate count and seed come from the request.
        builder.zzj(CollectionsKt.emptyList());
        builder.zzl(1);
        builder.zzk(generateContentRequest.getMaxOutputTokens());
        builder.zzg(2);
        builder.zzf(2);
        builder.zzc(generateContentRequest.getCandidateCount());
        builder.zzh(generateContentRequest.getSeed());
        if (callbackWrapper != null) {
            builder.zzp(callbackWrapper);
        }
        if (prefixCache != null) {
            builder.zza(prefixCache);
        }
        zzgt request = builder.zzo();
        request.getClass();
        return request;
    }

    public final CountTokensResponse zza(zzcx response) {
        response.getClass();
        int zza = response.zza();
        return new CountTokensResponse(zza);
    }

    public static final GenerateContentResponse zzc(zzgu response) {
        zzim rawCandidates;
        response.getClass();
        rawCandidates = response.zzb();
        zzim immutableList = rawCandidates;
        immutableList.getClass();
        // Candidates are ordered by zznq first, so the dedup below keeps whichever duplicate that
        // order places earliest.
        List sorted = CollectionsKt.sortedWith((
                Iterable<? extends zzgq>) immutableList, new zznq());
        // Keep only the first candidate for each distinct text.
        Set hashSet = (Set) new HashSet();
        Collection arrayList = new ArrayList();
        for (Object next : sorted) {
            // HashSet.add returns false for a text already seen. For example, the texts A, B, A
            // keep only the first A, then B.
            if (hashSet.add(((zzgq) next).zzc())) {
                arrayList.add(next);
            }
        }
        List arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable) arrayList, 10));
        Iterator iterator = ((Iterable) arrayList).iterator();
        while (iterator.hasNext()) {
            zzgq candidate = (zzgq) iterator.next();
            String text = candidate.zzc();
            text.getClass();
            int rawValue = candidate.zzb();
            int value = 1;
            int mappedValue = -100;
            // The int code maps 0 to 0, 1 to 1 and every other value to -100; for example, 7
            // becomes -100.
            if (rawValue != 0) {
                if (rawValue != 1) {
                    value = -100;
                }
                mappedValue = value;
            } else {
                mappedValue = 0;
            }
            arrayList2.add(Candidate.Companion.zza(text, mappedValue));
        }
        return GenerateContentResponse.Companion.zza(arrayList2);
    }

    private zznr() {
    }
}
