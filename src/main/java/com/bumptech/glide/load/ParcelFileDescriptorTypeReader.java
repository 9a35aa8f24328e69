/*
 * Reports the image type for one parser per call. Each call opens a new FileInputStream on the
 * rewound descriptor and buffers it with arrays from the shared ArrayPool, so getTypeInternal can
 * offer the same bytes to each parser in list order.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

/**
 * Reads the image type from a rewindable file descriptor using an {@link ImageHeaderParser}.
 */
public final class ParcelFileDescriptorTypeReader implements ImageHeaderParserUtils.TypeReader {

  public final ArrayPool byteArrayPool;
  public final ParcelFileDescriptorRewinder rewinder;

  public ParcelFileDescriptorTypeReader(
      ParcelFileDescriptorRewinder rewinder, ArrayPool byteArrayPool) {
    this.rewinder = rewinder;
    this.byteArrayPool = byteArrayPool;
  }

  public final ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
    RecyclableBufferedInputStream is = null;
    try {
      is =
          new RecyclableBufferedInputStream(
              new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
      return parser.getType(is);
    } finally {
      if (is != null) {
        try {
          // An IOException while closing is dropped so it cannot hide the detected type or an
          // error thrown by the parser.
          is.close();
        } catch (IOException ignored) {
          // Ignored.
        }
      }
      // Rewinding in finally leaves the descriptor at its start whether getType returned or threw.
      rewinder.rewindAndGet();
    }
  }
}
