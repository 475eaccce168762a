/*
 * Reads six ints and then either skips the rest of the record or decodes a bitmap from it. When
 * played, it queues a pattern brush of style 3 built from that bitmap, or an empty BaseRecord if
 * no bitmap was loaded.
 */
package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

import java.io.IOException;

public class DibRecord extends Command{
	BitmapImage image;
	int brushIndex,
	usage,
	bmiOffset,
	bmiSize,
	bitsOffset,
	bitsSize;

	public DibRecord(DataReader reader, int size) throws IOException{
		brushIndex = reader.readInt();
		usage = reader.readInt();
		bmiOffset = reader.readInt();
		bmiSize = reader.readInt();

		bitsOffset = reader.readInt();
		bitsSize = reader.readInt();

		// size becomes the byte count left after the 32 already counted; for example a size of 120
		// leaves 88 to skip or buffer.
		size-=32;
		// Without header or bits, the remainder is skipped so the reader ends at the record's end.
		if(bmiSize <= 0 || bitsSize <= 0)
			reader.skip(size);
		else{
			if(size > 0){
				reader.startBuffer(size);
				image = new BitmapImage(reader);
			}
		}

	}

	@Override
	public void draw(CanvasPainter painter, DrawState state) {
		// a monochrome pattern, drawn in the text and background colours
		state.addCommand(image != null && image.isLoaded() ? new PatternBrush(image, 3) : new BaseRecord());
	}

}
