/*
 * Persists app data on the device: the outcome of a multi-image pick goes into a private
 * SharedPreferences file, and 16-bit mono PCM goes into a WAV file in the cache directory. The WAV
 * header always declares 16000 Hz, so audio captured at another rate should go through resample
 * first or it plays at the wrong speed. The two little-endian helpers build the header's numeric
 * fields.
 */
package app.telephony;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class AppStorage {

    /**
     * Supplies both the SharedPreferences file and the cache directory; the Activity constructor
     * just stores the activity as this Context.
     */
    public final Context context;

    public AppStorage(Context context) {
        this.context = context;
    }

    public AppStorage(Activity activity) {
        this.context = activity;
    }

    // Purpose: stores multi-image picker results.
    public void savePickerResult(ArrayList<String> paths, String errorCode, String errorMessage) {
        // Each call opens a fresh editor without clearing, so a key passed as null keeps whatever
        // an earlier call stored until clearPickerPrefs runs.
        final SharedPreferences.Editor editor =
                context.getSharedPreferences("flutter_image_picker_shared_preference", Context.MODE_PRIVATE).edit();

        if (paths != null) {
            // A set drops duplicates and order, e.g. paths [a, b, a] are stored as {a, b}.
            final Set<String> pathSet = new HashSet<>(paths);
            editor.putStringSet("flutter_image_picker_image_path", pathSet);
        }
        if (errorCode != null) {
            editor.putString("flutter_image_picker_error_code", errorCode);
        }
        if (errorMessage != null) {
            editor.putString("flutter_image_picker_error_message", errorMessage);
        }

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // it does not block the caller.
        editor.apply();
    }

    // Purpose: clears multi-image picker results.
    public void clearPickerPrefs() {
        // clear removes every key in this preferences file, not only the three written by
        // savePickerResult.
        context.getSharedPreferences("flutter_image_picker_shared_preference", Context.MODE_PRIVATE).edit().clear().apply();
    }

    // Purpose: saves 16 kHz mono PCM as a temporary WAV file for STT.
    public String writeWavFile(short[] rawPcm) throws IOException {
        short[] pcm = rawPcm;
        // Two bytes per 16-bit sample, e.g. one second of 16000 samples gives 32000 data bytes.
        int dataSize = pcm.length * 2;
        File wavFile = new File(context.getCacheDir(), "vm_stt_" + System.currentTimeMillis() + ".wav");
        try (RandomAccessFile raf = new RandomAccessFile(wavFile, "rw")) {
            // Truncates an existing file of the same name so no stale bytes trail the new data.
            raf.setLength(0);
            raf.writeBytes("RIFF");
            // The RIFF size counts everything after this field: "WAVE" (4) + fmt header (8) + fmt
            // body (16) + data header (8) = 36 plus the samples, e.g. 32000 + 36 = 32036.
            raf.write(intToLeBytes(dataSize + 36));
            raf.writeBytes("WAVE");
            raf.writeBytes("fmt ");
            // Fields in standard WAV order: fmt body size 16, format 1 (PCM), 1 channel, 16000 Hz,
            // byte rate 16000 × 2 = 32000, block align 2, 16 bits per sample.
            raf.write(intToLeBytes(16));
            raf.write(shortToLeBytes(1));
            raf.write(shortToLeBytes(1));
            raf.write(intToLeBytes(16000));
            raf.write(intToLeBytes(16000 * 2));
            raf.write(shortToLeBytes(2));
            raf.write(shortToLeBytes(16));
            raf.writeBytes("data");
            raf.write(intToLeBytes(dataSize));
            // WAV samples are little-endian, so the buffer is switched from Java's default
            // big-endian before filling it and writing it in one call.
            ByteBuffer bb = ByteBuffer.allocate(dataSize).order(ByteOrder.LITTLE_ENDIAN);
            for (short s : pcm) bb.putShort(s);
            raf.write(bb.array());
        }
        return wavFile.getAbsolutePath();
    }

    // Linear-interpolation resampling to 16 kHz.
    public static short[] resample(short[] src, int fromRate) {
        // Empty input or a non-positive rate returns the same array instance, not a copy.
        if (src.length == 0 || fromRate <= 0) return src;
        // The long cast keeps length × 16000 from overflowing int, e.g. 44100 samples at 44100 Hz
        // give 16000.
        int dstLen = (int) ((long) src.length * 16000 / fromRate);
        // Very short input can round to nothing, e.g. 2 samples at 48000 Hz give 2 × 16000 / 48000
        // = 0.
        if (dstLen <= 0) return new short[0];
        short[] dst = new short[dstLen];
        double ratio = (double) fromRate / 16000;
        for (int i = 0; i < dstLen; i++) {
            // Each output index maps back to a fractional source position, e.g. from 8000 Hz ratio
            // is 0.5, so i = 3 reads position 1.5, halfway between src[1] and src[2].
            double srcPos = i * ratio;
            int idx = (int) srcPos;
            short s0 = src[idx];
            // The final source sample has no right neighbour, so it is repeated instead of read
            // past the end.
            short s1 = idx + 1 < src.length ? src[idx + 1] : s0;
            // The blended value is truncated toward zero by the short cast.
            dst[i] = (short) (s0 + (s1 - s0) * (srcPos - idx));
        }
        return dst;
    }

    /**
     * Low byte first, e.g. 32036 (0x7D24) becomes 24 7D 00 00.
     */
    public static byte[] intToLeBytes(int v) {
        return new byte[]{(byte)v, (byte)(v >> 8), (byte)(v >> 16), (byte)(v >> 24)};
    }

    // The high byte is always written as zero.
    public static byte[] shortToLeBytes(int v) {
        return new byte[]{(byte)v, (byte)0};
    }

}
