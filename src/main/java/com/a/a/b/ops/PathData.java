/*
 * Holds a flags value and an int index array; the one-argument constructor uses DEFAULT_FLAGS. The
 * array is stored and returned by reference, so callers share it.
 */
package com.a.a.b.ops;

public class PathData {

  public static final short DEFAULT_FLAGS = 0x300;

  private short flags;

  private int[] indices;

  public PathData(short flags, int[] indices) {

    this.flags = flags;
    this.indices = indices;

  }

  public PathData(int[] indices) {

    this.flags = DEFAULT_FLAGS;
    this.indices = indices;
  }

  public short getFlags() {

    return this.flags;
  }

  public int[] getIndices() {

    return this.indices;
  }

  public void setIndices(int[] pointIdxs) {

    this.indices = pointIdxs;

  }

  public void setFlags(short flag) {

    this.flags = flag;
  }

}
