/*
 * Supplies the application Context held by the MlKitContext singleton, after first reading
 * ImagePart.Companion, which initializes the ImagePart class.
 */
package com.google.mlkit.genai.prompt;

import com.google.mlkit.common.sdkinternal.MlKitContext;

import kotlin.jvm.functions.Function0;

public final class zze implements Function0 {
    @Override
    public final Object invoke() {
        ImagePart.Companion.getClass();
        return MlKitContext.getInstance().getApplicationContext();
    }
}
