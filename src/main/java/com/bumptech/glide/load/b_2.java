package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;

import pool.ByteArrayPool;
import stream.MarkableInputStream;

public final class b_2 implements c_2.a_2 {

  public final ByteArrayPool b;
  public final ParcelFileDescriptorRewinder a;

  public b_2(
      ParcelFileDescriptorRewinder rewinder, ByteArrayPool byteArrayPool) {
    this.a = rewinder;
    this.b = byteArrayPool;
  }

  /**
   * Same steps as the type reader, but the pool also lends the parser temporary buffers. Returns
   * -1 when this parser cannot tell.
   */
  public final int a(ImageHeaderParser parser) throws IOException {
    MarkableInputStream is = null;
    try {
      is =
          new MarkableInputStream(
              new FileInputStream(a.rewindAndGet().getFileDescriptor()), b);
      return parser.getOrientation(is, b);
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException ignored) {
          // Ignored.
        }
      }
      a.rewindAndGet();
    }
  }
}
