package image;

/**
 * This is a plain mutable holder. A rotationDegrees of 0 skips the rotation step in the
 * BitmapFactory fallback.
 */
public final class DecodeOptions {
    public int maxWidth;
    public int maxHeight;
    public int rotationDegrees;
    public String formatName;
    public int mirrorMode;
    public int targetWidth;
    public int targetHeight;
}
