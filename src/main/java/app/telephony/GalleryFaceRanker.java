/*
 * Builds one page of gallery results for a reference photo. It computes a face embedding for the
 * reference photo, walks MediaStore images from an offset and keeps only photos where faces are
 * detected. Each kept photo is scored against the reference by its best cosine similarity.
 * Per-image face data comes from GalleryFaceDb records keyed by image id and modification date,
 * and is recomputed only when it is absent, when a face photo lacks its cached thumbnail, or when
 * ranking needs a missing embedding. The reference embedding is cached in GalleryFaceDb's static
 * fields, and the result map carries the faces, the next offset, a done flag and a ranking status.
 */
package app.telephony;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Size;

import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetector;
import com.peldenex.peldenex_proto.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import app.util2.AppHelper;

// Trie les photos de la galerie par similarité cosinus entre leurs visages et celui
// d'une photo de référence. Retourne aussi les chemins des miniatures (copiées en
// cache) pour l'affichage galerie.
public final class GalleryFaceRanker extends SuspendLambda implements Function1<Object, Object> {
    /**
     * Index into the date-sorted MediaStore results where this page's scan starts; the returned
     * nextOffset is this value plus the number of rows read.
     */
    public final MainActivity activity;
    public final int offset;
    /**
     * Number of face photos at which the page stops; it also scales the row limit of the query.
     */
    public final int pageSize;
    /**
     * Path of the reference photo; null turns ranking off, so every score is null and the ranking
     * status is null.
     */
    public final String path;

    public GalleryFaceRanker(MainActivity activity, int offset, int pageSize, String path, Continuation continuation) {
        super(1, continuation);
        this.activity = activity;
        this.offset = offset;
        this.pageSize = pageSize;
        this.path = path;
    }

    /**
     * The Kotlin coroutine machinery calls this to get a fresh instance bound to a new
     * continuation, so it has to copy every constructor field.
     */
    @Override
    public final Continuation create(Continuation continuation) {
        return new GalleryFaceRanker(activity, offset, pageSize, path, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure result, before any work starts.
        ResultKt.throwOnFailure(obj);
        float[] vector;
        String ranking;
        Face best;
        List albumExclude = GalleryFaceDb.excludedAlbumKeywords;
        Context context = activity.getApplicationContext();
        Bitmap bitmap = null;
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                long lastModified = file.lastModified();
                String sb = path + ":" + lastModified;
                // The cache key is the path plus the modification time, so an edited file misses
                // the cache; on a hit the stored vector is reused even when it is null, so a
                // reference without a usable face is not retried until the file changes.
                if (sb.equals(GalleryFaceDb.lastError)) {
                    vector = GalleryFaceDb.lastVector;

                } else {
                    // The key is stored and the vector cleared before detection, so an error below
                    // leaves the cache holding null for this key.
                    GalleryFaceDb.lastError = sb;
                    GalleryFaceDb.lastVector = null;
                    try {
                        bitmap = BitmapFactory.decodeFile(path);
                        if (bitmap != null) {
                            // Tasks.await blocks the calling thread until detection finishes and
                            // throws if it is called on the main thread, so this lambda must run
                            // off it.
                            List detectedFaces = Tasks.await(((FaceDetector) GalleryFaceDb.faceDetector.getValue()).process(InputImage.fromBitmap(bitmap, 0)));

                            // Garde le visage au plus grand cadre
                            Iterator it = detectedFaces.iterator();
                            Object next;
                            if (!it.hasNext()) {
                                next = null;
                            } else {
                                next = it.next();
                                if (it.hasNext()) {
                                    Face x = (Face) next;
                                    int proto = x.getBoundingBox().width() * x.getBoundingBox().height();
                                    do {
                                        Object next2 = it.next();
                                        Face x2 = (Face) next2;
                                        int value2 = x2.getBoundingBox().width() * x2.getBoundingBox().height();
                                        // Area is width times height, and only a strictly larger
                                        // area replaces the current pick, so on a tie the earlier
                                        // face wins.
                                        if (proto < value2) {
                                            next = next2;
                                            proto = value2;
                                        }
                                    } while (it.hasNext());
                                }
                            }
                            best = (Face) next;
                            if (best != null) {
                                android.graphics.Rect bounds = best.getBoundingBox();

                                // Only the largest face is embedded, using its bounding box on the
                                // full-size decoded bitmap.
                                GalleryFaceDb.lastVector = GalleryFaceDb.computeEmbedding(context, bitmap, bounds);
                            }
                        }
                    } catch (Throwable th2) {
                        // Any decode, detection or embedding error is only logged and leaves
                        // lastVector null, so the page still loads but reports no_ref_face when
                        // the model loads.
                        Log.w("GalleryFaces", "référence: " + th2);
                    }
                    vector = GalleryFaceDb.lastVector;

                }
            } else {
                vector = null;
            }
        } else {
            vector = null;
        }
        // Status for the caller: null without a reference path, no_model when
        // GalleryFaceDb.loadModel returns null, otherwise active or no_ref_face depending on
        // whether a reference vector exists.
        if (path == null) {
            ranking = null;
        } else if (GalleryFaceDb.loadModel(context) == null) {
            ranking = "no_model";
        } else {
            ranking = vector != null ? "active" : "no_ref_face";
        }


        // Thumbnails are cached as id.jpg files in this cache folder, and mkdirs does nothing when
        // the folder already exists.
        File thumbDir = new File(context.getCacheDir(), "gallery_thumbs");
        thumbDir.mkdirs();
        ArrayList faces = new ArrayList();


        int scanned = 0;
        String[] projection = {"_id", "date_modified", "bucket_display_name"};
        // Reads up to six rows per wanted face, and at least 120, because excluded albums and
        // faceless photos are skipped; e.g. pageSize 30 gives 180 rows and pageSize 10 gives 120.
        int scanLimit = Math.max(pageSize * 6, 120);
        Bundle queryArgs = new Bundle();
        queryArgs.putInt("android:query-arg-limit", scanLimit);
        queryArgs.putInt("android:query-arg-offset", offset);
        queryArgs.putStringArray("android:query-arg-sort-columns", new String[]{"date_added"});
        // Direction 1 is ContentResolver's descending constant, so the most recently added images
        // come first.
        queryArgs.putInt("android:query-arg-sort-direction", 1);
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, queryArgs,
                null);
        boolean done;
        int count;
        if (c != null) {
            try {
                count = c.getCount();

                while (true) {
                    if (!c.moveToNext()) {
                        break;
                    }
                    // The page ends as soon as pageSize face photos are collected, and the
                    // remaining queried rows are left unread.
                    if (faces.size() >= pageSize) {
                        break;
                    }
                    // Counted before any filtering, so excluded, failed and faceless rows still
                    // advance nextOffset and are not visited again on the next page.
                    scanned++;
                    long id = c.getLong(0);
                    long dateModified = c.getLong(1);
                    String bucket = c.getString(2);
                    if (bucket == null) {
                        bucket = "";
                    }
                    String lowerBucket = bucket.toLowerCase(Locale.ROOT);

                    Iterator keywordIt = GalleryFaceDb.excludedAlbumKeywords.iterator();
                    boolean excluded = false;
                    while (true) {
                        if (keywordIt.hasNext()) {
                            // The bucket is lowercased but the match is case-sensitive, so a
                            // keyword containing uppercase letters never matches.
                            if (StringsKt.contains(lowerBucket, (String) keywordIt.next(), false)) {
                                excluded = true;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    if (excluded) {
                        continue;
                    }
                    File thumb = new File(thumbDir, id + ".jpg");
                    // Holds (hasFace, embedding), or null when no record exists for this id and
                    // modification date.
                    Pair faceRecord = GalleryFaceDb.getFaceRecord(context, id, dateModified);
                    boolean needEmbedding = false;
                    Double score = null;
                    // An embedding is demanded only when a reference vector exists, so pages
                    // without ranking never re-embed older face records.
                    if (vector != null && faceRecord != null) {
                        if (((Boolean) faceRecord.getFirst()).booleanValue() && faceRecord.getSecond() == null) {
                            needEmbedding = true;
                        }
                    }
                    boolean computeNow = needEmbedding;
                    // Reprocesses when nothing is cached, when a face photo's thumbnail file is
                    // missing, or when ranking needs a missing embedding; a cached no-face record
                    // skips all work.
                    if (faceRecord == null || (((Boolean) faceRecord.getFirst()).booleanValue() && !thumb.exists()) || computeNow) {
                        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

                        Bitmap bmp;
                        try {
                            // One 320x320 thumbnail bitmap serves detection, the saved JPEG file
                            // and every embedding of this photo.
                            bmp = context.getContentResolver().loadThumbnail(uri, new Size(320, 320), null);
                        } catch (Throwable th5) {
                            // An image whose thumbnail cannot be loaded is recorded as faceless,
                            // so later pages skip it without retrying.
                            GalleryFaceDb.saveFaceRecord(context, id, dateModified, false, null);
                            continue;
                        }
                        try {
                            List faceList = Tasks.await(((FaceDetector) GalleryFaceDb.faceDetector.getValue()).process(InputImage.fromBitmap(bmp, 0)));
                            boolean hasFace = !faceList.isEmpty();

                            float[] embedding = null;
                            if (hasFace) {
                                // Only photos with a detected face get a thumbnail on
                                // disk. Embedding happens from the same in-memory
                                // bitmap, no decode.
                                FileOutputStream fosOut = new FileOutputStream(thumb);
                                try {
                                    bmp.compress(Bitmap.CompressFormat.JPEG, 85, (java.io.OutputStream) fosOut);
                                } catch (Throwable th4) {
                                    // Closes the stream with the error attached and rethrows it
                                    // into the catch below, which skips this photo.
                                    kotlin.io.CloseableKt.closeFinally(fosOut, th4);
                                    throw th4;
                                }
                                fosOut.close();
                                // Keeps at most three faces in the order given by
                                // SortKeySelector(3), and each embedding is computed on that
                                // face's own bounding box.
                                Iterable picked = (Iterable) CollectionsKt.take(
                                        CollectionsKt.sortedWith(faceList, new SortKeySelector(3)),
                                        3);
                                ArrayList vecs = new ArrayList();
                                for (Object obj2 : picked) {
                                    Face face = (Face) obj2;
                                    android.graphics.Rect bounds2 = face.getBoundingBox();

                                    float[] vec = GalleryFaceDb.computeEmbedding(context, bmp, bounds2);
                                    if (vec != null) {
                                        vecs.add(vec);
                                    }
                                }
                                // The embeddings are concatenated end to end; e.g. two 128-float
                                // vectors give one 256-float array, which the scoring loop splits
                                // back into pieces of the reference length.
                                if (!vecs.isEmpty()) {
                                    int size = vecs.size();
                                    int totalLen = 0;
                                    for (int m = 0; m < size; m++) {
                                        totalLen += ((float[]) vecs.get(m)).length;
                                    }
                                    float[] allVecs = new float[totalLen];
                                    int size2 = vecs.size();
                                    int destPos = 0;
                                    for (int n = 0; n < size2; n++) {
                                        float[] vec2 = (float[]) vecs.get(n);
                                        System.arraycopy(vec2, 0, allVecs, destPos, vec2.length);
                                        destPos += vec2.length;
                                    }
                                    embedding = allVecs;
                                }
                            }


                            // The record is saved under the current modification date, so a later
                            // edit of the photo makes it miss.
                            GalleryFaceDb.saveFaceRecord(context, id, dateModified, hasFace, embedding);
                            faceRecord = new Pair(hasFace, embedding);
                        } catch (Throwable th6) {
                            // A detection failure saves nothing, so the photo is tried again on a
                            // later request.
                            Log.w("GalleryFaces", "détection " + id + ": " + th6);
                            continue;
                        }
                    }

                    // Only photos with a face enter the page; faceless ones are dropped after
                    // being counted.
                    if (((Boolean) faceRecord.getFirst()).booleanValue()) {
                        if (vector != null && faceRecord.getSecond() != null) {
                            // Meilleure similarité cosinus parmi les visages enregistrés bout à bout
                            float[] embedding2 = (float[]) faceRecord.getSecond();
                            double bestSim = -1.0d;
                            // Walks the stored array in windows of the reference length; e.g. a
                            // 128-float reference over 384 stored floats gives windows at 0, 128
                            // and 256, and any shorter trailing part is ignored.
                            for (int pos = 0; vector.length + pos <= embedding2.length; pos += vector.length) {
                                int i3 = vector.length + pos;
                                kotlin.collections.ArraysKt.copyOfRangeToIndexCheck(i3, embedding2.length);
                                float[] currentFace = Arrays.copyOfRange(embedding2, pos, i3);
                                double dot = 0.0d;
                                double normRef = 0.0d;
                                double normFace = 0.0d;
                                int size2 = vector.length;
                                for (int c2 = 0; c2 < size2; c2++) {
                                    dot += (double) (vector[c2] * currentFace[c2]);
                                    normRef += (double) (vector[c2] * vector[c2]);
                                    normFace += (double) (currentFace[c2] * currentFace[c2]);
                                }
                                double den = Math.sqrt(normFace) * Math.sqrt(normRef);
                                double cosine = 0.0d;
                                // A zero vector on either side scores 0 instead of dividing by
                                // zero.
                                if (den != 0.0d) {
                                    cosine = dot / den;
                                }
                                bestSim = Math.max(bestSim, cosine);
                            }
                            // The score is the best window cosine, between -1 and 1; if the stored
                            // array is shorter than the reference, no window runs and the score
                            // stays -1.0.
                            score = Double.valueOf(bestSim);
                        }

                        // Each entry holds the image id, the thumbnail path and the score, which
                        // is null when there is no reference vector or no stored embedding.
                        Pair[] attachments = new Pair[3];
                        Long id2 = id;
                        attachments[0] = new Pair("id", id2);
                        String thumbPath = thumb.getAbsolutePath();
                        attachments[1] = new Pair("thumb", thumbPath);
                        attachments[2] = new Pair("score", score);
                        Map am = MapsKt.mapOf(attachments);
                        faces.add(am);
                    }
                }
            } catch (Throwable th7) {
                // Closes the cursor with the error attached and rethrows; on the normal path the
                // cursor is closed just below.
                kotlin.io.CloseableKt.closeFinally(c, th7);
                throw th7;
            }
            c.close();
            done = false;
        } else {
            count = 0;
            // A null cursor reports done with no faces, so the caller stops paging.
            done = true;
        }
        // Done only when the query returned fewer than scanLimit rows and all of them were read;
        // e.g. with limit 120, 50 rows all scanned gives true, while 120 rows all scanned still
        // gives false.
        done = count < scanLimit && scanned >= count ? true : done;

        int scanned2 = scanned;
        Pair[] attachments2 = new Pair[5];
        Boolean bool = Boolean.TRUE;
        // granted is always true in this result.
        attachments2[0] = new Pair("granted", bool);
        attachments2[1] = new Pair("faces", faces);
        Integer scannedInt = scanned2;
        // The next page starts right after the last row read, skipped rows included.
        attachments2[2] = new Pair("nextOffset", (offset + scannedInt));
        Boolean boolDone = done;
        attachments2[3] = new Pair("done", boolDone);
        attachments2[4] = new Pair("ranking", ranking);
        Map filters = MapsKt.mapOf(attachments2);

        return filters;
    }

    @Override
    public final Object invoke(Object obj) {
        // The Function1 entry point runs a fresh copy with a Unit result instead of reusing this
        // instance.
        return ((GalleryFaceRanker) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }
}
