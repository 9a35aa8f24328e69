package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class b_2 implements c_2.a_2 {

  public final ArrayPool b;
  public final ParcelFileDescriptorRewinder a;

  public b_2(
      ParcelFileDescriptorRewinder rewinder, ArrayPool byteArrayPool) {
    this.a = rewinder;
    this.b = byteArrayPool;
  }

  /**
   * Same steps as the type reader, but the pool also lends the parser temporary buffers. Returns
   * -1 when this parser cannot tell.
   */
  public final int a(ImageHeaderParser parser) throws IOException {
    RecyclableBufferedInputStream is = null;
    try {
      is =
          new RecyclableBufferedInputStream(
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
