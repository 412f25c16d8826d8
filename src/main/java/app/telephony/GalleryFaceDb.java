/*
 * Keeps a per-media face index in a SQLite file and computes face embeddings with a TFLite model
 * shipped in the assets. openDatabase opens and migrates the database once, then caches the handle
 * in a static field that getFaceRecord and saveFaceRecord share. Each record is keyed by media id
 * and tagged with a generation, and a record whose generation does not match reads as missing.
 * computeEmbedding gets the interpreter from loadModel, pads and crops the face, normalizes the
 * pixels and runs the model. saveFaceRecord stores the resulting vector as a little-endian float
 * blob.
 */
package app.telephony;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.NoSuchElementException;

import org.tensorflow.lite.Interpreter;

import kotlin.collections.ArraysKt;
import kotlin.collections.ArraysKt;
import kotlin.Pair;
import com.google.mlkit.vision.face.FaceDetection;

/** Index SQLite des visages de la galerie et calcul d'embeddings avec un modèle TFLite. */
public abstract class GalleryFaceDb {
    public static android.database.sqlite.SQLiteDatabase database;

    public static org.tensorflow.lite.Interpreter interpreter;

    /**
     * Set true before the first load attempt. After a failed load, every later call returns the
     * null interpreter without retrying.
     */
    public static boolean modelLoaded;

    public static String lastError;

    public static float[] lastVector;

    public static final List excludedAlbumKeywords;

    public static final kotlin.Lazy faceDetector;

    static {
        excludedAlbumKeywords = ArraysKt.asList(new String[]{"screenshot", "capture",
                "download", "téléchargement", "whatsapp documents", "whatsapp stickers",
                "whatsapp animated gifs"});
        // The ML Kit face client is created on the first access to the lazy value, not when the
        // class loads.
        faceDetector = kotlin.LazyKt.lazy(FaceDetection::getClient);
    }

    public static android.database.sqlite.SQLiteDatabase openDatabase(Context context) {
        android.database.sqlite.SQLiteDatabase database = GalleryFaceDb.database;
        if (database != null) {
            return database;
        }
        SQLiteDatabase indexDb =
                SQLiteDatabase.openOrCreateDatabase(new File(context.getFilesDir(),
                                "gallery_faces.db"),
                        null);
        Cursor version = indexDb.rawQuery("PRAGMA " +
                        "user_version",
                null);
        try {
            version.moveToFirst();
            // A user_version of 2 marks the current schema. Any other value, including 0 for a
            // newly created file, drops the faces table so the CREATE below rebuilds it with the
            // current columns.
            if (version.getInt((int) 0) != 2) {
                indexDb.execSQL("DROP TABLE IF EXISTS faces");
                indexDb.execSQL("PRAGMA user_version = 2");
            }
        } catch (Throwable th) {
            // On an exception the cursor is closed before the rethrow. On the normal path it is
            // closed just after the try.
            try {
                throw th;
            } finally {
                kotlin.io.CloseableKt.closeFinally(version, th);
            }
        }
        version.close();
        // id is the media id, gen is the generation tag, has_face is stored as 0 or 1, and emb is
        // a nullable float blob.
        indexDb.execSQL("CREATE TABLE IF NOT EXISTS faces(\n                 id INTEGER PRIMARY KEY,\n                 gen INTEGER NOT NULL,\n                 has_face INTEGER NOT NULL,\n                 emb BLOB)");
        GalleryFaceDb.database = indexDb;
        return indexDb;
    }

    /** Fiche du média si elle existe pour cette génération, sinon null. */
    public static Pair getFaceRecord(Context context, long mediaId, long gen) {
        float[] vector;
        Cursor cursor =
                openDatabase(context).rawQuery("SELECT gen, has_face, emb FROM faces " +
                        "WHERE id = ?", new String[]{String.valueOf(mediaId)});
        Pair it = null;
        try {
            if (!cursor.moveToFirst()) {
                it = null;
            } else {
                // A row from another generation returns null, the same result as having no row at
                // all.
                if (cursor.getLong(0) != gen) {
                    it = null;
                } else {
                    if (cursor.isNull(2)) {
                        vector = null;
                    } else {
                        byte[] blob = cursor.getBlob(2);
                        ByteBuffer buf = ByteBuffer.wrap(blob).order(ByteOrder.LITTLE_ENDIAN);
                        // Each float takes 4 bytes. For example, a 512-byte blob gives 128 floats,
                        // and any trailing bytes beyond a multiple of 4 are ignored.
                        vector = new float[blob.length / 4];
                        for (int i = 0; i < vector.length; i++) {
                            vector[i] = buf.getFloat(i * 4);
                        }
                    }
                    boolean hasFace = cursor.getInt((int) 1) != 0;
                    // The first value of the pair is whether a face was found. The second is the
                    // vector, which is null when emb is NULL.
                    it = new Pair(hasFace, vector);
                }
            }
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                kotlin.io.CloseableKt.closeFinally(cursor, th);
            }
        }
        cursor.close();
        return it;
    }

    /** Embedding d'un visage détecté dans la photo, ou null. */
    public static float[] computeEmbedding(Context context, Bitmap photo, Rect face) {
        org.tensorflow.lite.Interpreter localInterpreter = loadModel(context);
        if (localInterpreter != null) {
            // Dimension 1 of the input shape is taken as both the width and the height of the
            // square image fed to the model.
            int inputSize = localInterpreter.getInputTensor((int) 0).shape()[1];
            int[] shape = localInterpreter.getOutputTensor((int) 0).shape();
            if (shape.length == 0) {
                throw new NoSuchElementException("Array is empty.");
            }
            // The embedding length is the last output dimension, so an output shape of [1, 192]
            // gives 192. An empty shape throws.
            int embeddingSize = shape[shape.length - 1];
            // marge de 20 % autour du visage
            double padX = face.width() * 0.2d;
            double padY = face.height() * 0.2d;
            // Example: a face 100 wide and 80 high gives padX 20 and padY 16. If its left edge is
            // at 10, left becomes max(0, 10 - 20) = 0, clamped to the photo edge.
            int left = Math.max(0, face.left - ((int) padX));
            int top = Math.max(0, face.top - ((int) padY));
            int right = Math.min(photo.getWidth(), face.right + (int) padX);
            int bottom = Math.min(photo.getHeight(), face.bottom + (int) padY);
            // If either side of the padded crop is under 24 px, the method returns null without
            // running the model.
            if (right - left >= 24 && bottom - top >= 24) {
                Bitmap bitmap = Bitmap.createBitmap(photo, left, top, right - left, bottom - top);
                Bitmap crop = Bitmap.createScaledBitmap(bitmap, inputSize, inputSize, true);
                int[] pixels = new int[inputSize * inputSize];
                crop.getPixels(pixels, 0, inputSize, 0, 0, inputSize, inputSize);
                float[] channels = new float[pixels.length * 3];
                for (int i = 0; i < pixels.length; i++) {
                    // Unpacks each ARGB pixel into R, G and B floats from 0 to 255, interleaved
                    // pixel by pixel. Alpha is dropped.
                    channels[i * 3] = (float) ((pixels[i] >> 16) & 255);
                    channels[(i * 3) + 1] = (float) ((pixels[i] >> 8) & 255);
                    channels[(i * 3) + 2] = (float) (pixels[i] & 255);
                }
                // The buffer holds 4 bytes per float, 3 channels per pixel, over inputSize squared
                // pixels. For 112 that is 112 * 112 * 12 = 150528 bytes. Native byte order is what
                // the interpreter expects.
                ByteBuffer buffer =
                        ByteBuffer.allocateDirect(inputSize * inputSize * 4 * 3).order(ByteOrder.nativeOrder());
                // A 112-pixel input gets fixed scaling, (v - 127.5) / 128, which maps 0 to about
                // -0.996 and 255 to about 0.996. Any other size is standardized per image.
                if (inputSize == 112) {
                    float[] values = channels;
                    for (int length = values.length, i2 = 0; i2 < length; i2++) {
                        float f = values[i2];
                        buffer.putFloat((f - 127.5f) / 128.0f);
                    }
                } else {
                    // standardisation : moyenne nulle, écart-type unitaire (au moins 1)
                    float[] values = channels;
                    double sum = 0.0d;
                    for (float f2 : values) {
                        sum += (double) f2;
                    }
                    double mean = sum / ((double) channels.length);
                    double variance = 0.0d;
                    for (float v : values) {
                        double diff = ((double) v) - mean;
                        variance += diff * diff;
                    }
                    // The floor of 1 prevents a division by zero on a flat image. For example, a
                    // crop of one colour has variance 0, and all its values become 0.
                    double std = Math.max(Math.sqrt(variance / ((double) channels.length)), 1.0d);
                    for (float v2 : values) {
                        buffer.putFloat((float) ((((double) v2) - mean) / std));
                    }
                }
                ((Buffer) buffer).rewind();
                // The rewind before this line resets the buffer position to 0, because the puts
                // left it at the end and the interpreter reads from the current position.
                float[][] out = {new float[embeddingSize]};
                try {
                    // Runs on the shared interpreter are serialized, since concurrent callers
                    // would otherwise use the same instance at once.
                    synchronized (localInterpreter) {
                        localInterpreter.run((Object) buffer, out);
                    }
                    return out[0];
                } catch (Throwable e) {
                    Log.w("GalleryFaces", "embed: " + e);
                    return null;
                }
            }
            return null;
        }
        return null;
    }

    /** Charge le modèle une seule fois ; null s'il est indisponible. */
    public static org.tensorflow.lite.Interpreter loadModel(Context context) {
        if (modelLoaded) {
            return interpreter;
        }
        // The flag is set before the try, so the asset is opened at most once per process, whether
        // the load succeeds or fails.
        modelLoaded = true;
        try {
            AssetFileDescriptor descriptor =
                    context.getAssets().openFd("models/mobilefacenet.tflite");
            // Maps the asset's byte range read-only from the APK. openFd requires the asset to be
            // stored uncompressed.
            MappedByteBuffer mapped =
                    descriptor.createInputStream().getChannel().map(FileChannel.MapMode.READ_ONLY, descriptor.getStartOffset(), descriptor.getDeclaredLength());
            // The mapping outlives the descriptor, which is closed with its stream.
            descriptor.close();
            // The interpreter runs with two threads.
            org.tensorflow.lite.Interpreter interpreterCreated =
                    new org.tensorflow.lite.Interpreter(mapped, new org.tensorflow.lite.Interpreter.Options().setNumThreads(2));
            int[] shape = interpreterCreated.getInputTensor((int) 0).shape();
            List inputShape = ArraysKt.toList(shape);
            int[] shape2 = interpreterCreated.getOutputTensor((int) 0).shape();
            List outputShape = ArraysKt.toList(shape2);
            Log.i("GalleryFaces", "mod" + "è" + "le facial chargé : entrée " +
                    inputShape + ", sortie " + outputShape);
            interpreter = interpreterCreated;
        } catch (Throwable e) {
            Log.w("GalleryFaces", "mod" + "è" + "le " +
                    "facial indisponible: " + e);
        }
        return interpreter;
    }

    public static void saveFaceRecord(Context context, long mediaId, long gen, boolean hasFace, float[] embedding) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", Long.valueOf(mediaId));
        contentValues.put("gen", Long.valueOf(gen));
        contentValues.put("has_face", Integer.valueOf(hasFace ? 1 : 0));
        byte[] bArr = null;
        if (embedding != null) {
            // Writes 4 little-endian bytes per float, the exact inverse of the decoding in
            // getFaceRecord.
            ByteBuffer buf =
                    ByteBuffer.allocate((embedding.length * 4)).order(ByteOrder.LITTLE_ENDIAN);
            for (float f : embedding) {
                buf.putFloat(f);
            }
            bArr = buf.array();
        }
        // A null embedding is stored as SQL NULL, and getFaceRecord then returns a null vector.
        contentValues.put("emb", bArr);
        // The value 5 is CONFLICT_REPLACE, so saving an existing id overwrites the whole record,
        // including its generation.
        openDatabase(context).insertWithOnConflict("faces", null, contentValues, 5);
    }
}
