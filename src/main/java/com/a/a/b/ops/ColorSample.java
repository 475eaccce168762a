/*
 * Mutable position and RGBA channels tied to one fixed GradientFillRecord.
 */
package com.a.a.b.ops;

class ColorSample {

  final GradientFillRecord palette;
  int x;
  int y;
  int red;
  int green;
  int blue;
  int alpha;

  ColorSample (GradientFillRecord palette) {
    this.palette = palette;
  }
}
