/*
 * RelativeLayout that forwards every size change to one SizeChangeListener after the normal
 * handling.
 */
package com.lanrobex.office.excel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SizeAwareLayout extends RelativeLayout {

	private SizeChangeListener sizeListener;

	public SizeAwareLayout(Context context) {
		super(context);
	}
	
	public SizeAwareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setSizeListener(SizeChangeListener listener) {
		sizeListener = listener;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Called without a null check, so setSizeListener must come before the view is first
		// sized.
		sizeListener.onSizeChanged(w, h, oldw, oldh);
	}
}
