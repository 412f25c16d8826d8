// Stand-in for the Flutter engine's image decoder base class (R8 name a4.l_2), used by the dead
// image.SwitchingBitmapDecoder and HeaderDecodedListener: it holds the native image target and
// decodes a buffer with the platform's BitmapFactory.
package a4;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;

import image.DecodeOptions;

public class l_2 {
    public final Object q;

    public l_2(Object target, int kind) {
        this.q = target;
    }

    public Bitmap h(ByteBuffer buffer, DecodeOptions options) {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.duplicate().get(bytes);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
