// Stand-in for the image loading library's markable stream: mark and reset over any stream, on the
// JDK's buffered stream with its first buffer lent by the pool.
package stream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import pool.ByteArrayPool;

public final class MarkableInputStream extends BufferedInputStream {

  private final ByteArrayPool pool;
  private final byte[] lent;

  public MarkableInputStream(InputStream in, ByteArrayPool pool) {
    super(in, 1);
    this.pool = pool;
    this.lent = pool.get(64 * 1024);
    buf = lent;
  }

  @Override
  public void close() throws IOException {
    super.close();
    pool.put(lent);
  }
}
