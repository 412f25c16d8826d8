package com.google.mlkit.genai.prompt

import app.telephony.MissedCallNotifier
import com.google.android.gms.internal.mlkit_genai_prompt.GenAiEngine
import com.google.mlkit.genai.common.DownloadStatus
import com.google.mlkit.genai.common.FeatureStatus
import java.io.File
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
    fun anUnavailableModelLeavesTheRewriteToTheRules() = runBlocking {
        assertEquals(FeatureStatus.UNAVAILABLE, MissedCallNotifier.checkModelStatus())
        assertEquals("Tu as laissé ton numéro ?", MissedCallNotifier.rewriteToFamiliar("Vous avez laissé votre numéro ?"))
    }

    @Test
    fun aDownloadReportsItsSizeAndProgressThenEndsAndTheModelAnswers() = runBlocking {
        GenAiEngine.feature.status = FeatureStatus.DOWNLOADABLE
        assertEquals(FeatureStatus.DOWNLOADABLE, model.checkStatus())
        val statuses = model.download().toList()
        assertEquals(listOf(DownloadStatus.DownloadStarted::class, DownloadStatus.DownloadProgress::class,
            DownloadStatus.DownloadCompleted::class), statuses.map { it::class })
        assertEquals(FeatureStatus.AVAILABLE, model.checkStatus())
        assertEquals(listOf(DownloadStatus.DownloadCompleted), model.download().toList())
        GenAiEngine.answer = { it.reversed() }
        assertEquals(listOf("olleh"), model.generateContent("hello").candidates.map { it.text })
    }

    @Test
    fun promptCachesAreCreatedFoundListedAndDeleted() = runBlocking {
        val caches = model.getCaches()
        caches.create(CreateCachedContextRequest("signature", PromptPrefix("Signé : Alice")))
        caches.create(CreateCachedContextRequest("greeting", PromptPrefix("Bonjour")))
        assertEquals("Bonjour", (caches.get("greeting") as CachedContext).promptPrefix.textString)
        assertEquals(listOf("signature", "greeting"), (caches.list() as List<*>).map { (it as CachedContext).name })
        assertEquals(true, caches.delete("signature"))
        assertEquals(false, caches.delete("signature"))
        assertNull(caches.get("signature"))
        val folder = File(context.filesDir, "genai_prompt_caches")
        assertEquals(2, folder.list()!!.size)
        assertEquals("[\"greeting\"]", org.json.JSONArray(File(folder, "index").readText()).let { index ->
            org.json.JSONArray((0 until index.length()).map { index.getJSONObject(it).getString("name") }).toString() })
    }
}
