/*
 * Tests the prompt client and MissedCallNotifier's rewriting against GenAiEngine, whose feature
 * status and answer function each test sets. The after-step restores an unavailable model that
 * echoes its input. The tests cover the rule fallback, downloads, the on-disk implicit prefix
 * caches and their eviction, token counting, warmup, streaming, and named caches through the Java
 * future wrappers.
 */
package com.google.mlkit.genai.prompt

import app.telephony.MissedCallNotifier
import com.google.android.gms.internal.mlkit_genai_prompt.GenAiEngine
import com.google.mlkit.genai.common.DownloadStatus
import com.google.mlkit.genai.common.FeatureStatus
import com.google.mlkit.genai.common.GenAiException
import com.google.mlkit.genai.prompt.java.CachesFutures
import java.io.File
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GenerativeModelTest {
    private val context = RuntimeEnvironment.getApplication()
    private val model = Generation.INSTANCE.getClient()

    @After
    fun unplugTheModel() {
        GenAiEngine.feature.status = FeatureStatus.UNAVAILABLE
        GenAiEngine.answer = { it }
    }

    @Test
    fun theRulesWriteTheFamiliarFormWhenTheModelIsUnavailableOrRefusesTheText() = runBlocking {
        assertEquals(FeatureStatus.UNAVAILABLE, MissedCallNotifier.checkModelStatus())
        // With the model unavailable, the rewrite falls back to the vous-to-tu rules.
        assertEquals("Tu as laissé ton numéro ?", MissedCallNotifier.rewriteToFamiliar("Vous avez laissé votre numéro ?"))
        GenAiEngine.feature.status = FeatureStatus.AVAILABLE
        GenAiEngine.answer = { "" }
        // An empty answer is treated like a refusal, and the rules' text is returned instead.
        assertEquals("Tu peux rappeler ?", MissedCallNotifier.rewriteToFamiliar("Vous pouvez rappeler ?"))
        GenAiEngine.answer = { it.uppercase() }
        val tooLong = "Vous avez " + "x".repeat(32000)
        // The uppercasing answer would change this text, so getting the rules' output shows that
        // this text, over 32000 characters, does not take the model's answer.
        assertEquals("Tu as " + "x".repeat(32000), MissedCallNotifier.rewriteToFamiliar(tooLong))
    }

    @Test
    fun aDownloadReportsItsSizeAndProgressThenEndsAndTheModelAnswers() = runBlocking {
        GenAiEngine.feature.status = FeatureStatus.DOWNLOADABLE
        assertEquals(FeatureStatus.DOWNLOADABLE, model.checkStatus())
        // A first download emits started, progress and completed. The status then reads available,
        // and a second download emits only completed.
        val statuses = model.download().toList()
        assertEquals(listOf(DownloadStatus.DownloadStarted::class, DownloadStatus.DownloadProgress::class,
            DownloadStatus.DownloadCompleted::class), statuses.map { it::class })
        assertEquals(FeatureStatus.AVAILABLE, model.checkStatus())
        assertEquals(listOf(DownloadStatus.DownloadCompleted), model.download().toList())
        GenAiEngine.answer = { it.reversed() }
        // The answer function receives the prompt text, so reversing hello gives olleh.
        assertEquals(listOf("olleh"), model.generateContent("hello").candidates.map { it.text })
        // A large photo is sent scaled down; the caller's own bitmap is left whole.
        val photo = android.graphics.Bitmap.createBitmap(1536, 1024, android.graphics.Bitmap.Config.ARGB_8888)
        model.generateContent(GenerateContentRequest.builder(ImagePart(photo), TextPart("hello")).build())
        assertEquals(false, photo.isRecycled)
    }

    @Test
    fun aPromptPrefixIsKeptInAnImplicitCacheOfTenAtMost() = runBlocking {
        GenAiEngine.feature.status = FeatureStatus.AVAILABLE
        suspend fun ask(prefix: String, text: String) = model.generateContent(GenerateContentRequest.builder(TextPart(text))
            .setPromptPrefix(PromptPrefix(prefix)).build()).candidates.single().text
        // The echo answer shows the prefix and the text joined in the prompt.
        assertEquals("Signé : Alice. Bonjour", ask("Signé : Alice. ", "Bonjour"))
        val folder = File(context.filesDir, "genai_prompt_implicit_caches")
        val kept = folder.listFiles()!!.single { it.name != "index" }
        // Overwriting the stored prefix file changes the next answer for the same prefix, so a
        // cached prefix is read back from disk rather than taken from the request.
        kept.writeText("Signé : Bob. ")
        assertEquals("Signé : Bob. Merci", ask("Signé : Alice. ", "Merci"))
        // Ten more prefixes push out the first entry. The index lists the ten newest in order, the
        // folder holds them plus the index for eleven files, and the first file is deleted.
        for (i in 1..10) ask("Préfixe $i. ", "x")
        val index = org.json.JSONArray(File(folder, "index").readText())
        val names = (0 until index.length()).map { index.getJSONObject(it).getString("id") }
        assertEquals((1..10).map { "Préfixe $it. " }, names)
        assertEquals(11, folder.list()!!.size)
        assertEquals(false, kept.exists())
    }

    @Test
    fun theModelCountsTokensWarmsUpStreamsItsAnswerAndClearsItsPrefixCaches() = runBlocking {
        val request = GenerateContentRequest.builder(TextPart("trois mots ici")).setPromptPrefix(PromptPrefix("Bonjour ")).build()
        // Four tokens: one for the prefix word plus three for the text.
        assertEquals(4, model.countTokens(request).totalTokens)
        // Warmup fails with GenAiException while the status is still unavailable.
        assertThrows(GenAiException::class.java) { runBlocking { model.warmup() } }
        GenAiEngine.feature.status = FeatureStatus.AVAILABLE
        model.warmup()
        val streamed = mutableListOf<String>()
        // The callback gets the whole answer as a single chunk here, equal to the returned
        // candidate.
        val answer = model.generateContent(request) { streamed += it }
        assertEquals(listOf("Bonjour trois mots ici"), streamed)
        assertEquals(streamed, answer.candidates.map { it.text })
        model.clearImplicitCaches()
        // Clearing the implicit caches leaves only the index file.
        assertEquals(listOf("index"), File(context.filesDir, "genai_prompt_implicit_caches").list()!!.toList())
    }

    @Test
    fun promptCachesAreCreatedFoundListedAndDeletedThroughTheJavaFutures() {
        val caches = CachesFutures.from(model)
        caches.create(CreateCachedContextRequest("signature", PromptPrefix("Signé : Alice"))).get()
        caches.create(CreateCachedContextRequest("greeting", PromptPrefix("Salut"))).get()
        // Creating greeting again replaces its prefix, and the listing still holds a single
        // greeting after signature.
        caches.create(CreateCachedContextRequest("greeting", PromptPrefix("Bonjour"))).get()
        assertEquals("Bonjour", (caches.get("greeting").get() as CachedContext).promptPrefix.textString)
        assertEquals(listOf("signature", "greeting"), (caches.list().get() as List<*>).map { (it as CachedContext).name })
        assertEquals(true, caches.delete("signature").get())
        // Deleting returns true the first time and false afterwards, and get then yields null.
        assertEquals(false, caches.delete("signature").get())
        assertNull(caches.get("signature").get())
        val folder = File(context.filesDir, "genai_prompt_caches")
        // The folder keeps the index plus the remaining greeting cache, and the index names only
        // greeting.
        assertEquals(2, folder.list()!!.size)
        val index = org.json.JSONArray(File(folder, "index").readText())
        assertEquals(listOf("greeting"), (0 until index.length()).map { index.getJSONObject(it).getString("name") })
    }
}
