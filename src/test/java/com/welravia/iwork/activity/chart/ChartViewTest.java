/*
 * Renders LineChartView and StackChartView into 600x300 bitmaps with native graphics, then checks
 * that the pixel at each position in a chart's getCoordinate map has that series' colour. values
 * builds a ValueSet, draw runs the chart's execute to get a GraphicalView and sets margins and
 * date labels as AbsChartActivity does, and render sizes, lays out and draws the view. Further
 * checks cover KLineView's crosshair over the line chart, empty series, and a drag that pans the X
 * range only as far as the pan limits. The first test also writes both charts to chart.png for
 * viewing by eye.
 */
package com.welravia.iwork.activity.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartViewTest {
	private static final int W = 600, H = 300, RED = Color.rgb(230, 40, 40), BLUE = Color.rgb(40, 90, 230);
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * X runs from 0 to the point count + 1 so the points at x = 1..n keep a slot free on either
	 * side; for 5 values the axis is 0..6. series[0] must exist.
	 */
	private static ValueSet values(int[] colors, double maxY, double[]... series) {
		ValueSet vs = new ValueSet();
		vs.title = new String[series.length];
		Arrays.fill(vs.title, "");
		vs.valueY = Arrays.asList(series);
		vs.color = colors;
		vs.minValueX = 0;
		vs.maxValueX = series[0].length + 1;
		vs.maxValueY = maxY;
		return vs;
	}

	/** Draws the chart the way AbsChartActivity places it (its margins, date labels at x = i + 1). */
	private static Bitmap draw(AbstractChart chart, ValueSet vs, String... dates) {
		GraphicalView view = (GraphicalView) chart.execute(RuntimeEnvironment.getApplication(), vs);
		// The order is top, left, bottom, right, so the plot spans x = 50..580, 530 px wide.
		view.getRenderer().setMargins(new int[] { 25, 50, 0, 20 });
		for (int i = 0; i < dates.length; i++) {
			// Label i sits at x = i + 1, under point i.
			view.getRenderer().addXTextLabel(i + 1, dates[i]);
		}
		return render(view);
	}

	private static Bitmap render(View view) {
		// Exact specs fix the view at 600x300 so the chart, which sizes its plot from getWidth and
		// getHeight, has a size before draw.
		view.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, W, H);
		Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static float f(Map<String, Object> c, String key) {
		// Reads an entry stored as either Float or Double through its string form.
		return Float.parseFloat(c.get(key).toString());
	}

	private static boolean near(int pixel, int color) {
		// The summed channel difference must stay under 60 to pass antialiasing; pure red against
		// RED (230,40,40) gives 25+40+40 = 105, which does not count as near.
		return Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
				+ Math.abs(Color.blue(pixel) - Color.blue(color)) < 60;
	}

	@Test
	public void lineChartDrawsItsPointsWhereGetCoordinateSaysAndKLineCrossesThere() throws Exception {
		double[] rate = { 90, 95.5, 80, 100, 85 };
		LineChartView chart = new LineChartView();
		Bitmap line = draw(chart, values(new int[] { RED }, 100, rate), "01", "02", "03", "04", "05");
		Map<String, Object> c = chart.getCoordinate();
		// Four keys per point: xline, yline, xlineValue and ylineValue.
		assertEquals(rate.length * 4, c.size());
		for (int i = 0; i < rate.length; i++) {
			assertEquals(rate[i], Double.parseDouble(c.get("ylineValue" + i).toString()), 0);
			float x = (Float) c.get("xline" + i), y = f(c, "yline" + i);
			assertTrue("point " + i, near(line.getPixel(Math.round(x), Math.round(y)), RED));
		}
		// points step evenly from x = 1 over a 0..6 axis between the margins
		assertEquals(50 + (W - 70) / 6f, (Float) c.get("xline0"), 0.5f);
		// With 530 px over 6 units, xline0 is 50 + 88.3 = 138.3, and each later point is 88.3 px
		// further right.
		assertEquals((W - 70) / 6f, (Float) c.get("xline1") - (Float) c.get("xline0"), 0.5f);
		assertTrue(f(c, "yline3") < f(c, "yline2")); // 100 above 80

		// a long press on point 2 draws KLineView's crosshair through it
		KLineView kLine = new KLineView(context);
		kLine.setChartView(chart);
		kLine.setDataXWidth(50);
		kLine.setValueX("03");
		// The touch lands 3 px right of point 2, yet the vertical line is checked at the point's
		// own x.
		kLine.setTouchPoint((Float) c.get("xline2") + 3, 100);
		// The crosshair is drawn straight into the line chart's bitmap, over the chart.
		Canvas canvas = new Canvas(line);
		kLine.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
		kLine.layout(0, 0, W, H);
		kLine.draw(canvas);
		int cross = Color.rgb(255, 194, 14);
		// The vertical line at point 2's x is tested near the bottom, at H - 20.
		assertTrue(near(line.getPixel(Math.round((Float) c.get("xline2")), H - 20), cross));
		// The horizontal line at point 2's height is tested at x = 575, just inside the plot's
		// right edge at 580.
		assertTrue(near(line.getPixel(W - 25, Math.round(f(c, "yline2"))), cross));

		// stacked bars: totals first, the timely part drawn over them
		double[] total = { 10, 20, 15, 30, 25 }, timely = { 6, 15, 5, 20, 25 };
		StackChartView stack = new StackChartView();
		Bitmap bars = draw(stack, values(new int[] { RED, BLUE }, 30, total, timely));
		Map<String, Object> s = stack.getCoordinate();
		// 5 bars × 2 series × 4 keys gives 40 entries.
		assertEquals(total.length * 2 * 4, s.size());
		for (int i = 0; i < total.length; i++) {
			// Bars are numbered series by series, so numbers 0..4 are the totals, drawn first.
			assertEquals(total[i], Double.parseDouble(s.get("text" + i).toString()), 0);
			int x = Math.round((f(s, "xMin" + i) + f(s, "xMax" + i)) / 2);
			// The timely bar in slot i is number total.length + i, and its top can't be above the
			// total's top.
			int top = Math.round(f(s, "yMin" + i)), partTop = Math.round(f(s, "yMin" + (total.length + i)));
			// A red band shows only where the total is larger; for i = 4 both are 25 and the two
			// tops meet.
			if (total[i] > timely[i]) {
				assertTrue("overtime part " + i, near(bars.getPixel(x, (top + partTop) / 2), RED));
			}
			// 2 px below its top lies inside the blue timely bar, which is drawn over the red one.
			assertTrue("timely part " + i, near(bars.getPixel(x, partTop + 2), BLUE));
		}
		assertTrue(f(s, "xMin1") - f(s, "xMax0") > 0); // gaps between bars

		Bitmap both = Bitmap.createBitmap(W, 2 * H, Bitmap.Config.ARGB_8888);
		Canvas out = new Canvas(both);
		out.drawColor(Color.WHITE);
		out.drawBitmap(line, 0, 0, null);
		out.drawBitmap(bars, 0, H, null);
		// beside test-classes, in whichever build directory runs the test
		File dir = new File(ClassLoader.getSystemResource("robolectric.properties").toURI()).getParentFile().getParentFile();
		try (FileOutputStream png = new FileOutputStream(new File(dir, "chart.png"))) {
			both.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
	}

	@Test
	public void emptySeriesDrawsAxesOnly() {
		LineChartView line = new LineChartView();
		// With no points the coordinate map must stay empty, though the axes are still drawn.
		draw(line, values(new int[] { RED }, 100, new double[0]));
		assertTrue(line.getCoordinate().isEmpty());
		StackChartView stack = new StackChartView();
		draw(stack, values(new int[] { RED, BLUE }, 0, new double[0], new double[0]));
		assertTrue(stack.getCoordinate().isEmpty());
	}

	@Test
	public void dragPansWithinThePanLimitsAndCoordinatesFollow() {
		double[] y = new double[40];
		for (int i = 0; i < y.length; i++) {
			y[i] = i;
		}
		ValueSet vs = values(new int[] { RED }, 40, y);
		// Points sit at x = 1..40, so with a visible range of 11..41 the first visible point is at
		// x = 11.
		vs.minValueX = 11; // the last 30 slots, as the chart screens show them
		LineChartView chart = new LineChartView();
		GraphicalView view = (GraphicalView) chart.execute(context, vs);
		render(view);
		assertEquals(11.0, Double.parseDouble(chart.getCoordinate().get("xlineValue0").toString()), 0);
		// The visible range is 30 X units wide, so unit is the number of pixels per X unit across
		// the plot.
		float unit = (view.getYright() - view.getYleft()) / 30f;
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300 + 5 * unit, 100, 0));
		// A drag 5 units to the right moves the range 5 units left: 11 becomes 6.
		assertEquals(6, view.getRenderer().getXAxisMin(), 1e-3);
		render(view);
		assertEquals(6.0, Double.parseDouble(chart.getCoordinate().get("xlineValue0").toString()), 0);
		// Another 45 units would take the minimum to 6 - 45 = -39; the pan limit stops it at 0,
		// and the range keeps its width of 30.
		view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 300 + 50 * unit, 100, 0));
		assertEquals(0, view.getRenderer().getXAxisMin(), 1e-3);
		assertEquals(30, view.getRenderer().getXAxisMax(), 1e-3);
	}
}
