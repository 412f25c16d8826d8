/*
 * Declares a class whose no-argument constructor is private and throws NullPointerException.
 */
package com.google.android.gms.internal.mlkit_genai_prompt

import kotlin.jvm.internal.DefaultConstructorMarker

internal class NonInstantiable {
    constructor(marker: DefaultConstructorMarker?)

    private constructor() {
        throw NullPointerException()
    }
}
