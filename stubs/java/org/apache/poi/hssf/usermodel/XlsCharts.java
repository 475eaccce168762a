// Part of the POI stand-ins: reads the chart substreams of an .xls sheet (real POI 3.8 records) into the fork's chart models.
package org.apache.poi.hssf.usermodel;

import com.lanrobex.office.excel.chart.ChartSeries;

import org.apache.poi.ddf.DefaultEscherRecordFactory;
import org.apache.poi.ddf.EscherClientAnchorRecord;
import org.apache.poi.hssf.record.BOFRecord;
import org.apache.poi.hssf.record.DrawingRecord;
import org.apache.poi.hssf.record.EOFRecord;
import org.apache.poi.hssf.record.Record;
import org.apache.poi.hssf.record.RecordBase;
import org.apache.poi.hssf.record.aggregates.ChartSubstreamRecordAggregate;
import org.apache.poi.hssf.record.aggregates.RecordAggregate.RecordVisitor;
import org.apache.poi.hssf.record.chart.BeginRecord;
import org.apache.poi.hssf.record.chart.EndRecord;
import org.apache.poi.hssf.record.chart.LinkedDataRecord;
import org.apache.poi.hssf.record.chart.SeriesRecord;
import org.apache.poi.hssf.util.f;
import org.apache.poi.ss.formula.ptg.Area3DPtg;
import org.apache.poi.ss.formula.ptg.Ptg;
import org.apache.poi.ss.formula.ptg.Ref3DPtg;
import org.apache.poi.util.LittleEndian;
import org.apache.poi.util.StringUtil;

/**
 * Walks a sheet's records: each chart substream (BOF of type chart .. EOF) becomes a ChartSeries with its series ranges
 * (extern-sheet indexes, so the model keeps its extern-sheet flag), type, grouping, 3D flag and title; the client anchor of the drawing
 * shape before it becomes a chart shape (type 5). Charts are attached as the .xlsx importer attaches them.
 */
final class XlsCharts implements RecordVisitor {
	private static final int BAR = 0x1017, LINE = 0x1018, PIE = 0x1019, AREA = 0x101A, SCATTER = 0x101B, RADAR = 0x103E,
		SURFACE = 0x103F, CHART3D = 0x103A, TEXT = 0x1025, OBJECTLINK = 0x1027, SERIESTEXT = 0x100D;

	private final X sheet;
	private L anchor;
	private ChartSeries chart;
	private boolean typed;
	private int depth, textDepth = -1, link;
	private String text;

	private XlsCharts(X sheet) { this.sheet = sheet; }

	static void read(X sheet) {
		XlsCharts reader = new XlsCharts(sheet);
		for (RecordBase r : sheet.sheet.getSheet().getRecords())
			if (r instanceof Record) reader.visitRecord((Record) r);
			else if (r instanceof ChartSubstreamRecordAggregate) ((ChartSubstreamRecordAggregate) r).visitContainedRecords(reader);
	}

	public void visitRecord(Record r) {
		if (chart == null) {
			if (r instanceof DrawingRecord) anchor = anchor(((DrawingRecord) r).getData());
			else if (r instanceof BOFRecord && ((BOFRecord) r).getType() != BOFRecord.TYPE_WORKSHEET) { // a chart (POI itself writes type 20)
				chart = new ChartSeries();
				typed = false;
				depth = 0;
				textDepth = -1;
			}
			return;
		}
		byte[] body = r.serialize();
		switch (r.getSid()) {
		case EOFRecord.sid:
			if (anchor != null) { // a chart in a group has no client anchor of its own: it is not shown
				sheet.a(chart);
				if (!sheet.ob()) sheet.fb().a(sheet.LD() - 1, chart);
				D shape = new D(null, anchor);
				shape.gE(5);
				sheet.chartShapes.add(shape);
			}
			chart = null;
			anchor = null;
			break;
		case BeginRecord.sid:
			depth++;
			break;
		case EndRecord.sid:
			if (--depth == textDepth) {
				if (link == 1 && text != null) chart.setCenterText(text);
				textDepth = -1;
			}
			break;
		case SeriesRecord.sid:
			chart.addSeries();
			break;
		case LinkedDataRecord.sid:
			link((LinkedDataRecord) r);
			break;
		case TEXT:
			if (textDepth < 0) {
				textDepth = depth;
				link = 0;
				text = null;
			}
			break;
		case OBJECTLINK:
			link = LittleEndian.getUShort(body, 4);
			break;
		case SERIESTEXT:
			int n = body[6] & 0xff;
			String s = (body[7] & 1) != 0 ? StringUtil.getFromUnicodeLE(body, 8, n) : StringUtil.getFromCompressedUnicode(body, 8, n);
			if (textDepth >= 0) text = s;
			else chart.setSeriesTitle(s);
			break;
		case CHART3D:
			chart.set3D(true);
			break;
		case BAR:
			type(LittleEndian.getUShort(body, 8), (LittleEndian.getUShort(body, 8) & 1) != 0 ? 4 : 6, 2);
			break;
		case LINE:
			type(LittleEndian.getUShort(body, 4), 0, 1);
			break;
		case AREA:
			type(LittleEndian.getUShort(body, 4), 5, 1);
			break;
		case PIE:
		case SURFACE:
			type(0, 3, 0);
			break;
		case SCATTER:
			type(0, 0, 0);
			break;
		case RADAR:
			type(0, 6, 0);
			break;
		}
	}

	/** The first chart group gives the type, and its stacked / 100% flags (at bit stackBit, the next bit) the grouping. */
	private void type(int flags, int type, int stackBit) {
		if (typed) return;
		typed = true;
		chart.setType((short) type);
		if (stackBit == 0) return;
		chart.setStacked((flags & stackBit) != 0);
		chart.setPercentStacked((flags & stackBit << 1) != 0);
	}

	/** A series' values (link type 1) or categories (2) from a BRAI reference to worksheet cells. */
	private void link(LinkedDataRecord r) {
		Ptg[] ptgs = r.getFormulaOfLink();
		if (ptgs == null || ptgs.length == 0 || r.getLinkType() == LinkedDataRecord.LINK_TYPE_TITLE_OR_TEXT) return;
		f range;
		if (ptgs[0] instanceof Area3DPtg) {
			Area3DPtg a = (Area3DPtg) ptgs[0];
			range = new f(a.getFirstRow(), a.getLastRow(), a.getFirstColumn(), a.getLastColumn());
			range.dW(a.getExternSheetIndex());
		} else if (ptgs[0] instanceof Ref3DPtg) {
			Ref3DPtg a = (Ref3DPtg) ptgs[0];
			range = new f(a.getRow(), a.getRow(), a.getColumn(), a.getColumn());
			range.dW(a.getExternSheetIndex());
		} else return;
		if (r.getLinkType() == LinkedDataRecord.LINK_TYPE_VALUES) chart.setSeriesBorder(range);
		else if (r.getLinkType() == LinkedDataRecord.LINK_TYPE_CATEGORIES) chart.setSeriesFill(range);
	}

	/** The last client anchor in one drawing record's piece of the sheet's escher stream, or null. */
	private static L anchor(byte[] data) {
		L last = null;
		for (int pos = 0; pos + 8 <= data.length;) {
			if ((LittleEndian.getUShort(data, pos) & 0xf) == 0xf) {
				pos += 8; // a container: its children follow
				continue;
			}
			if (LittleEndian.getShort(data, pos + 2) == EscherClientAnchorRecord.RECORD_ID && pos + 26 <= data.length) {
				EscherClientAnchorRecord a = new EscherClientAnchorRecord();
				a.fillFields(data, pos, new DefaultEscherRecordFactory());
				last = new L(a.getDx1(), a.getDy1(), a.getDx2(), a.getDy2(), a.getCol1(), a.getRow1(), a.getCol2(), a.getRow2());
			}
			pos += 8 + LittleEndian.getInt(data, pos + 4);
		}
		return last;
	}
}
