package image;

import a4.l_2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.nio.ByteBuffer;

import app.peldenex.util.PeldeNexUtils;

import x9.n_2;

/**
 * Mode 0 retries a failed decode with BitmapFactory and returns a successful default decode
 * untouched. Every other mode passes the default result through g_2.e with the mirror mode.
 */
public final class SwitchingBitmapDecoder extends l_2 {
    public final int mode;

    public SwitchingBitmapDecoder(n_2 target, int mode) {
        super(target, 2);
        this.mode = mode;
    }

    @Override
    public final Bitmap h(ByteBuffer byteBuffer, DecodeOptions decodeOptions) {
        switch (this.mode) {
            case 0:
                Bitmap decoded = super.h(byteBuffer, decodeOptions);
                if (decoded == null) {
                    // Fall back to BitmapFactory when the default decoder fails.
                    int remaining = byteBuffer.remaining();
                    byte[] bytes = new byte[remaining];
                    // Reading advances the buffer, and the rewind sets its position back to 0 for
                    // later readers.
                    byteBuffer.get(bytes);
                    byteBuffer.rewind();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The fallback always decodes to 32-bit ARGB, whatever the source format.
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap fallback = BitmapFactory.decodeByteArray(bytes, 0, remaining, options);
                    if (fallback == null) return null;
                    // Only a nonzero rotation costs a second bitmap. The unrotated original is
                    // recycled once the rotated copy exists, so it must not be used after this.
                    if (decodeOptions.rotationDegrees != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(decodeOptions.rotationDegrees);
                        // The filter flag smooths pixels for rotations that are not multiples of
                        // 90.
                        Bitmap rotated = Bitmap.createBitmap(fallback, 0, 0, fallback.getWidth(), fallback.getHeight(),
                                matrix, true);
                        fallback.recycle();
                        return PeldeNexUtils.rotateBitmapByExif(rotated, decodeOptions.mirrorMode);
                    }
                    return PeldeNexUtils.rotateBitmapByExif(fallback, decodeOptions.mirrorMode);
                }
                return decoded;
            default:
                return PeldeNexUtils.rotateBitmapByExif(super.h(byteBuffer, decodeOptions), decodeOptions.mirrorMode);
        }
    }
}
