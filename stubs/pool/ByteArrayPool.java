// Stand-in for the image loading library's byte array pool: lends buffers and takes them back.
package pool;

import java.util.ArrayDeque;

public final class ByteArrayPool {

  private final ArrayDeque<byte[]> free = new ArrayDeque<>();

  public synchronized byte[] get(int size) {
    byte[] buffer = free.poll();
    return buffer != null && buffer.length >= size ? buffer : new byte[size];
  }

  public synchronized void put(byte[] buffer) {
    free.push(buffer);
  }
}
