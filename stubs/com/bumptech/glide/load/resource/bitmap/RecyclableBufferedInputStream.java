// Stand-in for the image loading library's RecyclableBufferedInputStream: mark and reset over any
// stream, on the JDK's buffered stream with its first buffer lent by the pool.
package com.bumptech.glide.load.resource.bitmap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public final class RecyclableBufferedInputStream extends BufferedInputStream {

  private final ArrayPool pool;
  private final byte[] lent;

  public RecyclableBufferedInputStream(InputStream in, ArrayPool pool) {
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
