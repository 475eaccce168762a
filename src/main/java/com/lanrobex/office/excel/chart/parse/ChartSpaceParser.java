/*
 * Reads a chart part's DrawingML XML, delivered as SAX start and end events, into a ChartSeries
 * model and hands the model on when the c:chart element closes. The int tag holds the parser
 * state. checkStartElement and checkEndElement pick a handler by tag, and each handler moves tag
 * only when the local name matches, so unmatched elements leave the state alone and their
 * descendants are read in it. States that several places can enter save their return point in
 * parentTag, pointTag, titleTag, propsParentTag, paragraphParentTag or colorParentTag. Colors pass
 * through currentColor and land either in the model via setColor or in backgroundColor, textColor
 * and defaultTextColor, which endChart writes out.
 */
package com.lanrobex.office.excel.chart.parse;

import com.lanrobex.office.excel.chart.ChartSeries;
import org.apache.poi.hssf.usermodel.X;
import org.xml.sax.Attributes;

public class ChartSpaceParser extends BaseSaxHandler {
	/**
	 * These are the values tag takes. The start value 0 has no constant. From 0, or from any value
	 * that neither dispatcher handles, the next start or end event sets tag to 1.
	 */
	private static final int STATE_TITLE = 3;
	private static final int STATE_LINE_PROPS = 30;
	private static final int STATE_PLOT_AREA = 2;
	private static final int STATE_RICH_TEXT = 25;
	private static final int STATE_CHART_TYPES = 4;
	private static final int STATE_SERIES = 5;
	private static final int STATE_BUBBLE_SERIES = 6;
	private static final int STATE_STR_PT = 37;
	private static final int STATE_SERIES_CHILD = 7;
	private static final int STATE_ROOT = 1;
	private static final int STATE_SERIES_VALUE = 8;
	private static final int STATE_VALUES = 9;
	private static final int STATE_NUM_REF = 11;
	private static final int STATE_NUM_CACHE = 12;
	private static final int STATE_POINT = 13;
	private static final int STATE_CATEGORIES = 16;
	private static final int STATE_SERIES_REF = 17;
	private static final int STATE_NUM_CACHE_ALT = 19;
	private static final int STATE_CAT_AXIS = 23;
	private static final int STATE_TEXT_RUN = 26;
	private static final int STATE_TEXT = 27;
	private static final int STATE_STR_REF = 28;
	private static final int STATE_LINE = 31;
	private static final int STATE_FILL_A = 32;
	private static final int STATE_FILL_B = 33;
	private static final int STATE_STR_CACHE = 34;
	private static final int STATE_SERIES_NAME = 35;
	private static final int STATE_STR_CACHE_ALT = 36;
	private static final int STATE_STR_PT_ALT = 38;
	private static final int STATE_FLOOR = 39;
	private static final int STATE_SCHEME_COLOR = 40;
	private static final int STATE_SRGB_COLOR = 41;
	private static final int STATE_PARAGRAPH = 42;
	private static final int STATE_RUN_PROPS = 43;
	private static final int STATE_SOLID_FILL_RUN = 44;
	private static final int STATE_LEGEND = 45;
	private static final int STATE_VAL_AXIS = 46;
	private static final int STATE_AXIS_TITLE = 47;
	private static final int STATE_NUM_LIT = 48;
	/**
	 * Set while inside an xVal, yVal, tx or spPr of a series in state 8. endSeriesValue,
	 * endCategoryValues and endSeriesTx read it to return to 8 instead of 7, and clear it when
	 * they do.
	 */
	protected boolean isScatter;
	protected org.apache.poi.hssf.usermodel.J workbook;
	protected ColorPalette colorScheme;
	/**
	 * Current parser state. It is 0 before the first element and again after chartSpace ends.
	 */
	private int tag;
	protected X sheet;
	/**
	 * Entry name that canParse opens in source.
	 */
	private String refName;
	/**
	 * Model being filled. startChart replaces it with a new ChartSeries at each c:chart start, and
	 * endChart hands it off at that element's end.
	 */
	protected ChartSeries chartModel;
	/**
	 * Working color. It is loaded when a color element or text block starts, adjusted by lumMod
	 * and lumOff, then copied out when that element ends.
	 */
	protected int currentColor;
	/**
	 * State that was current when a c:spPr began. endSpPr returns to it, and setColor uses it to
	 * tell whose fill a color is.
	 */
	protected int parentTag;
	/**
	 * State to restore when a pt ends: 12 under numCache, 48 under numLit.
	 */
	protected int pointTag;
	/**
	 * idx of the current pt, 0 if absent. applyValue stores each number at this index.
	 */
	protected int pointIndex;
	/**
	 * Axis state, 23 or 46, to restore when an axis title ends. endTitle also uses it to choose
	 * the top or the bottom label.
	 */
	protected int titleTag;
	/**
	 * State before an a:pPr began: 26 inside the chart title's rich text, 42 inside a legend
	 * paragraph. endParagraphProps uses it to choose which text color to update.
	 */
	protected int propsParentTag;
	/**
	 * Text color taken from legend paragraph properties or from the chart style. endChart passes
	 * it to setFillColor.
	 */
	protected int textColor;
	/**
	 * Color read last inside the chart title's spPr, or taken from the chart style. endChart
	 * passes it to setOverrideIndex.
	 */
	protected int backgroundColor;
	/**
	 * State before an a:p in the legend began. endParagraph returns to it.
	 */
	protected int paragraphParentTag;
	/**
	 * State before a schemeClr or srgbClr began. It is restored on that element's end before
	 * setColor runs, so setColor sees the fill state 32, 33 or 44.
	 */
	protected int colorParentTag;
	/**
	 * Text color from an a:pPr in the chart title's rich text; also the starting color for that
	 * pPr. endChart passes it to setBorderColor.
	 */
	protected int defaultTextColor;
	/**
	 * Colors for the chart style number. readChartStyle loads them, and they are copied into each
	 * new model at chart start and into each new series in state 5.
	 */
	protected ThemeColors chartStyle;

	/**
	 * Unless workbook, sheet and theme are all non-null, every other field keeps its Java default:
	 * the model and color sources stay null and tag stays 0. Only the isScatter write happens in
	 * every case.
	 */
	public ChartSpaceParser(org.apache.poi.hssf.usermodel.J workbook, X sheet,
			String targetName, ColorPalette theme) {
		isScatter = false;
		if ((sheet != null) && (workbook != null) && (theme != null)) {
			this.workbook = workbook;
			this.colorScheme = theme;
			this.tag = 0;
			this.sheet = sheet;
			this.refName = targetName;
			this.chartModel = new ChartSeries();
			this.isScatter = false;
			// Starting colors keep the top byte at 0xff, as readSchemeColor and readSrgbColor also
			// do.
			this.currentColor = 0xff000000;
			this.textColor = 0xff000000;
			this.defaultTextColor = this.textColor;
			this.backgroundColor = 0xffffffff;
			this.chartStyle = new ThemeColors();
			this.pointIndex = 0;
		}
	}

	/**
	 * Closes a c:spPr opened from state 1, 3, 7, 8 or 39. Only the chart title's spPr (parentTag
	 * 3) keeps a color, namely whichever color was read last inside it, which may come from its
	 * ln. isScatter is cleared, so after a scatter series' spPr the next xVal, yVal or tx sets it
	 * again.
	 */
	private boolean endSpPr(String namespace, String name) {
		if ((name.compareTo("spPr") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			if (parentTag == 3) {
				backgroundColor = currentColor;
			}
			tag = parentTag;
			isScatter = false;
		}
		return true;
	}

	/**
	 * Handles children of chartSpace (state 1).
	 */
	private boolean startChart(String namespace, String name, Attributes attrs) {
		if ((name.compareTo("chart") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			// Each c:chart gets a fresh model seeded from chartStyle. A c:style read earlier is
			// therefore already reflected in the model's starting colors.
			tag = 2;
			chartModel = new ChartSeries();
			chartModel.setExternSheetIndexes(false);
			if (chartStyle != null) {
				chartModel.setPrimaryIndex(chartStyle.backgroundColor);
				chartModel.setBackgroundColor(chartStyle.fillColor);
				chartModel.setLineColor(chartStyle.borderColor);
			}
		} else if ((name.compareTo("style") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			// Only models and state-5 series created after this call pick up the new chartStyle
			// colors. The three fields it also sets are read by endChart.
			readChartStyle(attrs);
		} else if ((name.compareTo("spPr") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			// parentTag 1 makes setColor send this spPr's shape fill (state 33) to
			// setPrimaryIndex.
			parentTag = tag;
			tag = 30;
		}
		return true;
	}

	/**
	 * Children of c:chart (state 2). plotArea and floor match by local name in any namespace;
	 * title and legend must be in the chart namespace.
	 */
	private boolean startChartChild(String namespace, String name,
			Attributes attrs) {
		if ((name.compareTo("title") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 3;
		} else if (name.compareTo("plotArea") != 0) {
			if (name.compareTo("floor") != 0) {
				if ((name.compareTo("legend") == 0)
						&& (isNamespace(namespace,
								"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
					tag = 45;
				}
			} else
				tag = 39;
		} else {
			tag = 4;
		}
		return true;
	}

	/**
	 * Children of the chart title (state 3): tx leads to rich text, spPr to the title's fill.
	 */
	private boolean startTx(String namespace, String name, Attributes attrs) {
		if (name.compareTo("tx") != 0) {
			if ((name.compareTo("spPr") == 0)
					&& (isNamespace(namespace,
							"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
				parentTag = tag;
				// Seeding currentColor with backgroundColor means an spPr without any color leaves
				// backgroundColor unchanged when endSpPr copies currentColor back.
				currentColor = backgroundColor;
				tag = 30;
			}
		} else {
			tag = 25;
		}
		return true;
	}

	/**
	 * Children of plotArea (state 4), matched by local name only, with no namespace test.
	 */
	private boolean startChartType(String namespace, String name,
			Attributes attrs) {
		// Each chart-type element fixes the series state (5, or 6 for bubble and scatter) and the
		// model's type code. Type codes are shared: doughnut, radar, stock and bubble all use 6,
		// and pie and surface both use 3. set3D separates the 3D variants from the flat ones
		// only for some types.
		if ("area3DChart".equals(name)) {
			tag = 5;
			chartModel.setType((short) 5);
			chartModel.set3D(true);
		} else if ("areaChart".equals(name)) {
			tag = 5;
			chartModel.setType((short) 5);
			chartModel.set3D(false);
		} else if ("bar3DChart".equals(name)) {
			tag = 5;
			chartModel.setType((short) 4);
			chartModel.set3D(true);
		} else if ("barChart".equals(name)) {
			tag = 5;
			chartModel.setType((short) 4);
			chartModel.set3D(false);
		} else if ("bubbleChart".equals(name)) {
			tag = 6;
			chartModel.setType((short) 6);
			chartModel.set3D(true);
		} else if ("doughnutChart".equals(name)) {
			tag = 5;
			chartModel.setType((short) 6);
			chartModel.setStacked(true);
			chartModel.setPercentStacked(true);
			chartModel.set3D(true);
		} else if ("line3DChart".equals(name)) {
			tag = 5;
			chartModel.setType((short) 0);
			chartModel.set3D(true);
		} else if ("lineChart".equals(name)) {
			tag = 5;
			chartModel.setType((short) 0);
			chartModel.set3D(false);
		} else if ("ofPieChart".equals(name)) {
			tag = 5;
			chartModel.setType((short) 3);
			chartModel.set3D(false);
		} else if ("pie3DChart".equals(name)) {
			tag = 5;
			chartModel.setType((short) 3);
			chartModel.set3D(true);
		} else if ("pieChart".equals(name)) {
			tag = 5;
			chartModel.setType((short) 3);
			chartModel.set3D(false);
		} else if ("radarChart".equals(name)) {
			tag = 5;
			chartModel.setType((short) 6);
			chartModel.set3D(true);
		} else if ("scatterChart".equals(name)) {
			tag = 6;
			chartModel.setType((short) 0);
			chartModel.set3D(false);
		} else if ("stockChart".equals(name)) {
			tag = 5;
			chartModel.setType((short) 6);
			chartModel.setStacked(true);
			chartModel.set3D(false);
		} else if ("surface3DChart".equals(name)) {
			tag = 5;
			chartModel.setType((short) 3);
			chartModel.set3D(false);
		} else if ("surfaceChart".equals(name)) {
			tag = 5;
			chartModel.setType((short) 3);
			chartModel.set3D(false);
		}

		else if ("catAx".equals(name)) {
			// Axis titles end up as the top label for catAx and the bottom label for valAx, in
			// endTitle.
			tag = 23;
		} else if ("valAx".equals(name)) {
			tag = 46;
		}

		return true;
	}

	/**
	 * Children of a chart-type element in state 5. Each ser adds a series and gives it a default
	 * color before its own spPr can override it.
	 */
	private boolean startBarChild(String namespace, String name,
			Attributes attrs) {
		if ((name.compareTo("ser") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 7;
			chartModel.addSeries();
			// This runs after addSeries so getLastSeriesIndex names the new series. A fill in the
			// series' spPr later replaces the color through setColor.
			applyDefaultSeriesColors();
		} else if ((name.compareTo("marker") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			// Every marker element marks the series as having markers, whatever its content.
			chartModel.setSeriesHasMarker(true);
		} else if (name.compareTo("grouping") != 0) {
			// barDir and grouping match by local name only. They edit the type and stacking set by
			// startChartType, so they take effect only after the chart-type start has run.
			if (name.compareTo("barDir") == 0)
				readBarDirection(attrs);
		} else {
			readGrouping(attrs);
		}
		return true;
	}

	/**
	 * Series in state 6, from bubbleChart or scatterChart, go to state 8 and get no default colors
	 * from chartStyle.
	 */
	private boolean startBubbleChild(String namespace, String name,
			Attributes attrs) {
		if ((name.compareTo("ser") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 8;
			chartModel.addSeries();
		}
		return true;
	}

	/**
	 * Children of a ser in state 7. val and cat clear isScatter so that their end handlers return
	 * here, to 7.
	 */
	private boolean startSeriesChild(String namespace, String name,
			Attributes attrs) {
		if ((name.compareTo("val") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 9;
			isScatter = false;
		} else if ((name.compareTo("cat") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			isScatter = false;
			tag = 16;
		} else if ((name.compareTo("spPr") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			// parentTag 7 lets setColor send the line fill (32) to setSeriesScale and the shape
			// fill (33) to setSeriesOffset.
			parentTag = tag;
			tag = 30;
		} else if ((name.compareTo("tx") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 35;
		}
		return true;
	}

	/**
	 * Children of a ser in state 8. They share states 9, 16, 30 and 35 with state 7, and isScatter
	 * records that the matching end handler must return to 8.
	 */
	private boolean startScatterChild(String namespace, String name,
			Attributes attrs) {
		if ((name.compareTo("yVal") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 9;
			isScatter = true;
		} else if ((name.compareTo("xVal") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 16;
			isScatter = true;
		} else if ((name.compareTo("spPr") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			parentTag = tag;
			tag = 30;
			// With parentTag 8, setColor writes nothing for colors found here. endSpPr returns
			// straight to 8.
			isScatter = true;
		} else if ((name.compareTo("tx") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 35;
			isScatter = true;
		}
		return true;
	}

	/**
	 * Inside val or yVal (state 9): cached numbers arrive through numRef and numCache, literal
	 * numbers through numLit.
	 */
	private boolean startNumValue(String namespace, String name,
			Attributes attrs) {
		if ((name.compareTo("numRef") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 11;
		} else if ((name.compareTo("numLit") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 48;
		}
		return true;
	}

	/**
	 * Leaving the strCache of a series name returns to its strRef (state 36).
	 */
	private boolean endStrCache(String namespace, String name) {
		if ((name.compareTo("strCache") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 36;
		}
		return true;
	}

	/**
	 * Inside valAx (state 46). endTitle later returns here and stores the title text as the bottom
	 * label.
	 */
	private boolean startAxisTitle(String namespace, String name,
			Attributes attrs) {
		if ((name.compareTo("title") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			titleTag = tag;
			tag = 47;
		}
		return true;
	}

	/**
	 * Inside a pt of a series-name cache (state 38).
	 */
	private boolean endSeriesText(String namespace, String name) {
		if ((name.compareTo("pt") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 37;
		} else if ((name.compareTo("v") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			readingText = false;
			if ((textBuffer != null) && (chartModel != null)) {
				// Each v overwrites the series title, so when there are several points the last
				// one wins.
				chartModel.setSeriesTitle(textBuffer);
			}
			clearText();
		}
		return true;
	}

	/**
	 * Axis title (state 47). Only a:t turns text reading on; rich, p and r above it match nothing
	 * and leave the state at 47.
	 */
	private boolean startText(String namespace, String name, Attributes attrs) {
		if ((name.compareTo("t") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/main"))) {
			readingText = true;
		}
		return true;
	}

	/**
	 * The floor's own spPr is handled in state 39; closing floor returns to c:chart children.
	 */
	private boolean endFloor(String namespace, String name) {
		if ((name.compareTo("floor") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 2;
		}
		return true;
	}

	/**
	 * pt under numLit (state 48). pointTag makes endPoint return to 48.
	 */
	private boolean startPoint(String namespace, String name, Attributes attrs) {
		if ((name.compareTo("pt") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			pointTag = tag;
			tag = 13;
			readPointIndex(attrs);
		}
		return true;
	}

	/**
	 * Restores the fill state before calling setColor, because setColor decides by tag. The
	 * namespace is not checked here.
	 */
	private boolean endSchemeColor(String namespace, String name) {
		if (name.compareTo("schemeClr") == 0) {
			tag = colorParentTag;
			setColor(currentColor);
		}
		return true;
	}

	private boolean endSrgbColor(String namespace, String name) {
		if (name.compareTo("srgbClr") == 0) {
			tag = colorParentTag;
			setColor(currentColor);
		}
		return true;
	}

	/**
	 * Closing a legend paragraph returns to the state saved by startParagraphRun.
	 */
	private boolean endParagraph(String namespace, String name) {
		if ((name.compareTo("p") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/main"))) {
			tag = paragraphParentTag;
		}
		return true;
	}

	/**
	 * Ends an a:pPr. From the chart title's rich text (26) the color becomes defaultTextColor;
	 * from a legend paragraph (42) it becomes textColor.
	 */
	private boolean endParagraphProps(String namespace, String name) {
		if ((name.compareTo("pPr") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/main"))) {
			tag = propsParentTag;
			if (propsParentTag != 26)
				textColor = currentColor;
			else {
				defaultTextColor = currentColor;
			}
		}
		return true;
	}

	/**
	 * Back to the pPr state 43, so a later solidFill in the same pPr starts another color.
	 */
	private boolean endSolidFill(String namespace, String name) {
		if (name.compareTo("solidFill") == 0) {
			tag = 43;
		}
		return true;
	}

	private boolean endLegend(String namespace, String name) {
		if ((name.compareTo("legend") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 2;
		}
		return true;
	}

	private boolean endValAxis(String namespace, String name) {
		if (name.compareTo("valAx") == 0) {
			tag = 4;
		}
		return true;
	}

	/**
	 * In an axis title (47), the title end restores the axis state and stores textBuffer as the
	 * top label under catAx (23) or the bottom label under valAx (46).
	 */
	private boolean endTitle(String namespace, String name) {
		if ((name.compareTo("title") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = titleTag;
			if (titleTag != 23) {
				if ((titleTag == 46) && (chartModel != null))
					chartModel.setBottomLabel(textBuffer);
			} else if (chartModel != null) {
				chartModel.setTopLabel(textBuffer);
			}
			clearText();
		} else if ((name.compareTo("t") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/main"))) {
			readingText = false;
		}
		return true;
	}

	/**
	 * Closing numLit returns to val or yVal (state 9), the same as closing numRef.
	 */
	private boolean endNumLit(String namespace, String name) {
		if ((name.compareTo("numLit") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 9;
		}
		return true;
	}

	/**
	 * Exact string comparison; a null namespace throws NullPointerException. Callers test the
	 * local name first, so this runs only when the name matches.
	 */
	private boolean isNamespace(String s1, String s2) {
		return (s1.compareTo(s2) == 0);
	}

	/**
	 * Inside a value numRef (11): the f formula is read and applied in endFormulaRef, and numCache
	 * holds the points.
	 */
	private boolean startNumRefChild(String namespace, String name,
			Attributes attrs) {
		if ((name.compareTo("numCache") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 12;
		} else if ((name.compareTo("f") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			readingText = true;
		}
		return true;
	}

	/**
	 * Ends the whole part, putting tag back to 0.
	 */
	private boolean endChartSpace(String namespace, String name) {
		if (name.compareTo("chartSpace") == 0) {
			tag = 0;
		}
		return true;
	}

	/**
	 * pt under numCache. It differs from startPoint only in the pointTag it stores (12 instead of
	 * 48).
	 */
	private boolean startNumPoint(String namespace, String name,
			Attributes attrs) {
		if ((name.compareTo("pt") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			pointTag = tag;
			tag = 13;
			readPointIndex(attrs);
		}
		return true;
	}

	/**
	 * Closes c:chart. The collected text and background colors go into the model, which is then
	 * passed to sheet.a. When sheet.ob() is false, the workbook also gets it, at index sheet.LD()
	 * - 1.
	 */
	private boolean endChart(String namespace, String name) {
		if ((name.compareTo("chart") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 1;
			if ((sheet != null) && (chartModel != null)) {
				chartModel.setFillColor(textColor);
				chartModel.setBorderColor(defaultTextColor);
				chartModel.setOverrideIndex(backgroundColor);
				sheet.a(chartModel);
				if (!sheet.ob()) {
					int chartindex = sheet.LD();
					this.workbook.a(chartindex - 1,
							this.chartModel);
				}
			}
		}
		return true;
	}

	/**
	 * Inside a numeric pt (13), the v text is read and converted in endPoint.
	 */
	private boolean startValue(String namespace, String name, Attributes attrs) {
		if ((name.compareTo("v") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			readingText = true;
		}
		return true;
	}

	/**
	 * The chart title's text becomes the model's center text. clearText runs afterwards so the
	 * next text starts from an empty buffer.
	 */
	private boolean endChartTitle(String namespace, String name) {
		if ((name.compareTo("title") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 2;
			setChartTitle(textBuffer);
			clearText();
		}
		return true;
	}

	/**
	 * Inside cat or xVal (state 16): numRef goes to 17 and strRef to 28, and both end up feeding
	 * their f text to applyCategoryRef.
	 */
	private boolean startSeriesRef(String namespace, String name,
			Attributes attrs) {
		if ((name.compareTo("numRef") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 17;
		} else if ((name.compareTo("strRef") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 28;
		}
		return true;
	}

	private boolean endPlotArea(String namespace, String name) {
		if (name.compareTo("plotArea") == 0) {
			tag = 2;
		}
		return true;
	}

	/**
	 * Inside a category numRef (17): the formula is read. The numCache under it goes to 19, whose
	 * children are not handled.
	 */
	private boolean startFormula(String namespace, String name, Attributes attrs) {
		if ((name.compareTo("f") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			readingText = true;
		} else if ((name.compareTo("numCache") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 19;
		}
		return true;
	}

	/**
	 * Any of the chart-type names that isChartType accepts closes state 5 back to plotArea,
	 * whatever the namespace.
	 */
	private boolean endBarChartType(String namespace, String name) {
		if (isChartType(name)) {
			tag = 4;
		}

		return true;
	}

	/**
	 * State 19 handles no children; the element passes with the state unchanged.
	 */
	private boolean startIgnored(String namespace, String name, Attributes attrs) {
		return true;
	}

	/**
	 * The same closing rule, for chart types that opened state 6.
	 */
	private boolean endCatAxisType(String namespace, String name) {
		if (isChartType(name)) {
			tag = 4;
		}

		return true;
	}

	/**
	 * Children of catAx (state 23).
	 */
	private boolean startCatAxisChild(String namespace, String name,
			Attributes attrs) {
		if ((name.compareTo("tickLblSkip") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			readTickLabelSkip(attrs);
		} else if ((name.compareTo("title") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			// titleTag 23 makes endTitle store the text with setTopLabel and return here.
			titleTag = tag;
			tag = 47;
		}
		return true;
	}

	/**
	 * Ending a ser in state 7 returns to its chart-type element, ready for the next ser.
	 */
	private boolean endSeriesType(String namespace, String name) {
		if ((name.compareTo("ser") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 5;
		}
		return true;
	}

	/**
	 * Chart title tx (25): rich leads to state 26, where text runs and paragraph properties are
	 * found at any depth.
	 */
	private boolean startRich(String namespace, String name, Attributes attrs) {
		if ((name.compareTo("rich") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 26;
		}
		return true;
	}

	/**
	 * Ending a ser in state 8 returns to state 6, ready for the next bubble or scatter series.
	 */
	private boolean endBubbleSeries(String namespace, String name) {
		if ((name.compareTo("ser") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 6;
		}
		return true;
	}

	/**
	 * Inside the chart title's c:rich (26). a:t starts text reading in state 27. a:pPr enters 43,
	 * starting from defaultTextColor so a pPr with no color keeps it.
	 */
	private boolean startRunText(String namespace, String name, Attributes attrs) {
		if ((name.compareTo("t") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/main"))) {
			tag = 27;
			readingText = true;
		} else if ((name.compareTo("pPr") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/main"))) {
			propsParentTag = tag;
			currentColor = defaultTextColor;
			tag = 43;
		}
		return true;
	}

	/**
	 * isScatter decides which end closes state 9: yVal returns to 8 and val returns to 7. While
	 * isScatter is set, a val end is ignored; while it is clear, a yVal end is ignored.
	 */
	private boolean endSeriesValue(String namespace, String name) {
		if (isScatter) {
			if ((name.compareTo("yVal") == 0)
					&& (isNamespace(namespace,
							"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
				tag = 8;
				isScatter = false;
			}
		} else if ((name.compareTo("val") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 7;
		}
		return true;
	}

	private boolean startIgnoredValue(String namepsace, String name,
			Attributes attrs) {
		return true;
	}

	/**
	 * The f text under a value numRef goes to applySeriesNameRef; the numRef end returns to state
	 * 9.
	 */
	private boolean endFormulaRef(String namespace, String name) {
		if ((name.compareTo("numRef") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 9;
		} else if ((name.compareTo("f") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			readingText = false;
			applySeriesNameRef(textBuffer);
			clearText();
		}
		return true;
	}

	/**
	 * Category strRef (28): f is read, and strCache goes to 34, whose points are not read.
	 */
	private boolean startStrCacheChild(String namespace, String name,
			Attributes attrs) {
		if ((name.compareTo("f") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			readingText = true;
		} else if ((name.compareTo("strCache") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 34;
		}
		return true;
	}

	/**
	 * Closing numCache returns to its numRef (state 11), where an f may still follow.
	 */
	private boolean endNumCache(String namespace, String name) {
		if ((name.compareTo("numCache") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 11;
		}
		return true;
	}

	/**
	 * Inside a c:spPr (30). ln enters 31, where a solidFill is the line fill (32); a solidFill
	 * directly under spPr is the shape fill (33).
	 */
	private boolean startLine(String namespace, String name, Attributes attrs) {
		if (name.compareTo("ln") != 0) {
			if (name.compareTo("solidFill") == 0)
				tag = 33;
		} else {
			tag = 31;
		}
		return true;
	}

	/**
	 * The v end converts the text and stores it at pointIndex of the last series. The pt end
	 * returns to 12 or 48 through pointTag.
	 */
	private boolean endPoint(String namespace, String name) {
		if ((name.compareTo("pt") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = pointTag;
		} else if ((name.compareTo("v") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			readingText = false;
			applyValue(textBuffer);
			clearText();
		}
		return true;
	}

	/**
	 * Only a solidFill inside ln counts as the line fill; other line children leave the state at
	 * 31.
	 */
	private boolean startFill(String namespace, String name, Attributes attrs) {
		if (name.compareTo("solidFill") == 0) {
			tag = 32;
		}
		return true;
	}

	/**
	 * Mirror of endSeriesValue for categories: xVal returns to 8 and cat returns to 7.
	 */
	private boolean endCategoryValues(String namespace, String name) {
		if (isScatter) {
			if ((name.compareTo("xVal") == 0)
					&& (isNamespace(namespace,
							"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
				tag = 8;
				isScatter = false;
			}
		} else if ((name.compareTo("cat") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 7;
		}
		return true;
	}

	/**
	 * Both color kinds save the fill state so that their end can restore it. currentColor is set
	 * right away, and lumMod and lumOff children then adjust it.
	 */
	private boolean startColor(String namespace, String name, Attributes attrs) {
		if (name.compareTo("srgbClr") != 0) {
			if (name.compareTo("schemeClr") == 0) {
				colorParentTag = tag;
				tag = 40;
				readSchemeColor(attrs);
			}
		} else {
			colorParentTag = tag;
			tag = 41;
			readSrgbColor(attrs);
		}

		return true;
	}

	/**
	 * The f text under a category numRef goes to applyCategoryRef; the numRef end returns to state
	 * 16.
	 */
	private boolean endCategoryRef(String namespace, String name) {
		if ((name.compareTo("numRef") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 16;
		} else if ((name.compareTo("f") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			readingText = false;
			applyCategoryRef(textBuffer);
			clearText();
		}
		return true;
	}

	private boolean startIgnoredRef(String namespace, String name,
			Attributes attrs) {
		return true;
	}

	/**
	 * Leaving the skipped numCache returns to the category numRef (17).
	 */
	private boolean endCatNumCache(String namespace, String name) {
		if ((name.compareTo("numCache") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 17;
		}
		return true;
	}

	/**
	 * Series name tx (35). strRef leads through strCache (36) and pt (37) to v (38); a v directly
	 * under tx is read here.
	 */
	private boolean startCatStrRef(String namespace, String name,
			Attributes attrs) {
		if ((name.compareTo("strRef") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 36;
		} else if ((name.compareTo("v") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			readingText = true;
		}
		return true;
	}

	/**
	 * Closing catAx returns to plotArea children, where more chart types or axes may follow.
	 */
	private boolean endCatAxis(String namespace, String name) {
		if (name.compareTo("catAx") == 0) {
			tag = 4;
		}
		return true;
	}

	private boolean startStrCacheValue(String namespace, String name,
			Attributes attrs) {
		if ((name.compareTo("strCache") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 37;
		}
		return true;
	}

	/**
	 * Closing the chart title's tx returns to title state 3. It is matched by local name only.
	 */
	private boolean endSeriesName(String namespace, String name) {
		if (name.compareTo("tx") == 0) {
			tag = 3;
		}
		return true;
	}

	/**
	 * A pt in a series-name cache moves to 38, where its v is read.
	 */
	private boolean startStrPoint(String namespace, String name,
			Attributes attrs) {
		if ((name.compareTo("pt") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 38;
		}
		return true;
	}

	/**
	 * Leaving rich returns to state 25, where the tx end is awaited.
	 */
	private boolean endRich(String namespace, String name) {
		if ((name.compareTo("rich") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 25;
		}
		return true;
	}

	private boolean startStrValue(String namespace, String name, Attributes attrs) {
		if ((name.compareTo("v") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			readingText = true;
		}

		return true;
	}

	/**
	 * Back to 26, so more a:t runs or a:pPr elements can follow.
	 */
	private boolean endText(String namespace, String name) {
		if ((name.compareTo("t") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/main"))) {
			tag = 26;
			readingText = false;
		}
		return true;
	}

	/**
	 * parentTag 39 routes the floor's shape fill to setBackgroundColor and its line fill to
	 * setLineColor.
	 */
	private boolean startFloorSpPr(String namespace, String name,
			Attributes attrs) {
		if ((name.compareTo("spPr") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			parentTag = tag;
			tag = 30;
		}
		return true;
	}

	/**
	 * The f text under a category strRef also goes to applyCategoryRef, as in the numRef case.
	 */
	private boolean endStrRef(String namespace, String name) {
		if ((name.compareTo("strRef") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 16;
		} else if ((name.compareTo("f") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			readingText = false;
			applyCategoryRef(textBuffer);
			clearText();
		}
		return true;
	}

	/**
	 * Color modifiers under schemeClr (40). Each one changes currentColor in document order, so
	 * two modifiers build on each other.
	 */
	private boolean startTextColor(String namespace, String name,
			Attributes attrs) {
		if (name.compareTo("lumMod") != 0) {
			if (name.compareTo("lumOff") == 0)
				applyLumOff(attrs);
		} else {
			applyLumMod(attrs);
		}
		return true;
	}

	/**
	 * Closing ln returns to the spPr state 30.
	 */
	private boolean endLine(String namespace, String name) {
		if (name.compareTo("ln") == 0) {
			tag = 30;
		}
		return true;
	}

	/**
	 * Same modifiers under srgbClr (41).
	 */
	private boolean startLumChild(String namespace, String name,
			Attributes attrs) {
		if (name.compareTo("lumMod") != 0) {
			if (name.compareTo("lumOff") == 0)
				applyLumOff(attrs);
		} else {
			applyLumMod(attrs);
		}
		return true;
	}

	/**
	 * The state tells which solidFill ends: 32 returns to ln (31), and 33 returns to spPr (30).
	 */
	private boolean endFill(String namespace, String name) {
		if (name.compareTo("solidFill") == 0) {
			if (tag != 32)
				tag = 30;
			else {
				tag = 31;
			}
		}
		return true;
	}

	/**
	 * a:pPr in a legend paragraph (42). currentColor starts from textColor, so a pPr without a
	 * color leaves textColor as it was. The defaultTextColor branch applies only when the
	 * paragraph began in state 3.
	 */
	private boolean startParagraph(String namespace, String name,
			Attributes attrs) {
		if ((name.compareTo("pPr") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/main"))) {
			propsParentTag = tag;
			tag = 43;
			if (paragraphParentTag != 3)
				currentColor = textColor;
			else {
				currentColor = defaultTextColor;
			}
		}
		return true;
	}

	private boolean endStrCacheRef(String namespace, String name) {
		if ((name.compareTo("strCache") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 28;
		}
		return true;
	}

	/**
	 * Under a:pPr (43), only a solidFill in the main DrawingML namespace starts a text color.
	 */
	private boolean startSolidFill(String namespace, String name,
			Attributes attrs) {
		if ((name.compareTo("solidFill") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/main"))) {
			tag = 44;
		}
		return true;
	}

	/**
	 * Closing a series-name tx returns to 8 for scatter series and to 7 for the others. A v read
	 * directly under tx sets the series title here.
	 */
	private boolean endSeriesTx(String namespace, String name) {
		if ((name.compareTo("tx") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			if (isScatter) {
				tag = 8;
				isScatter = false;
			} else {
				tag = 7;
			}
		} else if ((name.compareTo("v") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			readingText = false;
			if ((textBuffer != null) && (chartModel != null)) {
				chartModel.setSeriesTitle(textBuffer);
			}
			clearText();
		}
		return true;
	}

	/**
	 * Text solidFill (44), handled as in startColor. When the color ends, setColor sees tag 44 and
	 * writes nothing, so the color reaches the model only through endParagraphProps.
	 */
	private boolean startColorChild(String namespace, String name,
			Attributes attrs) {
		if (name.compareTo("srgbClr") != 0) {
			if (name.compareTo("schemeClr") == 0) {
				colorParentTag = tag;
				tag = 40;
				readSchemeColor(attrs);
			}
		} else {
			colorParentTag = tag;
			tag = 41;
			readSrgbColor(attrs);
		}
		return true;
	}

	private boolean endStrRefSeries(String namespace, String name) {
		if ((name.compareTo("strRef") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/chart"))) {
			tag = 35;
		}
		return true;
	}

	/**
	 * Legend (45): each a:p at any depth enters 42 and returns to 45 when it ends.
	 */
	private boolean startParagraphRun(String namespace, String name,
			Attributes attrs) {
		if ((name.compareTo("p") == 0)
				&& (isNamespace(namespace,
						"http://schemas.openxmlformats.org/drawingml/2006/main"))) {
			paragraphParentTag = tag;
			tag = 42;
		}
		return true;
	}

	/**
	 * col turns type 4 or 2 into 6, bar turns 6 into 4, and other values or a missing val change
	 * nothing. barChart sets type 4, so barDir col gives 6 while barDir bar keeps 4.
	 */
	protected void readBarDirection(Attributes attrs) {
		int index = attrs.getIndex("val");
		if (-1 != index) {
			String val = attrs.getValue(index);
			if (val != null) {
				int type = chartModel.getType();
				if (val.compareTo("bar") != 0) {
					if ((val.compareTo("col") == 0) && ((type == 4)||(type==2))) {
						chartModel.setType((short) 6);
					}
				} else if (type == 6)
					chartModel.setType((short) 4);
			}
		}
	}

	protected void readGrouping(Attributes attrs) {
		int index = attrs.getIndex("val");
		if (-1 != index) {
			String val = attrs.getValue(index);
			if (val != null) {
				// stacked sets stacked, percentStacked sets stacked and percentStacked, and
				// any other grouping clears both. The flags a doughnut or stock chart set earlier
				// are overwritten.
				if (val.compareTo("stacked") != 0) {
					if (val.compareTo("percentStacked") != 0) {
						chartModel.setStacked(false);
						chartModel.setPercentStacked(false);
					} else {
						chartModel.setStacked(true);
						chartModel.setPercentStacked(true);
					}
				} else {
					chartModel.setStacked(true);
					chartModel.setPercentStacked(false);
				}
			}
		}
	}

	/**
	 * Resets to 0 first, so a pt without idx uses 0 rather than the previous index. A non-integer
	 * idx throws NumberFormatException.
	 */
	protected void readPointIndex(Attributes attrs) {
		int index = attrs.getIndex("idx");
		pointIndex = 0;
		if (-1 != index) {
			String str = attrs.getValue(index);
			if (str != null) {
				pointIndex = Integer.valueOf(str);
			}
		}
	}

	protected void readTickLabelSkip(Attributes attrs) {
		if (chartModel != null) {
		}
	}

	/**
	 * A schemeClr without val gives 0xffffffff. Otherwise it takes the palette's color with the
	 * top byte forced to 0xff.
	 */
	protected void readSchemeColor(Attributes attrs) {
		int index = attrs.getIndex("val");
		currentColor = 0xffffffff;
		if (-1 != index) {
			String str = attrs.getValue(index);
			if (str != null) {
				currentColor = colorScheme.getColorByName(str);
				currentColor |= 0xff000000;
			}
		}
	}

	/**
	 * val is read as hex, so "4F81BD" gives 0xff4f81bd. Eight digits starting with 8 to F overflow
	 * int and throw NumberFormatException. Without val, currentColor keeps its earlier value.
	 */
	protected void readSrgbColor(Attributes attrs) {
		int index = attrs.getIndex("val");
		if (-1 != index) {
			String str = attrs.getValue(index);
			if (str != null) {
				currentColor = 0xff000000 | Integer.valueOf(str, 16);
			}
		}
	}

	/**
	 * val is in thousandths of a percent: 40000 gives 40, then 100 - 40 = 60, so 0.6 is passed to
	 * ColorUtil.adjustBrightness.
	 */
	protected void applyLumOff(Attributes attrs) {
		int index = attrs.getIndex("val");
		if (-1 != index) {
			String str = attrs.getValue(index);
			if (str != null) {
				double mod = Integer.valueOf(str) / 1000.0D;
				mod = 100.0D - mod;
				mod /= 100.0D;
				currentColor = ColorUtil.adjustBrightness(mod, currentColor);
			}
		}
	}

	/**
	 * 75000 gives 75, and 75 - 100 = -25, so -0.25 is passed; 100000 passes 0.
	 */
	protected void applyLumMod(Attributes attrs) {
		int index = attrs.getIndex("val");
		if (-1 != index) {
			String str = attrs.getValue(index);
			if (str != null) {
				double mod = Integer.valueOf(str) / 1000.0D;
				mod -= 100.0D;
				mod /= 100.0D;
				currentColor = ColorUtil.adjustBrightness(mod, currentColor);
			}
		}
	}

	// Dispatches the element start to the handler for the current parser state.
	@Override
	protected boolean checkStartElement(String namespaceURI, String localName,
			Attributes attrs) {
		if (tag == 1)
			startChart(namespaceURI, localName, attrs);
		else if (tag == 2)
			startChartChild(namespaceURI, localName, attrs);
		else if (tag == 3)
			startTx(namespaceURI, localName, attrs);
		else if (tag == 4)
			startChartType(namespaceURI, localName, attrs);
		else if (tag == 5)
			startBarChild(namespaceURI, localName, attrs);
		else if (tag == 6)
			startBubbleChild(namespaceURI, localName, attrs);
		else if (tag == 7)
			startSeriesChild(namespaceURI, localName, attrs);
		else if (tag == 8)
			startScatterChild(namespaceURI, localName, attrs);
		else if (tag == 9)
			startNumValue(namespaceURI, localName, attrs);
		else if (tag == 11)
			startNumRefChild(namespaceURI, localName, attrs);
		else if (tag == 12)
			startNumPoint(namespaceURI, localName, attrs);
		else if (tag == 13)
			startValue(namespaceURI, localName, attrs);
		else if (tag == 16)
			startSeriesRef(namespaceURI, localName, attrs);
		else if (tag == 17)
			startFormula(namespaceURI, localName, attrs);
		else if (tag == 19)
			startIgnored(namespaceURI, localName, attrs);
		else if (tag == 23)
			startCatAxisChild(namespaceURI, localName, attrs);
		else if (tag == 25)
			startRich(namespaceURI, localName, attrs);
		else if (tag == 26)
			startRunText(namespaceURI, localName, attrs);
		else if (tag == 27)
			startIgnoredValue(namespaceURI, localName, attrs);
		else if (tag == 28)
			startStrCacheChild(namespaceURI, localName, attrs);
		else if (tag == 30)
			startLine(namespaceURI, localName, attrs);
		else if (tag == 31)
			startFill(namespaceURI, localName, attrs);
		else if (tag == 32)
			startColor(namespaceURI, localName, attrs);
		else if (tag == 33)
			startColor(namespaceURI, localName, attrs);
		else if (tag == 34)
			startIgnoredRef(namespaceURI, localName, attrs);
		else if (tag == 35)
			startCatStrRef(namespaceURI, localName, attrs);
		else if (tag == 36)
			startStrCacheValue(namespaceURI, localName, attrs);
		else if (tag == 37)
			startStrPoint(namespaceURI, localName, attrs);
		else if (tag == 38)
			startStrValue(namespaceURI, localName, attrs);
		else if (tag == 39)
			startFloorSpPr(namespaceURI, localName, attrs);
		else if (tag == 40)
			startTextColor(namespaceURI, localName, attrs);
		else if (tag == 41)
			startLumChild(namespaceURI, localName, attrs);
		else if (tag == 42)
			startParagraph(namespaceURI, localName, attrs);
		else if (tag == 43)
			startSolidFill(namespaceURI, localName, attrs);
		else if (tag == 44)
			startColorChild(namespaceURI, localName, attrs);
		else if (tag == 45)
			startParagraphRun(namespaceURI, localName, attrs);
		else if (tag == 46)
			startAxisTitle(namespaceURI, localName, attrs);
		else if (tag == 47)
			startText(namespaceURI, localName, attrs);
		else if (tag == 48)
			startPoint(namespaceURI, localName, attrs);
		else {
			// With no handler for the state, 0 included, tag goes to 1 without the element being
			// handled. The chartSpace start therefore only moves the state from 0 to 1.
			tag = 1;
		}
		return true;
	}

	/**
	 * Mirror of checkStartElement for end events. States 32 and 33 share endFill, which tells them
	 * apart by tag.
	 */
	@Override
	protected boolean checkEndElement(String namespaceURI, String localName) {
		if (tag == 1)
			endChartSpace(namespaceURI, localName);
		else if (tag == 2)
			endChart(namespaceURI, localName);
		else if (tag == 3)
			endChartTitle(namespaceURI, localName);
		else if (tag == 4)
			endPlotArea(namespaceURI, localName);
		else if (tag == 5)
			endBarChartType(namespaceURI, localName);
		else if (tag == 6)
			endCatAxisType(namespaceURI, localName);
		else if (tag == 7)
			endSeriesType(namespaceURI, localName);
		else if (tag == 8)
			endBubbleSeries(namespaceURI, localName);
		else if (tag == 9)
			endSeriesValue(namespaceURI, localName);
		else if (tag == 11)
			endFormulaRef(namespaceURI, localName);
		else if (tag == 12)
			endNumCache(namespaceURI, localName);
		else if (tag == 13)
			endPoint(namespaceURI, localName);
		else if (tag == 16)
			endCategoryValues(namespaceURI, localName);
		else if (tag == 17)
			endCategoryRef(namespaceURI, localName);
		else if (tag == 19)
			endCatNumCache(namespaceURI, localName);
		else if (tag == 23)
			endCatAxis(namespaceURI, localName);
		else if (tag == 25)
			endSeriesName(namespaceURI, localName);
		else if (tag == 26)
			endRich(namespaceURI, localName);
		else if (tag == 27)
			endText(namespaceURI, localName);
		else if (tag == 28)
			endStrRef(namespaceURI, localName);
		else if (tag == 30)
			endSpPr(namespaceURI, localName);
		else if (tag == 31)
			endLine(namespaceURI, localName);
		else if (tag == 32)
			endFill(namespaceURI, localName);
		else if (tag == 33)
			endFill(namespaceURI, localName);
		else if (tag == 34)
			endStrCacheRef(namespaceURI, localName);
		else if (tag == 35)
			endSeriesTx(namespaceURI, localName);
		else if (tag == 36)
			endStrRefSeries(namespaceURI, localName);
		else if (tag == 37)
			endStrCache(namespaceURI, localName);
		else if (tag == 38)
			endSeriesText(namespaceURI, localName);
		else if (tag == 39)
			endFloor(namespaceURI, localName);
		else if (tag == 40)
			endSchemeColor(namespaceURI, localName);
		else if (tag == 41)
			endSrgbColor(namespaceURI, localName);
		else if (tag == 42)
			endParagraph(namespaceURI, localName);
		else if (tag == 43)
			endParagraphProps(namespaceURI, localName);
		else if (tag == 44)
			endSolidFill(namespaceURI, localName);
		else if (tag == 45)
			endLegend(namespaceURI, localName);
		else if (tag == 46)
			endValAxis(namespaceURI, localName);
		else if (tag == 47)
			endTitle(namespaceURI, localName);
		else if (tag == 48)
			endNumLit(namespaceURI, localName);
		else {
			// An end event in a state without a handler also resets tag to 1.
			tag = 1;
		}

		return true;
	}

	/**
	 * True for the same 16 names that startChartType gives a type to; null gives false.
	 */
	protected boolean isChartType(String localName) {
		boolean status = false;
		if (localName != null) {
			if ("area3DChart".equals(localName)) {
				status = true;
			} else if ("areaChart".equals(localName)) {
				status = true;
			} else if ("bar3DChart".equals(localName)) {
				status = true;
			} else if ("barChart".equals(localName)) {
				status = true;
			} else if ("bubbleChart".equals(localName)) {
				status = true;
			} else if ("doughnutChart".equals(localName)) {
				status = true;
			} else if ("line3DChart".equals(localName)) {
				status = true;
			} else if ("lineChart".equals(localName)) {
				status = true;
			} else if ("ofPieChart".equals(localName)) {
				status = true;
			} else if ("pie3DChart".equals(localName)) {
				status = true;
			} else if ("pieChart".equals(localName)) {
				status = true;
			} else if ("radarChart".equals(localName)) {
				status = true;
			} else if ("scatterChart".equals(localName)) {
				status = true;
			} else if ("stockChart".equals(localName)) {
				status = true;
			} else if ("surface3DChart".equals(localName)) {
				status = true;
			} else if ("surfaceChart".equals(localName)) {
				status = true;
			}
		}
		return status;
	}

	/**
	 * Parses the formula text with f.b against workbook. A null result is dropped; otherwise it
	 * goes to setSeriesBorder.
	 */
	protected void applySeriesNameRef(String ref) {
		org.apache.poi.hssf.util.f name = org.apache.poi.hssf.util.f
				.b(ref, workbook);
		if ((name != null) && (chartModel != null)) {
			chartModel.setSeriesBorder(name);
		}
	}

	/**
	 * Double.valueOf throws on text that is not a number. The value goes to the most recently
	 * added series at pointIndex.
	 */
	protected void applyValue(String val) {
		if (chartModel != null) {
			double value = Double.valueOf(val);
			int series = chartModel.getLastSeriesIndex();
			chartModel.setSeriesValue(series, pointIndex, value);
		}
	}

	/**
	 * Used for the f text of both category numRef and strRef. A non-null result goes to
	 * setSeriesFill.
	 */
	protected void applyCategoryRef(String ref) {
		org.apache.poi.hssf.util.f name = org.apache.poi.hssf.util.f
				.b(ref, workbook);
		if ((name != null) && (chartModel != null))
			chartModel.setSeriesFill(name);
	}

	@Override
	protected boolean canParse() {
		// The part is handled only when the name passed in at construction opens in source. A
		// null name never matches.
		return (source != null) && (refName != null)
				&& source.openEntry(refName);
	}

	/**
	 * Runs when a color element ends, with tag back at the fill state and parentTag naming the
	 * spPr owner. Series (7): 32 calls setSeriesScale and 33 calls setSeriesOffset. chartSpace
	 * (1): 33 calls setPrimaryIndex. Floor (39): 33 calls setBackgroundColor and 32 calls
	 * setLineColor. Other owners, and text fills (tag 44), write nothing.
	 */
	protected void setColor(int color) {
		if (parentTag == 7) {
			if (tag != 32) {
				if (tag == 33)
					chartModel.setSeriesOffset(color);
			} else
				chartModel.setSeriesScale(color);
		} else if (parentTag != 8) {
			if (parentTag != 1) {
				if (parentTag == 39) {
					if (tag != 33) {
						if (tag == 32)
							chartModel.setLineColor(color);
					} else
						chartModel.setBackgroundColor(color);
				}
			} else if (tag == 33)
				chartModel.setPrimaryIndex(color);
		}
	}

	/**
	 * A null title is skipped, so a title with no text leaves the center text unset.
	 */
	protected void setChartTitle(String title) {
		if ((chartModel != null) && (title != null))
			chartModel.setCenterText(title);
	}

	/**
	 * For type 3, each of 20 range slots i gets chartStyle.getColor(i). For other types the new
	 * series gets the color at its own index, so series index n takes getColor(n).
	 */
	protected void applyDefaultSeriesColors() {
		if (chartStyle != null) {
			int index = chartModel.getLastSeriesIndex();
			if (chartModel.getType() != 3) {
				int color = chartStyle.getColor(index);
				chartModel.setSeriesOffset(color);
			} else {
				for (int i = 0; i < 20; i++) {
					int color = chartStyle.getColor(i);
					chartModel.setSeriesRange(i, color);
				}
			}
		}
	}

	/**
	 * val is an integer style number; a non-integer throws NumberFormatException. loadTheme fills
	 * chartStyle, and its text and background colors replace textColor, defaultTextColor and
	 * backgroundColor.
	 */
	protected void readChartStyle(Attributes attrs) {
		if (chartStyle != null) {
			int index = attrs.getIndex("val");
			if (-1 != index) {
				String value = attrs.getValue(index);
				if (value != null) {
					int styleNo = Integer.valueOf(value);
					chartStyle.loadTheme(styleNo, colorScheme);
					textColor = chartStyle.textColor;
					defaultTextColor = textColor;
					backgroundColor = chartStyle.backgroundColor;
				}
			}
		}
	}
}
