/*
 * Runs a suspending job chosen by kind: kind 10 sends target as a prompt to the on-device
 * generative model and returns the first candidate's text, and any other kind returns null. The
 * client is kept in GenerationCache so later tasks reuse it.
 */
package app.ai

import app.ai.GenerationCache
import com.google.mlkit.genai.prompt.Generation

// One task type for several background jobs; `kind` selects the job run on `target`.
class GenerationTask(private val target: Any?, private val kind: Int) {

    suspend operator fun invoke(): Any? {
        return when (kind) {
            10 -> {
                // The client is created on first use and reused by later calls.
                var model = GenerationCache.model
                if (model == null) {
                    model = Generation.INSTANCE.getClient()
                    GenerationCache.model = model
                }
                // For kind 10, target must be a String; the call suspends until the model answers.
                val response = model.generateContent(target as String)
                // The result is null when the response has no candidates.
                response.candidates.firstOrNull()?.text
            }
            else -> null
        }
    }
}
