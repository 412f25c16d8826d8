/*
 * Holds one shared model client; @Volatile makes a written client visible to other threads.
 */
package app.ai

import com.google.mlkit.genai.prompt.GenerativeModel

/** The on-device model's client, made on first use and shared by later calls. */
object GenerationCache {
    @Volatile
    var model: GenerativeModel? = null
}
