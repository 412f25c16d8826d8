/*
 * Creates a GenerationConfig by running the block on a new builder and then building it; the
 * block's return value is ignored.
 */
package com.google.mlkit.genai.prompt;

import kotlin.jvm.functions.Function1;

public final class GenerationConfigKt {
    public static final GenerationConfig generationConfig(Function1 block) {
        GenerationConfig.Builder builder = GenerationConfig.Companion.builder();
        block.invoke(builder);
        return builder.build();
    }
}
