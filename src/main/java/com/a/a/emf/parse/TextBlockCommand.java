/*
 * Parses a text block record into a bounds rectangle, three layout ints and an array of runs, then
 * draws each run as its own TextCommand. The pos counter tracks the byte offset within the record,
 * so the reader can skip forward to each run's text and per-character values.
 */
package com.a.a.emf.parse;

import android.graphics.Rect;

import com.example.drawing.CanvasPainter;

import java.io.IOException;

public class TextBlockCommand extends Command {

	Rect bounds = null;

	int ascent;

	int descent;

	int spacing;

	int runCount;

	TextRun[] runs = null;

	public TextBlockCommand(DataReader reader) throws IOException {

		bounds = new Rect(reader.readInt(), reader.readInt(), reader.readInt(), reader.readInt());

		ascent = reader.readInt();
		descent = reader.readInt();
		spacing = reader.readInt();
		runCount = reader.readInt();

		runs = new TextRun[runCount];
		int pos = 40; // bytes read before the first run

		for (int i = 0; i < runCount; i++) {
			runs[i] = new TextRun(this);
			runs[i].startX = reader.readInt();
			runs[i].startY = reader.readInt();
			runs[i].textLength = reader.readInt();
			runs[i].dataOffset = reader.readInt();
			runs[i].flags = reader.readInt();
			runs[i].bounds = new Rect(reader.readInt(), reader.readInt(), reader.readInt(), reader.readInt());
			runs[i].extraSize = reader.readInt();
			// Each run header is ten ints, or 40 bytes: position, length, data offset, flags, four
			// bounds values and extraSize.
			pos += 40;
			// dataOffset and extraSize are treated as record offsets, and the reader only ever
			// skips forward: with pos 80 and dataOffset 96 it skips 16 bytes.
			if (runs[i].dataOffset > pos) { // skip to the text data
				reader.skip(runs[i].dataOffset - pos);
			}
			pos = Math.max(pos, runs[i].dataOffset);
			byte[] data = new byte[runs[i].textLength];
			reader.read(data);
			// ISO-8859-1 maps each byte to one char, so the string has exactly textLength chars.
			runs[i].text = new String(data, java.nio.charset.StandardCharsets.ISO_8859_1);
			pos += runs[i].textLength;

			if (runs[i].extraSize > pos) { // skip to the per-character values
				reader.skip(runs[i].extraSize - pos);
				pos = runs[i].extraSize;
			}
			// one value per character
			runs[i].values = new int[runs[i].textLength];
			for (int e = 0; e < runs[i].textLength; e++) {
				runs[i].values[e] = reader.readInt();
			}
			pos += 4 * runs[i].textLength;

		}

	}

	@Override
	public void draw(CanvasPainter canvasAdapter, DrawState d) {
		if (runCount > 0) {

			for (int i = 0; i != runCount; i++) {
				new TextCommand(runs[i].startX, runs[i].startY, runs[i].text,
						runs[i].flags, runs[i].bounds.left, runs[i].bounds.top,
						runs[i].bounds.right, runs[i].bounds.bottom).draw(
						canvasAdapter, d);
			}

		}

	}

}
