/*
 * Ranks gallery photos against a reference face through the channel, one photo per page.
 * GalleryTestProvider serves the photos, and native graphics mode lets the PNG files really
 * decode.
 */
package com.peldenex.peldenex_proto

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleryFacesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun galleryPhotosAreRankedByLikenessToTheReferenceFacePageByPage() {
        val gallery = GalleryTestProvider.install()
        val dir = context.cacheDir
        val blue = 0xFF3060F0.toInt()
        // Photos 1 and 2 share the reference's face colour but 2 is in Screenshots; 3 has no face
        // and 4 has a face of another colour.
        gallery.photos[1] = "Camera" to GalleryTestProvider.photo(dir, "1.png", blue)
        gallery.photos[2] = "Screenshots" to GalleryTestProvider.photo(dir, "2.png", blue)
        gallery.photos[3] = "Camera" to GalleryTestProvider.photo(dir, "3.png", null)
        gallery.photos[4] = "Camera" to GalleryTestProvider.photo(dir, "4.png", 0xFFF0C040.toInt())
        val reference = GalleryTestProvider.photo(dir, "me.png", blue).path
        val dart = DartSide()
        fun page(offset: Int) = dart.call("rankGalleryFaces", mapOf("offset" to offset, "pageSize" to 1, "reference" to reference)).second as Map<*, *>

        val first = page(0)
        val best = (first["faces"] as List<*>).single() as Map<*, *>
        // Photo 1 matches exactly, so its score is 1.0 and the next page starts at offset 1.
        assertEquals(listOf(1L, 1.0, 1, "active"), listOf(best["id"], best["score"], first["nextOffset"], first["ranking"]))
        // The album of screenshots is skipped and the faceless photo left out.
        val second = page(1)
        val other = (second["faces"] as List<*>).single() as Map<*, *>
        // From offset 1, photos 2 and 3 are passed over and 4 is returned with a lower score. The
        // next offset is 4, past the last photo, so done is true.
        assertEquals(listOf(4L, 4, true), listOf(other["id"], second["nextOffset"], second["done"]))
        assertTrue((other["score"] as Double) < 1.0)
        // The first photo's record and thumbnail are reused: the gallery no longer needs to hand it over.
        gallery.photos.getValue(1).second.delete()
        assertEquals(1L, ((page(0)["faces"] as List<*>).single() as Map<*, *>)["id"])
    }
}
