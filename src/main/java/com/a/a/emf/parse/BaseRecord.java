/*
 * Base record whose empty apply subclasses override to set painter state.
 */
package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

public class BaseRecord {

	public BaseRecord(){
	}
	public void apply(CanvasPainter painter, DrawState state){

    }


}
