package image;

import a4.l_2;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.util.Size;

import io.flutter.embedding.engine.FlutterJNI;

import x9.n_2;

public final class HeaderDecodedListener implements ImageDecoder.OnHeaderDecodedListener {
    public final l_2 decoder;

    public HeaderDecodedListener(l_2 decoder) {
        this.decoder = decoder;
    }

    @Override
    public final void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        // sRGB output and allocator 1 (ImageDecoder.ALLOCATOR_SOFTWARE) are set on every call,
        // even when no target is present.
        imageDecoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
        imageDecoder.setAllocator(1);
        n_2 target = (n_2) this.decoder.q;
        if (target == null) {
            return;
        }
        // Width and height come from the header, before any pixel data is decoded.
        Size size = imageInfo.getSize();
        int width = size.getWidth();
        int height = size.getHeight();
        FlutterJNI.b(target.a, width, height);
    }
}
