package com.lanrobex.office.excel.chart.parse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
	@Test
	public void debug() throws Exception {
		java.io.File f = DrawingImporterTest.writeXlsx(DrawingImporterTest.chart("barChart", "<c:barDir val=\"col\"/>"));
		ReadSource src = new ReadSource();
		src.load(f.getPath());
		DrawingAnchorParser p = new DrawingAnchorParser("xl/drawings/drawing1.xml");
		System.out.println("anchor parse " + p.parseStream(src) + " charts " + p.chartIdCount() + " err " + p.error);
		PartRelationshipParser pr = new PartRelationshipParser("xl/drawings/drawing1.xml");
		System.out.println("rels " + pr.parseStream(src) + " " + pr.lookupTarget("rId1"));
		RelationshipParser3 r3 = new RelationshipParser3("xl/worksheets/sheet1.xml");
		org.apache.poi.hssf.usermodel.J wb = new org.apache.poi.hssf.usermodel.J();
		org.apache.poi.hssf.usermodel.X sh = wb.cG("Data");
		ColorPalette th = new ColorPalette("xl/theme/theme1.xml"); System.out.println("theme " + th.parseStream(src));
		ChartSpaceParser cp = new ChartSpaceParser(wb, sh, "xl/charts/chart1.xml", th);
		System.out.println("chart " + cp.parseStream(src) + " LD " + sh.LD() + " err " + cp.error);
		WorksheetReader wr = new WorksheetReader(wb, sh, null, null, "xl/worksheets/sheet1.xml");
		System.out.println("ws " + wr.parseStream(src) + " draw " + wr.hasDrawing() + " " + wr.getRelationCount() + " err " + wr.error);
		System.out.println("r3 " + r3.parseStream(src) + " " + r3.lookupTarget("rId1") + " " + r3.getCommentsPath());
	}
}
