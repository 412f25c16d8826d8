/*
 * Completion callback with two uses chosen by mode. Mode 0 receives a ready TextToSpeech engine
 * and renders a text to a temporary file, tagging the utterance with the entry id so
 * SpeechProgressListener can match its callbacks. Any other mode receives the barcodes found in
 * one camera frame, optionally drops repeats, keeps only barcodes inside a fractional region of
 * interest, then either hands the results on synchronously or launches a coroutine on the IO
 * dispatcher. The frame proxy is closed on every synchronous path.
 */
package app.car

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.speech.tts.TextToSpeech
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.peldenex.peldenex_proto.car.CarMediaService
import app.mail.w1_2
import java.io.File
import java.util.ArrayList
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import n0.z0_2

class ScanOrSpeakAction(val state: Any, val payload: Any, val extra: Any, val owner: Any, val mode: Int) : (Any?) -> Any? {
    override fun invoke(res: Any?): Any? {
        when (mode) {
            0 -> {
                val text = state as String
                val tempFile = payload as File
                val entry = extra as MediaEntry
                val svc = owner as CarMediaService
                val tts = res as TextToSpeech
                // The listener is attached before synthesis starts, so no progress callback for
                // this utterance is missed.
                tts.setOnUtteranceProgressListener(SpeechProgressListener(entry, svc, tempFile))
                // The entry id doubles as the utterance id that the listener compares against.
                tts.synthesizeToFile(text, Bundle(), tempFile, entry.id)
                return Unit
            }
            else -> {
                val ctrl = state as s9.n_2
                val proxy = payload as w1_2
                val imgH = proxy.c0
                val imgW = proxy.b0
                val mlImage = extra as InputImage
                val scanHandle = owner as kotlin.jvm.internal.Ref.ObjectRef<*>
                @Suppress("UNCHECKED_CAST")
                val barcodes = res as List<Barcode>

                if (ctrl.r == t9.c_2.NO_DUPLICATES) {
                    // Barcodes without a raw value are left out of this comparison but are still
                    // reported below.
                    val values = barcodes.mapNotNull { it.rawValue }
                    val distinct = values.distinct()
                    // List equality is order-sensitive, so the same values in a new order count as
                    // a change; an identical frame is dropped with its proxy closed.
                    if (distinct == ctrl.l) {
                        proxy.close(); return Unit
                    }
                    // A frame with no raw values leaves the remembered list unchanged, so a later
                    // frame matching the old values is still dropped.
                    if (distinct.isNotEmpty()) {
                        // If any scanned values are different than previous scanned values, replace them.
                        ctrl.l = distinct
                    }
                }

                val barcodeMaps = ArrayList<Any?>()
                for (barcode in barcodes) {
                    val currentRoi = ctrl.p
                    if (currentRoi == null) {
                        // With no ROI set, every barcode is kept.
                        barcodeMaps.add(s9.w_2.c(barcode))
                        continue
                    }

                    // Keep only barcodes whose corners all lie inside the ROI.
                    val points = barcode.cornerPoints ?: continue
                    val allInside = try {
                        // ROIs are relative to full image, barcode boundingBox is calculated from rotated image with modified dimensions,
                        // flip them if image is rotated otherwise ROI will be wrong
                        val rotation = proxy.Z.d()
                        // e.g. ROI [0.25, 0.25, 0.75, 0.75] with imgW 640, imgH 480 and rotation 0
                        // gives Rect(160, 120, 480, 360); at rotation 90, w and h become 480 and
                        // 640, giving Rect(120, 160, 360, 480).
                        val w = if (rotation % 180 == 0) imgW else imgH
                        val h = if (rotation % 180 == 0) imgH else imgW
                        val br = Rect(
                            (currentRoi[0].toFloat() * w).roundToInt(),
                            (currentRoi[1].toFloat() * h).roundToInt(),
                            (currentRoi[2].toFloat() * w).roundToInt(),
                            (currentRoi[3].toFloat() * h).roundToInt(),
                        )
                        // Rect.contains excludes the right and bottom edges and is false for an
                        // empty rect, so every corner must lie strictly inside on those sides.
                        points.all { br.contains(it.x, it.y) }
                    } catch (_: IllegalArgumentException) {
                        // roundToInt throws IllegalArgumentException for NaN, and such a barcode
                        // is skipped instead of failing the frame.
                        continue
                    }
                    if (allInside) {
                        barcodeMaps.add(s9.w_2.c(barcode))
                    }
                }

                // If no barcode survives, nothing is reported and the frame is closed.
                if (barcodeMaps.isEmpty()) {
                    proxy.close(); return Unit
                }

                val rotation = (ctrl.h?.a()?.let { it as z0_2 }?.a() ?: 0)
                // A rotation that is a multiple of 180 keeps the image width and height in order
                // for the reported size, while 90 or 270 swaps them.
                val isRotated = rotation % 180 == 0
                if (!ctrl.t) {
                    ctrl.c.a(barcodeMaps, null, if (isRotated) mlImage.width else mlImage.height, if (isRotated) mlImage.height else mlImage.width)
                    // After the synchronous hand-off, the bitmap in the shared handle is recycled
                    // if one is present.
                    val img = scanHandle.element as Bitmap?
                    img?.recycle()
                    proxy.close()
                } else {
                    // On this path the proxy, handle and results are passed to the coroutine block
                    // instead of being closed or recycled here.
                    kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch(
                        block = s9.l_2(scanHandle, proxy, ctrl, barcodeMaps, null))
                }
                return Unit
            }
        }
    }
}
