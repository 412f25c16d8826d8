/*
 * Pairs a prompt prefix with optional write and read descriptors, both null by default.
 */
package com.google.android.gms.internal.mlkit_genai_prompt

data class PrefixParameters(
    val promptPrefix: String,
    val fileDescriptorToWrite: android.os.ParcelFileDescriptor? = null,
    val fileDescriptorToRead: android.os.ParcelFileDescriptor? = null
)
