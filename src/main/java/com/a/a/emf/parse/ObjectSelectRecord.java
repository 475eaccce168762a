package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

class ObjectSelectRecord extends Command {
	int objectIndex;

	/**
	 * Index 13 also resets the fill style. Every index is applied as an effect.
	 */
	public static void deleteOrSelect(CanvasPainter painter, int index){
		if(index == 13){
			painter.setFillStyle();
		}
		painter.applyEffect(new Effect(index));
	}

	public ObjectSelectRecord(int index){
		this.objectIndex = index;
	}
	@Override
	public void draw(CanvasPainter painter, DrawState state) {
		state.setRop2(objectIndex);
		deleteOrSelect(painter, objectIndex);
	}


}
