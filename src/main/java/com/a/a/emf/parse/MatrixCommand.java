/*
 * Applies a world-transform record: after the superclass constructor reads from the reader, one
 * more int picks how the record matrix meets the canvas matrix. Drawing always sets the draw
 * state's flag and copies the six values into transformState. Mode 4 then defers to the inherited
 * drawing, mode 1 resets the canvas matrix, modes 2 and 3 combine the two matrices, and any other
 * mode does nothing more.
 */
package com.a.a.emf.parse;

import android.graphics.Matrix;

import com.example.drawing.CanvasPainter;

import java.io.IOException;

/** Modifies the world transform. */
public class MatrixCommand extends MatrixCommand2  {

	public static final int MODE_IDENTITY = 0x01;
	public static final int MODE_LEFT_MULTIPLY = 0x02;
	public static final int MODE_RIGHT_MULTIPLY = 0x03;
	public static final int MODE_SET = 0x04;

	 int matrixType;

	public MatrixCommand(DataReader reader) throws IOException {
		 super(reader);

		matrixType = reader.readInt();
	}

	@Override
	public void draw(CanvasPainter canvasAdapter, DrawState d) {

		d.setWorldTransformModified(true);

		canvasAdapter.transformState.scaleX = scaleX;
		canvasAdapter.transformState.skewY = skewY;
		canvasAdapter.transformState.skewX = skewX;
		canvasAdapter.transformState.scaleY = scaleY;
		canvasAdapter.transformState.transX = transX;
		canvasAdapter.transformState.transY = transY;


		if (4 == matrixType) {
			super.draw(canvasAdapter, d);
		} else {
			final Matrix transform;
			transform = new Matrix();

			// Row-major 3x3 order: scaleX, skewX, transX; skewY, scaleY, transY; then 0, 0, 1.
			transform.setValues(new float[]{scaleX, skewX, transX, skewY, scaleY, transY, 0, 0, 1});

			switch (matrixType) {
				case MODE_IDENTITY:
					canvasAdapter.resetMatrix();
					break;
				case MODE_LEFT_MULTIPLY:
					transform.postConcat(canvasAdapter
							.getMatrix());
					canvasAdapter.setTransform(transform);
					break;
				case MODE_RIGHT_MULTIPLY: {

					transform.preConcat(canvasAdapter
							.getMatrix());
					canvasAdapter.setTransform(transform);
					break;
				}
				default:
					break;
			}

		}
	}
}
