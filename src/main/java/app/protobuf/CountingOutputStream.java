package app.protobuf;

import java.io.OutputStream;

/**
 * An {@link java.io.OutputStream} that simply counts written bytes without actually doing anything
 * with them.
 */
public final class CountingOutputStream extends OutputStream {

    public long count = 0L;

    @Override
    public void write(int b) {
        count += 1;
    }

    @Override
    public void write(byte[] b) {
        count += b.length;
    }

    @Override
    public void write(byte[] b, int off, int len) {
        // The (off + len) < 0 check catches int overflow when off and len are both large, which
        // the sum check alone would miss.
        if (off < 0 || off > b.length || len < 0 ||
                (off + len) > b.length || (off + len) < 0) {
            throw new IndexOutOfBoundsException();
        }
        count += len;
    }
}
