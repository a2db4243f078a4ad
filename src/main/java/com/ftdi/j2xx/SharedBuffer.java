/*
 * Holds one heap ByteBuffer that callers claim by an int id: acquire hands it out only when it is
 * free, and release frees it only for the id that claimed it.
 */
package com.ftdi.j2xx;

import java.nio.ByteBuffer;

class SharedBuffer {

  private ByteBuffer buffer;
  private int count; // number of bytes held in the buffer
  private boolean inUse;
  private int owner;

  public SharedBuffer(int initBufferSize) {
    this.buffer = ByteBuffer.allocate(initBufferSize);
    setCount(0);
  }

  void setOwner(int o) {
    this.owner = o;
  }

  ByteBuffer getBuffer() {
    return buffer;
  }

  int getCount() {
    return count;
  }

  void setCount(int count) {
    this.count = count;
  }

  synchronized void reset() {
    buffer.clear();
    setCount(0);
  }

  synchronized boolean isInUse() {
    return inUse;
  }

  /**
   * Returns null instead of blocking while the buffer is held, so callers must check the result
   * before using it.
   */
  synchronized ByteBuffer acquire(int newOwner) {
    ByteBuffer ret = null;
    if (!inUse) {
      inUse = true;
      owner = newOwner;
      ret = buffer;
    }
    return ret;
  }

  synchronized boolean release(int caller) {
    boolean ret = false;
    if (inUse && caller == owner) {
      inUse = false;
      ret = true;
    }
    return ret;
  }

}
