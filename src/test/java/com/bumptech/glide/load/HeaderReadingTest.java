/*
 * Checks that ImageHeaderParserUtils gives each parser in a list the data from its first byte,
 * whether it reads a stream that can't mark or a file descriptor through a rewinder. SKIPPER is
 * always tried first, consumes three bytes and recognises nothing. SIGNATURE therefore finds the
 * PNG bytes only if the utilities rewind between parsers. A null stream, or a list holding only
 * SKIPPER, must end in UNKNOWN and -1.
 */
package com.bumptech.glide.load;

import static org.junit.Assert.assertEquals;

import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

@RunWith(RobolectricTestRunner.class)
public class HeaderReadingTest {

  /**
   * SIGNATURE compares only the first four bytes; a stream left three bytes in after SKIPPER would
   * hand it bytes 3 to 6, which don't match.
   */
  private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

  /** Reads past the start and knows nothing, so a later parser only works after a reset. */
  private static final ImageHeaderParser SKIPPER = new ImageHeaderParser() {
    public ImageType getType(InputStream is) throws IOException {
      // The skip is never undone here, so any rewind has to come from the caller.
      is.skip(3);
      return ImageType.UNKNOWN;
    }

    public int getOrientation(InputStream is, ArrayPool pool) throws IOException {
      is.skip(3);
      return -1;
    }
  };

  /** Knows the PNG signature; its orientation is 6 for a PNG. */
  private static final ImageHeaderParser SIGNATURE = new ImageHeaderParser() {
    public ImageType getType(InputStream is) throws IOException {
      byte[] head = new byte[4];
      // A short read, such as on data under four bytes long, counts as UNKNOWN.
      return is.read(head) == 4 && Arrays.equals(head, Arrays.copyOf(PNG, 4)) ? ImageType.PNG : ImageType.UNKNOWN;
    }

    public int getOrientation(InputStream is, ArrayPool pool) throws IOException {
      return getType(is) == ImageType.PNG ? 6 : -1;
    }
  };

  /**
   * SKIPPER comes first, so a pass shows that the start was restored before SIGNATURE read.
   */
  private final List<ImageHeaderParser> parsers = Arrays.asList(SKIPPER, SIGNATURE);
  private final ArrayPool pool = new ArrayPool();

  /**
   * markSupported reports false, so the stream can't be rewound by mark and reset on its own; the
   * pass depends on ImageHeaderParserUtils handling that.
   */
  private static InputStream unmarkable(byte[] data) {
    return new FilterInputStream(new ByteArrayInputStream(data)) {
      @Override
      public boolean markSupported() {
        return false;
      }
    };
  }

  @Test
  public void streamIsResetBetweenParsers() throws IOException {
    assertEquals(ImageType.PNG, ImageHeaderParserUtils.getType(parsers, unmarkable(PNG), pool));
    assertEquals(6, ImageHeaderParserUtils.getOrientation(parsers, unmarkable(PNG), pool));
  }

  @Test
  public void descriptorIsRewoundForEachParser() throws IOException {
    // The temp file holds the same seven bytes, and one rewinder serves both the type read and the
    // orientation read.
    File file = File.createTempFile("header", ".png");
    file.deleteOnExit();
    Files.write(file.toPath(), PNG);
    ParcelFileDescriptorRewinder rewinder = new ParcelFileDescriptorRewinder(
        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));

    assertEquals(ImageType.PNG, ImageHeaderParserUtils.getTypeInternal(
        parsers, new ParcelFileDescriptorTypeReader(rewinder, pool)));
    assertEquals(6, ImageHeaderParserUtils.getOrientationInternal(
        parsers, new ParcelFileDescriptorOrientationReader(rewinder, pool)));
  }

  @Test
  public void nothingKnownEndsUnknown() throws IOException {
    List<ImageHeaderParser> blind = Collections.singletonList(SKIPPER);
    // With no stream the utilities answer UNKNOWN and -1.
    assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.getType(parsers, null, pool));
    assertEquals(-1, ImageHeaderParserUtils.getOrientation(parsers, null, pool));
    // SKIPPER alone recognises nothing, so its answers come through unchanged.
    assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.getType(blind, unmarkable(PNG), pool));
    assertEquals(-1, ImageHeaderParserUtils.getOrientation(blind, unmarkable(PNG), pool));
  }
}
