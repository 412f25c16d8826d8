// Stand-in for Tika's ExternalEmbedder under the name of its R8 stream-copy helper (a), called by
// the dead app/task/TaskRunnable kind 0; the served tika-core lacks the obfuscated member.
package org.apache.tika.embedder

import java.io.InputStream
import java.io.OutputStream

class ExternalEmbedder {
    companion object {
        @JvmStatic
        fun a(input: InputStream, output: OutputStream) {
            input.use { it.copyTo(output) }
        }
    }
}
