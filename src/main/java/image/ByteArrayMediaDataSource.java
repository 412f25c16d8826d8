package image;

import android.media.MediaDataSource;

public final class ByteArrayMediaDataSource extends MediaDataSource {
    public final byte[] data;

    public ByteArrayMediaDataSource(byte[] data) {
        this.data = data;
    }

    public final void close() {
    }

    public final long getSize() {
        return this.data.length;
    }

    public final int readAt(long position, byte[] buffer, int offset, int size) {
        byte[] source = this.data;
        // A position at or past the end returns -1, which signals end of data.
        if (position >= source.length) {
            return -1;
        }
        // Reads near the end are clipped. With 10 bytes, position 8 and size 5, 2 bytes are copied
        // and 2 is returned.
        if (position + size > source.length) {
            size = (int) (source.length - position);
        }
        System.arraycopy(source, (int) position, buffer, offset, size);
        return size;
    }
}
