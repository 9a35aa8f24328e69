/*
 * Reads an image's orientation from a rewindable file descriptor with one ImageHeaderParser per
 * call. Each call wraps the descriptor in a fresh stream that takes its buffers from the pool, so
 * ImageHeaderParserUtils.getOrientationInternal can try each parser from the start of the data.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class ParcelFileDescriptorOrientationReader
    implements ImageHeaderParserUtils.OrientationReader {

  public final ArrayPool byteArrayPool;
  public final ParcelFileDescriptorRewinder rewinder;

  public ParcelFileDescriptorOrientationReader(
      ParcelFileDescriptorRewinder rewinder, ArrayPool byteArrayPool) {
    this.rewinder = rewinder;
    this.byteArrayPool = byteArrayPool;
  }

  public final int getOrientation(ImageHeaderParser parser) throws IOException {
    RecyclableBufferedInputStream is = null;
    try {
      is =
          new RecyclableBufferedInputStream(
              new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
      return parser.getOrientation(is, byteArrayPool);
    } finally {
      if (is != null) {
        try {
          // Close errors are swallowed so they never replace the parsed value or the parser's own
          // exception.
          is.close();
        } catch (IOException ignored) {
          // Ignored.
        }
      }
      // This runs even when parsing throws, so the next parser also starts at offset zero.
      rewinder.rewindAndGet();
    }
  }
}
