/*
 * Draws a crosshair with value labels over a chart built by LineChartView or StackChartView.
 * Callers set the chart, the touch point, dataXWidth and the x label through the setters, then
 * trigger a redraw. onDraw reads the chart's coordinate map and finds the data column whose hit
 * zone contains the touch x. It then draws a horizontal line from dataXWidth to the right edge
 * with the y value boxed at its left end, and a vertical line with valueX boxed at the top. Any
 * other chart type, or no chart at all, draws nothing.
 */
package com.welravia.iwork.activity.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Map;

/**
 * K线图控件
 *
 */
public class KLineView extends View {

	/**
	 * Source of the coordinate map; its runtime type picks the crosshair routine.
	 */
	private AbstractChart chartView; // 底层图表视图
	/**
	 * Touch position in this view's pixels; null means no crosshair.
	 */
	private PointF touchPoint; // 十字座标点
	private Paint paint; // 画笔
	/**
	 * X pixel where the horizontal line starts and where the y label box ends.
	 */
	private int dataXWidth; // x轴值坐标宽度
	/**
	 * Text for the top label; supplied by the caller, not derived from the touch.
	 */
	private String valueX; //x轴数值
	/**
	 * Divisor factor for stack maps: column count = map size / (barSize * 4).
	 */
	private int barSize = 2;   //坐标点数量基数
	/**
	 * Label text size; label boxes are fontSize + 5 pixels tall.
	 */
	private int fontSize = 25;  //字体大小

	public KLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// 初始化画笔
		initPaint();
	}

	public KLineView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 初始化画笔
		initPaint();
	}

	public KLineView(Context context) {
		super(context);

		// 初始化画笔
		initPaint();
	}

	private void initPaint() {
		// 创建画笔
		paint = new Paint(Paint.DITHER_FLAG);
		// 画笔样式为线性
		paint.setStyle(Paint.Style.STROKE);
		// 画笔宽度
		paint.setStrokeWidth(2);
		// 画笔颜色
		paint.setColor(Color.rgb(255, 194, 14));
		// 打开反锯齿
		paint.setAntiAlias(true);
	}

	/**
	 * 绘制十字座标线
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (touchPoint != null) {
			drawHorizontalLine(canvas);
		} else {
			remove(canvas);
		}
	}

	private void drawLineCross(Canvas canvas) 
	{

		Map<String, Object> coordinate = ((LineChartView) chartView).getCoordinate();
		// Each point is taken as four map entries, so the size divided by 4 gives the point count;
		// xline0 and xline1 must exist because their gap sets every hit width.
		for (int i = 0, length = coordinate.size() / 4; i < length; i++) {
			float xline = (Float) coordinate.get("xline" + i);
			// The hit zone reaches half the first two points' spacing on each side: with
			// xline0=100 and xline1=140 the half gap is 20, so a point at 180 owns 160 to 200.
			float left = xline-((Float) coordinate.get("xline1")-(Float) coordinate.get("xline0"))/2;
			float right = xline+((Float) coordinate.get("xline1")-(Float) coordinate.get("xline0"))/2;
			if (left < touchPoint.x && touchPoint.x < right) {
				String valueY = String.valueOf(coordinate.get("ylineValue" + i))+"%"; //y轴值

				float y = Float.valueOf(coordinate.get("yline" + i).toString());
				float x = Float.valueOf(coordinate.get("xline" + i).toString());

				// 横向线
				float textWidth = getTextViewLength(valueY) + 20;
				// The box is right-aligned at dataXWidth and centred on y; with fontSize 25 it is
				// 30 pixels tall, spanning y-15 to y+15.
				PointF startPt = new PointF(dataXWidth - textWidth,
						y - (fontSize+5) / 2.0F);
				PointF endPt = new PointF(dataXWidth, y + (fontSize+5) / 2.0F);
				drawAlphaTextBox(startPt, endPt, valueY, fontSize, canvas);
				canvas.drawLine(dataXWidth, y, getWidth(), y, paint);

				// 竖向线
				textWidth = getTextViewLength(valueX) + 20;
				startPt = new PointF(x - textWidth / 2, 0);
				endPt = new PointF(x + textWidth / 2, fontSize+5);
				drawAlphaTextBox(startPt, endPt, valueX, fontSize, canvas);
				// Starts below the top label box so the line does not run through its text.
				canvas.drawLine(x, fontSize + 5, x, getHeight(), paint);

				// Only the first matching point is drawn.
				break;
			}
		}
	}

	private void drawStackCross(Canvas canvas) {
		
		Map<String, Object> coordinate = ((StackChartView) chartView).getCoordinate();
		// With the default barSize 2, a map of 40 entries gives 5 columns.
		for (int i = 0, length = coordinate.size() / (barSize * 4); i < length; i++) {
			float right = Float.parseFloat(coordinate.get("xMax" + i).toString());
			float left = Float.parseFloat(coordinate.get("xMin" + i).toString());

			// Half the gap between bar 0's right and bar 1's left widens every hit zone: xMax0=120
			// and xMin1=140 give 10, so a bar from 140 to 170 is hit for 130 < x < 180.
			float week = (Float.parseFloat(coordinate.get("xMin" + 1).toString()) - Float.parseFloat(coordinate.get("xMax" + 0).toString())) / 2;
			float g_left = left - week;
			float g_right = right + week;
			if (g_left < touchPoint.x && touchPoint.x < g_right) {
				String valueY = String.valueOf(coordinate.get("text" + i)); // y轴值
				// The horizontal line marks this bar's yMin coordinate.
				float y = Float.parseFloat(coordinate.get("yMin" + i).toString());
				float x = (left + right) / 2;
				
				// The value is truncated toward zero, so "12.8" shows as "12".
				valueY = String.valueOf((int)Double.parseDouble(valueY));

				// 横坐标线
				float textWidth = getTextViewLength(valueY) + 20;
				PointF startPt = new PointF(dataXWidth - textWidth, y-(fontSize + 5) / 2.0F);
				PointF endPt = new PointF(dataXWidth, y + (fontSize + 5) / 2.0F);
				drawAlphaTextBox(startPt, endPt, valueY, fontSize, canvas);
				canvas.drawLine(dataXWidth, y, getWidth(), y, paint);

				// 纵坐标线
				textWidth = getTextViewLength(valueX) + 20;
				startPt = new PointF(x - textWidth / 2, 0);
				endPt = new PointF(x + textWidth / 2, fontSize + 5);
				drawAlphaTextBox(startPt, endPt, valueX, fontSize, canvas);
				canvas.drawLine(x, fontSize + 5, x, getHeight(), paint);

				break;
			}
		}
	}

	/**
	 * 绘制十字座标线
	 */
	private void drawHorizontalLine(Canvas canvas) {
		if(chartView instanceof LineChartView){
			drawLineCross(canvas);
		} else if (chartView instanceof StackChartView){
			drawStackCross(canvas);
		}
	}

	/**
	 * 清除十字座标线
	 */
	public void remove(Canvas canvas) {
		// Only a zero-length line is drawn, so this frame shows no crosshair.
		canvas.drawLine(0, 0, 0, 0, paint);
	}

	/**
	 * 绘制坐标轴上的文本框
	 * 
	 * @param ptStart
	 * @param ptEnd
	 * @param content
	 * @param fontSize
	 * @param canvas
	 */
	private void drawAlphaTextBox(PointF ptStart, PointF ptEnd, String content,
			int fontSize, Canvas canvas) {
		// 绘制矩形
		Paint mPaintBox = new Paint();
		mPaintBox.setColor(Color.rgb(255, 194, 14));
		// Alpha 200 keeps the box partly see-through over the chart.
		mPaintBox.setAlpha(200);
		mPaintBox.setStyle(Paint.Style.FILL_AND_STROKE);
		canvas.drawRect(ptStart.x, ptStart.y, ptEnd.x, ptEnd.y, mPaintBox);

		// 绘制内容
		Paint mTextPaint = new Paint();
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(fontSize);

		Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
		float fontHeight = fontMetrics.bottom - fontMetrics.top;
		float textLen = mTextPaint.measureText(content);
		float width = ptEnd.x - ptStart.x;
		float height = ptEnd.y - ptStart.y;
		// The baseline is placed so the text's top-to-bottom font metric span sits centred in the
		// box height.
		float textY = (height - (height - fontHeight) / 2 - fontMetrics.bottom);
		float textX = (width - textLen) / 2;
		canvas.drawText(content, ptStart.x + textX, ptStart.y + textY, mTextPaint);
	}



	/**
	 * 获得字符串的显示宽度像素值
	 * 
	 * @param text
	 * @return 浮点数
	 */
	private float getTextViewLength(String text) {
		// Only the text size is set, matching the size used by the text paint that draws the
		// labels.
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		float textLength = paint.measureText(text);

		return textLength;
	}

	/**
	 * The setters do not request a redraw; the caller must invalidate for a change to appear.
	 */
	public void setTouchPoint(PointF touchPoint) {
		this.touchPoint = touchPoint;
	}

	public void setTouchPoint(float x, float y) {
		this.touchPoint = new PointF(x, y);
	}



	public void setDataXWidth(int dataXWidth) {
		this.dataXWidth = dataXWidth;
	}

	public void setValueX(String valueX) {
		this.valueX = valueX;
	}
	
	public void setChartView(AbstractChart chartView){
		this.chartView = chartView;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	
	public void setBarSize(int barSize) {
		this.barSize = barSize;
	}


}
