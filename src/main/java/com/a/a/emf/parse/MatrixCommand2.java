/*
 * Reads six floats forming a 2D affine transform. On replay it installs them on the painter as a
 * Matrix, copies each value into the painter's transformState and clears the
 * world-transform-modified flag.
 */
package com.a.a.emf.parse;

import android.graphics.Matrix;

import com.example.drawing.CanvasPainter;

import java.io.IOException;

public class MatrixCommand2 extends Command {
    float scaleX;
    float scaleY;
    float skewX;
    float skewY;
    float transX;
    float transY;

    /**
     * Values are read in the order scaleX, skewY, skewX, scaleY, transX, transY.
     */
    public MatrixCommand2(DataReader reader) throws IOException {
        this.scaleX = reader.readFloat();
        this.skewY = reader.readFloat();
        this.skewX = reader.readFloat();
        this.scaleY = reader.readFloat();
        this.transX = reader.readFloat();
        this.transY = reader.readFloat();
    }

    @Override
    public void draw(CanvasPainter canvasPainter, DrawState graphicsState) {
        graphicsState.setWorldTransformModified(false);
        canvasPainter.transformState.scaleX = this.scaleX;
        canvasPainter.transformState.skewY = this.skewY;
        canvasPainter.transformState.skewX = this.skewX;
        canvasPainter.transformState.scaleY = this.scaleY;
        canvasPainter.transformState.transX = this.transX;
        canvasPainter.transformState.transY = this.transY;
        Matrix m = new Matrix();
        // Matrix.setValues takes row-major order, so a point (x, y) maps to (scaleX*x + skewX*y +
        // transX, skewY*x + scaleY*y + transY).
        m.setValues(new float[]{this.scaleX, this.skewX, this.transX, this.skewY, this.scaleY, this.transY, 0.0f, 0.0f, 1.0f});
        canvasPainter.setTransform(m);
    }
}
