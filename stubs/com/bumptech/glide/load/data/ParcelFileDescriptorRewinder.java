// Stand-in for the image loading library's descriptor rewinder: hands out the descriptor positioned
// at its start. Each call gives a duplicate, so a reader that closes its stream leaves the original
// open for the next one.
package com.bumptech.glide.load.data;

import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;

public final class ParcelFileDescriptorRewinder {

  private final ParcelFileDescriptor descriptor;

  public ParcelFileDescriptorRewinder(ParcelFileDescriptor descriptor) {
    this.descriptor = descriptor;
  }

  public ParcelFileDescriptor rewindAndGet() throws IOException {
    // Glide's returns the same descriptor, not a dup.
    ParcelFileDescriptor duplicate = descriptor.dup();
    new FileInputStream(duplicate.getFileDescriptor()).getChannel().position(0);
    return duplicate;
  }
}
