// Stand-in for the image loading library's header parser interface: the parsers themselves come
// from the caller, this file only gives their shape.
package com.bumptech.glide.load;

import java.io.IOException;
import java.io.InputStream;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public interface ImageHeaderParser {

  enum ImageType { GIF, JPEG, PNG, UNKNOWN }

  ImageType getType(InputStream is) throws IOException;

  int getOrientation(InputStream is, ArrayPool byteArrayPool) throws IOException;
}
