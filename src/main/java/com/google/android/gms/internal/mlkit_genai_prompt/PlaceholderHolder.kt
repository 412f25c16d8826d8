/*
 * Declares an empty class whose private constructor blocks construction from outside it.
 */
package com.google.android.gms.internal.mlkit_genai_prompt

class PlaceholderHolder private constructor()
