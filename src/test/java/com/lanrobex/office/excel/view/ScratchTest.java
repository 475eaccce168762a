package com.lanrobex.office.excel.view;

import android.graphics.Bitmap;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchTest extends SheetFixture {
	@Test
	public void shot() throws Exception {
		open(sampleBook());
		save("a");
		System.out.println("charW=" + view.getColumnWidth(0) + " rowH=" + view.getRowHeightPx(0) + " pad=" + view.getPaddingLeft() + "," + view.getPaddingTop()
			+ " fy=" + view.freezeOffsetY + " sx=" + view.getViewScrollX() + " sy=" + view.getViewScrollY() + " rowY1=" + view.getRowPixelY(1) + " colX1=" + view.getColumnPixelX(1));
		loader.changeSheet(1);
		save("b");
	}
	void save(String n) throws Exception {
		Bitmap b = draw();
		FileOutputStream out = new FileOutputStream("target-core/scratch-" + n + ".png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
