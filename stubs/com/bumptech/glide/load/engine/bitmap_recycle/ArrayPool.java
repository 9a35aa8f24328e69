// Stand-in for the image loading library's ArrayPool: lends byte buffers and takes them back.
package com.bumptech.glide.load.engine.bitmap_recycle;

import java.util.ArrayDeque;

public final class ArrayPool {

  private final ArrayDeque<byte[]> free = new ArrayDeque<>();

  public synchronized byte[] get(int size) {
    byte[] buffer = free.poll();
    return buffer != null && buffer.length >= size ? buffer : new byte[size];
  }

  public synchronized void put(byte[] buffer) {
    free.push(buffer);
  }
}
