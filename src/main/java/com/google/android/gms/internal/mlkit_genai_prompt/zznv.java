/*
 * Applies stored cache metadata to a request builder. Invoked with a
 * GenerateContentRequest.Builder, it wraps the string from the held ExplicitCacheMetadata's zzd in
 * a PromptPrefix and sets it on that builder. It returns Unit, so it acts only through that change
 * to the builder.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import com.google.mlkit.genai.prompt.GenerateContentRequest;
import com.google.mlkit.genai.prompt.PromptPrefix;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class zznv implements Function1 {
    public final ExplicitCacheMetadata zza;

    public zznv(ExplicitCacheMetadata explicitCacheMetadata) {
        this.zza = explicitCacheMetadata;
    }

    @Override
    public final Object invoke(Object value) {
        GenerateContentRequest.Builder builder = (GenerateContentRequest.Builder) value;
        builder.getClass();
        ExplicitCacheMetadata explicitCacheMetadata = this.zza;
        String promptPrefix = explicitCacheMetadata.zzd();
        PromptPrefix prefix = new PromptPrefix(promptPrefix);
        builder.setPromptPrefix(prefix);
        return Unit.INSTANCE;
    }
}
