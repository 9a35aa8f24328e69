package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

/**
 * Runs a list of header parsers over one image source, in list order, and returns the first answer
 * that is not the "unknown" value.
 */
public final class ImageHeaderParserUtils {

  /**
   * Returns the orientation for the image from the given {@link InputStream} or -1 if the
   * orientation could not be parsed.
   *
   * @param parsers A list of {@link ImageHeaderParser}s to use to parse the orientation.
   * @param is The {@link InputStream} to parse the orientation from. Will be reset before this
   *     method returns.
   * @param byteArrayPool A {@link ArrayPool} to obtain a temporary buffer.
   * @throws IOException If the data cannot be read from the stream.
   */
  public static int getOrientation(
      List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool)
      throws IOException {
    // A null stream gives -1 without consulting any parser, and an empty list also ends at -1.
    if (is == null) {
      return -1;
    }
    // The wrapper adds mark and reset support, buffering with arrays from the pool.
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    // This is 5,242,880 bytes. A parser reading past it may void the mark, and then the reset
    // fails.
    int maxMarkSize = 5 * 1024 * 1024;
    is.mark(maxMarkSize);

    int size = parsers.size();

    // List order is priority, so the first answer other than -1 wins.
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      try {
        int orientation = parser.getOrientation(is, byteArrayPool);
        if (orientation != -1) {
          return orientation;
        }
      } finally {
        // Reset in finally so every later parser, and the caller, starts at the mark even after a
        // parser throws.
        is.reset();
      }
    }

    return -1;
  }

  /**
   * Same steps as getOrientation, but asks for the image type, with UNKNOWN where getOrientation
   * uses -1. A null stream gives UNKNOWN, and so does an empty list.
   */
  public static ImageType getType(
      List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool)
      throws IOException {
    if (is == null) {
      return ImageType.UNKNOWN;
    }

    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    // Same 5 MiB mark limit as getOrientation, so the reset after each parser holds only while a
    // parser stays within it.
    int maxMarkSize = 5 * 1024 * 1024;
    is.mark(maxMarkSize);

    int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      try {
        ImageType type = parser.getType(is);
        if (type != ImageType.UNKNOWN) {
          return type;
        }
      } finally {
        is.reset();
      }
    }

    return ImageType.UNKNOWN;
  }

  /**
   * Asks each parser through the reader and returns the first answer other than -1, or -1 for an
   * empty list. An exception from the reader ends the loop.
   */
  public static int getOrientationInternal(List<ImageHeaderParser> parsers, OrientationReader
      reader) throws IOException {
    int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      // The reader rewinds the descriptor itself, so no mark is needed.
      int orientation = reader.getOrientation(parser);
      if (orientation != -1) {
        return orientation;
      }
    }

    return -1;
  }

  /**
   * Same loop as getOrientationInternal for the image type. UNKNOWN is returned when no parser
   * knows the type or the list is empty.
   */
  public static ImageType getTypeInternal(List<ImageHeaderParser> parsers,
      TypeReader reader) throws IOException {
    int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      ImageType type = reader.getType(parser);
      if (type != ImageType.UNKNOWN) {
        return type;
      }
    }

    return ImageType.UNKNOWN;
  }

  /**
   * Gives one parser the image source and returns its orientation, or -1 when the parser cannot
   * tell.
   */
  public interface OrientationReader {

    int getOrientation(ImageHeaderParser parser) throws IOException;
  }

  /**
   * Gives one parser the image source and returns its type, or UNKNOWN when the parser cannot
   * tell.
   */
  public interface TypeReader {

    ImageType getType(ImageHeaderParser parser) throws IOException;
  }
}
