package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

/**
 * Reads the image type from a rewindable file descriptor using an {@link ImageHeaderParser}.
 */
public final class a_2 implements c_2.b_2 {

  public final ArrayPool b;
  public final ParcelFileDescriptorRewinder a;

  public a_2(ParcelFileDescriptorRewinder rewinder, ArrayPool byteArrayPool) {
    this.a = rewinder;
    this.b = byteArrayPool;
  }

  /**
   * Opens a fresh stream over the rewound descriptor for a single parser. The finally block
   * rewinds again even when parsing throws, so the next reader starts at offset zero.
   */
  public final ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
    RecyclableBufferedInputStream is = null;
    try {
      is =
          new RecyclableBufferedInputStream(
              new FileInputStream(a.rewindAndGet().getFileDescriptor()), b);
      return parser.getType(is);
    } finally {
      if (is != null) {
        try {
          // A failed close is dropped so it cannot replace the parser's result or exception.
          is.close();
        } catch (IOException ignored) {
          // Ignored.
        }
      }
      a.rewindAndGet();
    }
  }
}
