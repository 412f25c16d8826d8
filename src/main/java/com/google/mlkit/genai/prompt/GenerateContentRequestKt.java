/*
 * Builds a GenerateContentRequest from a text part, or from an image part and a text part, by
 * handing a fresh builder to the caller's block and then building it. The block's return value is
 * ignored.
 */
package com.google.mlkit.genai.prompt;

import kotlin.jvm.functions.Function1;

public final class GenerateContentRequestKt {
    public static final GenerateContentRequest generateContentRequest(ImagePart imagePart, TextPart textPart, Function1 block) {
        GenerateContentRequest.Builder builder = GenerateContentRequest.Companion.builder(imagePart, textPart);
        block.invoke(builder);
        return builder.build();
    }

    public static final GenerateContentRequest generateContentRequest(TextPart textPart, Function1 block) {
        GenerateContentRequest.Builder builder = GenerateContentRequest.Companion.builder(textPart);
        block.invoke(builder);
        return builder.build();
    }
}
