/*
 * Base screen for the chart pages. It reads which hour, day, week and month tabs exist from the
 * JSON menu config in the launching intent, loads filter terms, fetches chart data, and draws up
 * to two stacked achartengine charts with a touch crosshair layer on top. Filter terms come from a
 * static list shared by every instance, which is filled from an XML response on a worker thread
 * only while it is empty. Chart data is fetched per tab and filter on another worker thread,
 * cached per tab in cacheData, and turned into X labels by the subclass's parseChartData. Worker
 * threads reach the UI through basicHandler, which runs setQryTerms or drawChart on the main
 * thread. The isLoading flag is set by startAnimation and cleared by the runnable that
 * clearAnimation posts; while it is set, new data requests and tab switches are ignored.
 */
package com.welravia.iwork.activity;

import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welravia.iwork.activity.adapter.QryTermsListAdapter;
import com.welravia.iwork.activity.chart.AbstractChart;
import com.welravia.iwork.activity.chart.KLineView;
import com.welravia.iwork.activity.chart.ValueSet;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.HttpClientUtil;
import com.welravia.iwork.bean.common.ResourcesUtil;
import com.welravia.iwork.bean.domain.DataSelect;

import java.io.StringReader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.json.JSONObject;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Subclasses supply parseChartData and drawDesc. parseChartData turns a raw response into the
 * X-axis labels, and an empty result counts as failure. drawDesc shows the description for one
 * label. Before data is requested they choose the tab key with setGroupType and the chart builders
 * with setAbsChartView, then start loading through initData. Their chart values, legend and Y
 * descriptions are applied by setVisibility and drawChart.
 */
public abstract class AbsChartActivity extends BasicActivity {
	// tab项SQL_ID
	protected static final String ON_HOUR_TAB = "HOUR_TAB_SQL_ID";
	protected static final String ON_DAY_TAB = "DAY_TAB_SQL_ID";
	protected static final String ON_WEEK_TAB = "WEEK_TAB_SQL_ID";
	protected static final String ON_MONTH_TAB = "MONTH_TAB_SQL_ID";
	/**
	 * Whitelist of config keys: parseTabSqlId keeps only JSON keys listed here. The same strings
	 * serve as groupType values, tab view tags and cacheData keys, and parseDateStr picks a date
	 * format from them.
	 */
	private static final String[] TAB_SQL_KEY = new String[] { ON_HOUR_TAB,
			ON_DAY_TAB, ON_WEEK_TAB, ON_MONTH_TAB };
	// 保存所有筛选条件
	public static final List<DataSelect> allQryTerms = new ArrayList<DataSelect>();
	/**
	 * Code types a subclass can pass to initData; parseQryTerms keeps only the shared terms whose
	 * ITEM_TYPE equals the chosen one.
	 */
	protected static final String CODE_TYPE_CALL_NODE_TOTAL = "CALL_NODE_TOTAL_CHART_QRY";
	protected static final String CODE_TYPE_IVR_DAY_TOTAL_NEW = "IVR_DAY_TOTAL_NEW_CHART_QRY";
	protected static final String CODE_TYPE_INF_BILL_OWE = "INF_BILL_OWE_CHART_QRY";
	protected static final String CODE_TYPE_EVENT_RATE = "EVENT_RATE_CHART_QRY";
	protected static final String CODE_TYPE_4G_CHART = "4G_CHART_WAREHOUSE";
	protected static final String CODE_TYPE_CRM_ORDER_JXJT = "CRM_ORDER_JXJT_CHART_QRY";
	// 手势类型（无手势、按下、拖屏、长按）
	protected static final int NONE = 0;
	protected static final int DOWN = 1;
	protected static final int MOVE = 2;
	protected static final int LONG = 3;
	/**
	 * Gesture state for the chart overlay. ACTION_DOWN sets DOWN, and a move of more than 5 px
	 * from downX/downY turns DOWN into MOVE. LongPressRunn turns a still DOWN into LONG after 300
	 * ms, and ACTION_UP resets to NONE. Inside the plot, LONG makes the crosshair follow the
	 * finger; any other state sends the event to onDragChart.
	 */
	protected int TOUCH_MODE;
	// 筛选条件
	protected final List<DataSelect> qryTerms = new ArrayList<DataSelect>();
	// 保存应用里指定的TAB页SQL_ID信息
	protected final HashMap<String, String> TAB_SQL_ID = new HashMap<String, String>();
	/**
	 * Crosshair font size at the 720x1280 reference screen; setKLineView scales it by the smaller
	 * of the width and height ratios.
	 */
	protected static final int K_LINE_FONT_SIZE = 23;
	// 触摸点坐标
	protected float downX;
	/**
	 * Position of the last press, recorded by onLongTouchKLine; the 5 px move threshold in the
	 * touch listener is measured from here.
	 */
	protected float downY;
	// k曲率图
	protected KLineView kLineView;
	private ImageView goBackImgV;
	private ImageView loadImgV;
	private LinearLayout loadParentLl;
	private TextView titleTxtV;
	private TextView oRightTxt;
	private ImageView oRightImgV;
	private TextView hourTabItemTxtV;
	private TextView dayTabItemTxtV;
	private TextView weekTabItemTxtV;
	private TextView monthTabItemTxtV;
	private LinearLayout qryTermsLl;
	// 描述信息显示
	private LinearLayout portraitDescLl;
	private LinearLayout landscapeDescLl;
	/**
	 * Whole tab bar; initTabView hides it when fewer than two tab SQL ids were configured.
	 */
	private LinearLayout tabViewParentLl;
	// 图控参数值
	// 曲线图控件：上 折线图或堆叠图，下 柱形图
	private LinearLayout topChartParentLl;
	private LinearLayout topChartViewLl;
	private LinearLayout bottomChartParentLl;
	private LinearLayout bottomChartViewLl;
	// 图例视图
	private LinearLayout chartLegendLl;
	// GraphicalView图对象
	private GraphicalView graphicalView;
	// 保存当前图表
	private AbstractChart topChartView;
	/**
	 * Chart builders set by the subclass. A null one hides its panel and is skipped by drawChart
	 * and onDragChart, and inAange never limits the range for it.
	 */
	private AbstractChart bottomChartView;
	/**
	 * Views produced by the last drawChart; onDragChart updates their Y ranges and forwards touch
	 * events to them.
	 */
	private GraphicalView topGraphicalView;
	private GraphicalView bottomGraphicalView;
	// Y轴描述
	private TextView topChartYdescTxtV;
	private TextView bottomChartYdescTxtV;
	// 用于加载的旋转动画
	private Animation loadAnim;
	// handler消息
	private Handler basicHandler = new AbsChartHandler();
	// 显示TAB
	private List<TextView> showTabItem = new ArrayList<TextView>();
	/**
	 * Open filter drop-down, or null once dismissPopupWindow has closed it.
	 */
	private PopupWindow popupWindow;
	private LayoutInflater inflater;
	// 页面公共参数
	// 取数SQL_ID
	private String codeType = "";
	// 查询条件
	private String qryValue = "";
	// TAB项分组
	private String groupType = "";
	// 前一滑动Tab选择项
	private int preTabIndex = 0;
	// 设置柱状图宽度
	private int barSize = 2;
	// 当前选中数据X轴
	protected String onValueX = "";
	// x点集 由数据库查询到的值
	private String[] valueX = {};
	// 图例
	private int[] legendColor = null;
	/**
	 * Legend colours and labels, paired by index; setChartLegend draws nothing until both are set.
	 */
	private String[] legendLabel = null;
	// Y轴描述
	private String topValueYDesc = "";
	private String bottomValueYDesc = "";
	// 图表数据
	private ValueSet topValueSet = new ValueSet();
	/**
	 * Both start as empty sets, so drawChart can read maxValueX even when the subclass passes
	 * values for only one chart.
	 */
	private ValueSet bottomValueSet = new ValueSet();
	// 加载完数据标志
	private boolean isLoading = false;
	/**
	 * Raw successful chart responses keyed by groupType. Tab switches reuse an entry through
	 * startDataRunn(true). A call with false, made by setQryTerms or after a filter change, clears
	 * every tab's entry, because all of them were fetched with the old filter.
	 */
	private final Map<String, String> cacheData = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TAB_SQL_ID is filled here, right after the layout is set. initTabView decides tab
		// visibility from this map, so it must be complete before the tabs are built.
		this.setContentView(R.layout.activity_chart);
		// 解析指定的TAB项SQL_ID
		parseTabSqlId();
	}

	/**
	 * Looks up every view from activity_chart and creates the long-press runnable and the inflater
	 * that the touch and popup code use later.
	 */
	@Override
	protected void initActivity() {
		inflater = LayoutInflater.from(this);
		longPressRunnable = new LongPressRunn();
		// 加载控件：GONE，VISIBLE切换显示
		loadImgV = (ImageView) this.findViewById(R.id.load_imgv);
		// 标题TXT：发生隐藏
		titleTxtV = (TextView) this.findViewById(R.id.title_txtv);
		// 加载父视图：GONE，VISIBLE
		loadParentLl = (LinearLayout) this.findViewById(R.id.load_parent_ll);
		// TITLE后退和查询条件
		goBackImgV = (ImageView) this.findViewById(R.id.goback_imgv);
		oRightTxt = (TextView) this.findViewById(R.id.qry_terms_txtv);
		oRightImgV = (ImageView) this.findViewById(R.id.qry_terms_imgv);
		// TAB项
		hourTabItemTxtV = (TextView) this.findViewById(R.id.hour_tabitem_txtv);
		dayTabItemTxtV = (TextView) this.findViewById(R.id.day_tabitem_txtv);
		weekTabItemTxtV = (TextView) this.findViewById(R.id.week_tabitem_txtv);
		monthTabItemTxtV = (TextView) this
				.findViewById(R.id.month_tabitem_txtv);
		// 查询条件
		qryTermsLl = (LinearLayout) this.findViewById(R.id.qry_terms_ll);
		// 描述信息显示
		portraitDescLl = (LinearLayout) this
				.findViewById(R.id.portrait_desc_ll);
		landscapeDescLl = (LinearLayout) this
				.findViewById(R.id.landscape_desc_ll);
		// 控制TAB背景
		tabViewParentLl = (LinearLayout) this
				.findViewById(R.id.tabview_parent_ll);
		// 曲率图加载区域
		// 局部容器：添加K曲率图，曲线图控件
		topChartParentLl = (LinearLayout) this
				.findViewById(R.id.top_chart_parent_ll);
		topChartViewLl = (LinearLayout) this
				.findViewById(R.id.top_chart_view_ll);
		topChartYdescTxtV = (TextView) this
				.findViewById(R.id.top_chart_ydesc_txtv);
		bottomChartParentLl = (LinearLayout) this
				.findViewById(R.id.bottom_chart_parent_ll);
		bottomChartViewLl = (LinearLayout) this
				.findViewById(R.id.bottom_chart_view_ll);
		bottomChartYdescTxtV = (TextView) this
				.findViewById(R.id.bottom_chart_ydesc_txtv);
		// 图例ll
		chartLegendLl = (LinearLayout) this.findViewById(R.id.chart_legend_ll);
		// K曲线视图
		kLineView = (KLineView) this.findViewById(R.id.k_line_view);
		// 加载图片的旋转动画
		loadAnim = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
	}

	@Override
	protected void initComponent() {
		// Builds showTabItem first, because the tab click listeners carry indexes into it.
		initTabView();
		// 设置loadAnim动画为线性效果
		LinearInterpolator lir = new LinearInterpolator();
		loadAnim.setInterpolator(lir);
		// 添加控件监听事件：注意使用内部类型调用
		goBackImgV.setOnClickListener(new ViewOnClickListener(
				ViewOnClickListener.GO_BACK_FUNC));
		qryTermsLl.setOnClickListener(new ViewOnClickListener(
				ViewOnClickListener.ON_QRY_TERMS));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// After a rotation, the description panel for the new orientation is shown. The crosshair
		// is removed because its stored point was measured on the old layout. The popup is closed
		// because its size came from the old anchor width.
		super.onConfigurationChanged(newConfig);
		// 根据屏幕方向控制显示Desc组件
		setDescVisibility();
		clearKLine();
		dismissPopupWindow();
	}

	private void initTabView() {
		// With zero or one configured tab, the bar is hidden. Otherwise the configured tabs are
		// added to showTabItem in hour, day, week, month order, so a tab's index is its position
		// among the configured ones. Example: with only day and month configured, the list is
		// [day, month]; day is index 0 and is styled as selected, matching preTabIndex's start
		// value of 0.
		if (TAB_SQL_ID.size() <= 1) {
			tabViewParentLl.setVisibility(View.GONE);
		} else {
			setVisibility(ON_HOUR_TAB, hourTabItemTxtV);
			setVisibility(ON_DAY_TAB, dayTabItemTxtV);
			setVisibility(ON_WEEK_TAB, weekTabItemTxtV);
			setVisibility(ON_MONTH_TAB, monthTabItemTxtV);
			// The first tab gets the selected left style, the last the unselected right style, and
			// any middle one the unselected plain style.
			int size = showTabItem.size();
			for (int i = 0; i < size; i++) {
				TextView tabItem = showTabItem.get(i);
				if (i == 0) {
					tabItem.setTextColor(getResources().getColor(
							R.color.chart_tab_selected_textcolor));
					tabItem.setBackgroundResource(R.drawable.btn_select_left_full);
				} else if (i == size - 1) {
					tabItem.setTextColor(getResources().getColor(
							R.color.chart_tab_normal_textcolor));
					tabItem.setBackgroundResource(R.drawable.btn_select_right_empty);
				} else {
					tabItem.setTextColor(getResources().getColor(
							R.color.chart_tab_normal_textcolor));
					tabItem.setBackgroundResource(R.drawable.btn_select_empty);
				}
			}
		}
	}

	/**
	 * 控制tab项显示
	 * 
	 * @param tabSqlKey
	 * @param tabItemView
	 */
	private void setVisibility(String tabSqlKey, TextView tabItemView) {
		// A key whose SQL id is empty keeps its tab hidden. Otherwise the key is stored as the
		// tab's tag, which onClickTabItem turns into groupType. The listener gets size()-1 after
		// the add, which is this tab's index in showTabItem.
		boolean isEmpty = CommonUtil.isEmpty(TAB_SQL_ID.get(tabSqlKey));
		if (isEmpty) {
			tabItemView.setVisibility(View.GONE);
		} else {
			tabItemView.setTag(tabSqlKey);
			tabItemView.setVisibility(View.VISIBLE);
			showTabItem.add(tabItemView);
			tabItemView.setOnClickListener(new ViewOnClickListener(
					ViewOnClickListener.ON_CLICK_TAB, showTabItem.size() - 1));
		}
	}

	/**
	 * 设置codeType（过滤条件）
	 * 
	 * @param codeType
	 */
	protected final void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	protected final void setTitleText(int resId) {
		titleTxtV.setText(resId);
	}

	protected final void setTitleText(String title) {
		titleTxtV.setText(title);
	}

	/**
	 * 设置tab页选项所对应的SQL_ID
	 * 
	 * @param groupType
	 */
	protected final void setGroupType(String groupType) {
		// groupType must be one of the four tab keys. getSqlId looks up its SQL id in TAB_SQL_ID,
		// parseDateStr picks the label format from it, and startDataRunn uses it as the cache key.
		this.groupType = groupType;
	}

	/**
	 * 设置X轴数据属性，与相应数据点对应
	 * 
	 * @param valueX
	 */
	protected final void setValueX(String[] valueX) {
		// valueX[i] labels chart X position i+1: drawXAxis places valueX[i] at i+1, and
		// getValueXByPointX maps point i back to valueX[i-1]. drawChart(String) replaces this
		// array with parseChartData's result.
		this.valueX = valueX;
	}

	/**
	 * 设置柱状图形宽度
	 * 
	 * @param barSize
	 */
	protected final void setBarSize(int barSize) {
		// barSize goes to the crosshair view and is also the multiplier in inAange's divisor for
		// the bottom chart's coordinate count.
		this.barSize = barSize;
	}

	/**
	 * 设置GraphicalView对象，以便在拖拽是同步进行xy轴的提示信息
	 * 
	 * @param graphicalView
	 */
	protected final void setGraphicalView(GraphicalView graphicalView) {
		// drawChart overwrites this with the top view, or with the bottom one when there is no top
		// chart; hit tests and point mapping read it.
		this.graphicalView = graphicalView;
	}

	protected final void setAbsChartView(AbstractChart topChartView,
			AbstractChart bottomChartView) {
		this.topChartView = topChartView;
		this.bottomChartView = bottomChartView;
	}

	protected final void setChartLegend(int[] color, String[] label) {
		legendColor = color;
		legendLabel = label;
	}

	/**
	 * 设置图示
	 */
	private void setChartLegend() {
		// Skipped until setChartLegend(int[], String[]) has supplied both arrays.
		if (chartLegendLl == null || legendColor == null || legendLabel == null) {
			return;
		}
		if (chartLegendLl.getChildCount() > 0) {
			// 动态取数，可能存在TAB切换，每次显示前清空图例
			chartLegendLl.removeAllViews();
		}
		chartLegendLl.setVisibility(View.VISIBLE);
		// Extra entries in the longer array are ignored: 3 colours with 2 labels draw 2 items.
		int length = Math.min(legendColor.length, legendLabel.length);
		for (int i = 0; i < length; i++) {
			View item = inflater.inflate(R.layout.chart_legend_item, null);
			TextView colorTxtV = (TextView) item
					.findViewById(R.id.legend_color_txtv);
			TextView titleTxtV = (TextView) item
					.findViewById(R.id.legend_title_txtv);
			colorTxtV.setBackgroundColor(legendColor[i]);
			titleTxtV.setText(legendLabel[i]);
			chartLegendLl.addView(item);
		}
	}

	/**
	 * 设置Y轴描述
	 * 
	 * @param topDesc
	 * @param bottomDesc
	 */
	protected final void setValueYdesc(String topDesc, String bottomDesc) {
		topValueYDesc = topDesc;
		bottomValueYDesc = bottomDesc;
	}

	private final void setValueYdesc() {
		// Applies the descriptions stored by setValueYdesc(String, String) to the two Y-axis
		// TextViews.
		if (topChartYdescTxtV != null) {
			topChartYdescTxtV.setText(topValueYDesc);
			bottomChartYdescTxtV.setText(bottomValueYDesc);
		}
	}

	/**
	 * 设置图层显示
	 */
	private final void setChartVisibility() {
		topChartParentLl
				.setVisibility(topChartView != null ? View.VISIBLE : View.GONE);
		bottomChartParentLl
				.setVisibility(bottomChartView != null ? View.VISIBLE
						: View.GONE);
	}

	/**
	 * 横屏下设置描述信息
	 * 
	 * @param descResId
	 */
	protected final View setLandscapeDesc(int descResId) {
		landscapeDescLl.removeAllViews();
		// With attachToRoot true, inflate returns the container itself, so the caller gets
		// landscapeDescLl holding the new layout. Earlier content is removed first so descriptions
		// never stack.
		return inflater.inflate(descResId, landscapeDescLl, true);
	}

	/**
	 * 竖屏下设置描述信息
	 * 
	 * @param descResId
	 */
	protected final View setPortraitDesc(int descResId) {
		portraitDescLl.removeAllViews();
		// Same as the landscape version, but the returned view is portraitDescLl with the new
		// layout inside.
		return inflater.inflate(descResId, portraitDescLl, true);
	}

	/**
	 * 设置部分控件显示
	 */
	protected void setVisibility() {
		// 设置控件显示：在子类设置图表值之后，此时图表已设定好
		setKLineView();
		setChartVisibility();
		setDescVisibility();
		setChartLegend();
		setValueYdesc();
	}

	protected final void setChartValueSet(ValueSet top, ValueSet bottom) {
		// A null argument keeps the previous set, so a subclass can update one chart alone.
		if (top != null) {
			topValueSet = top;
		}
		if (bottom != null) {
			bottomValueSet = bottom;
		}
	}

	/**
	 * 解析加载本地的数据进行加载呈现
	 */
	protected void drawChart() {
		// 图表取最大值
		double maxValueX = Math.max(topValueSet.maxValueX,
				bottomValueSet.maxValueX);
		// K曲线提示文本：当前日期
		drawDesc(onValueX);
		// 通过X轴进行反推Y轴参数
		int left = String.valueOf(maxValueX).length() * 6 + 15;
		// The left margin grows with the character length of the larger maxValueX. 1234.0 gives
		// "1234.0", 6 characters, so 6*6+15 = 51 dp. 12.0 gives 4 characters, so 39, which is
		// raised to the 50 dp minimum. The result is then converted to pixels.
		left = left > 50 ? left : 50;
		left = ResourcesUtil.dip2px(this, left);
		// 加载图表控件
		LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// Margins are top, left, bottom, right, and every branch uses the same left margin. With
		// both charts, the top chart's view and renderer drive the crosshair, hit tests and X
		// labels, and the bottom chart gets a -30 bottom margin.
		if (topChartView != null && bottomChartView != null) {
			// Old chart views are removed so that redraws after a tab or filter change replace the
			// charts instead of adding to them.
			topChartViewLl.removeAllViews();
			bottomChartViewLl.removeAllViews();
			topGraphicalView = (GraphicalView) topChartView.execute(this,
					topValueSet);
			XYMultipleSeriesRenderer renderer = topGraphicalView.getRenderer();
			renderer.setMargins(new int[] { 25, left, 0, 20 });
			topChartViewLl.addView(topGraphicalView, chartParams);
			bottomGraphicalView = (GraphicalView) bottomChartView.execute(this,
					bottomValueSet);
			bottomGraphicalView.getRenderer().setMargins(
					new int[] { 25, left, -30, 20 });
			bottomChartViewLl.addView(bottomGraphicalView, chartParams);
			graphicalView = topGraphicalView;
			kLineView.setChartView(topChartView);
			// 拖动处理
			drawXAxis(renderer);
		} else if (topChartView != null) {
			topChartViewLl.removeAllViews();
			topGraphicalView = (GraphicalView) topChartView.execute(this,
					topValueSet);
			XYMultipleSeriesRenderer renderer = topGraphicalView.getRenderer();
			renderer.setMargins(new int[] { 25, left, 0, 20 });
			topChartViewLl.addView(topGraphicalView, chartParams);
			// 保存GraphicalView：以便线程中实时转换为view视图
			graphicalView = topGraphicalView;
			kLineView.setChartView(topChartView);
			drawXAxis(renderer);
		} else if (bottomChartView != null) {
			bottomChartViewLl.removeAllViews();
			bottomGraphicalView = (GraphicalView) bottomChartView.execute(this,
					bottomValueSet);
			XYMultipleSeriesRenderer renderer = bottomGraphicalView
					.getRenderer();
			renderer.setMargins(new int[] { 25, left, 0, 20 });
			bottomChartViewLl.addView(bottomGraphicalView, chartParams);
			// 保存GraphicalView：以便线程中实时转换为view视图
			graphicalView = bottomGraphicalView;
			kLineView.setChartView(bottomChartView);
			drawXAxis(renderer);
		}
		// 取消加载动画
		clearAnimation();
	}

	/**
	 * 初始化值，从相关的文档中获取所有筛选条件
	 */
	protected final void initData(String codeType) {
		qryTerms.clear();
		this.codeType = codeType;
		boolean isEmpty = CommonUtil.isEmpty(codeType);
		// With a non-empty codeType, terms are filtered from the shared list when it already holds
		// data, and fetched otherwise. startAnimation sets isLoading, so the data request is held
		// off until the SET_QRY_TERMS handler clears it. An empty codeType skips filters and goes
		// straight to setQryTerms.
		if (!isEmpty) {
			// true:从本地缓存中获取筛选条件，false:加载获取筛选条件
			if (!allQryTerms.isEmpty()) {
				parseQryTerms();
			} else {
				// 开启数据请求线程
				startAnimation();
				startQryTermsRunn();
			}
		} else {
			// 直接设置为需要加载的数据code_type=''
			setQryTerms();
		}
	}

	private void setQryTerms() {
		// Uses the first selected term: its text labels the filter bar and its value becomes
		// qryValue. With no selected term, the bar is hidden and qryValue keeps its previous
		// value. Either way, data is then fetched with the cache cleared.
		DataSelect check = null;
		for (DataSelect ds : qryTerms) {
			if (ds.isSelect()) {
				check = ds;
				break;
			}
		}
		if (check != null) {
			oRightTxt.setText(check.getItemText());
			qryValue = check.getItemValue();
			qryTermsLl.setVisibility(View.VISIBLE);
		} else {
			qryTermsLl.setVisibility(View.GONE);
		}
		// 设置参数后加载
		startDataRunn(false);
	}

	/**
	 * 解析配置文件中的SQL_ID，并进行判断是否在TAB_SQL_KEY中
	 * 
	 * @param value
	 * @return
	 */
	private boolean inTabSqlKeyArray(String value) {
		boolean flag = false;
		// Checks the four tab keys by exact string match; the scan order does not matter.
		int i = TAB_SQL_KEY.length - 1;
		for (; i >= 0; i--) {
			if (TAB_SQL_KEY[i].equals(value)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 设置K曲线（根据屏幕分辨率调整文字大小）
	 */
	private void setKLineView() {
		// 根据手机分辨率进行适配，基准分辨率720*1280，文字大小23
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;
		float ratioWidth = screenWidth / 720f;
		float ratioHeight = screenHeight / 1280f;
		// The smaller ratio is used so the text scales with the tighter dimension. 1080x1920 gives
		// 1.5 and 1.5, and 1.5*23 = 34.5 rounds to 35. A landscape 1280x720 gives 1.78 and 0.5625,
		// and 0.5625*23 = 12.94 rounds to 13.
		float size = Math.min(ratioWidth, ratioHeight);
		int fontSize = Math.round(size * K_LINE_FONT_SIZE);
		kLineView.setFontSize(fontSize);
		kLineView.setBarSize(barSize);
		// The touch handling for crosshair and dragging is attached here, so it is active only
		// after setVisibility has run.
		kLineView.setOnTouchListener(new OnChartTouchListener());
	}

	/**
	 * 解析配置文件中tab项设置，列出所有有效的SQL_ID
	 */
	private void parseTabSqlId() {
		try {
			// Only keys in TAB_SQL_KEY are kept, each with its string value:
			// {"DAY_TAB_SQL_ID":"A","OTHER":"B"} stores just the day entry. A parse error is
			// logged and leaves any entries already stored.
			String config = getIntent().getStringExtra("KEY_MENU_CONFIG");
			JSONObject oJson = CommonUtil.parseJson(config);
			if (oJson != null) {
				Iterator<String> it = oJson.keys();
				while (it.hasNext()) {
					String key = it.next().toString();
					String value = oJson.getString(key);
					if (inTabSqlKeyArray(key)) {
						TAB_SQL_ID.put(key, value);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parseQryTerms() {
		// 没有缓存直接进行数据解析
		if (qryTerms.isEmpty()) {
			for (DataSelect ds : allQryTerms) {
				if (codeType.equals(ds.getItemType())) {
					ds.setSelect(false);
					qryTerms.add(ds);
				}
			}
			int size = qryTerms.size();
			if (size > 0) {
				DataSelect ds = qryTerms.get(0);
				ds.setSelect(true);
			}
		}
		sendHandleMessage(AbsChartHandler.SET_QRY_TERMS);
	}

	private void parseQryTerms(String data) {
		try {
			if (!CommonUtil.isEmpty(data)) {
				// Locking the shared list and re-checking that it is empty means two screens
				// fetching at once add the rows only once.
				synchronized (allQryTerms) {
					if (allQryTerms.isEmpty()) {
						SAXReader reader = new SAXReader();
						// 不解析外部实体
						reader.setEntityResolver(new EntityResolver() {
							@Override
							public InputSource resolveEntity(String publicId,
									String systemId) {
								return new InputSource(new StringReader(""));
							}
						});
						Document doc = reader.read(new StringReader(data));
						// <errorCode></errorCode>
						String errorCode = CommonUtil.getNodeText(doc,
								"/root/errorCode");
						// Rows are read only when errorCode is "0". Each /root/rowSet becomes one
						// DataSelect built from its ITEM_TYPE, ITEM_VALUE and ITEM_TEXT children.
						if ("0".equals(errorCode)) {
							// 解析筛选条件
							List<Node> rowSet = doc.selectNodes("/root/rowSet");
							for (Node node : rowSet) {
								DataSelect ds = new DataSelect();
								String itemType = CommonUtil.getNodeText(node,
										"ITEM_TYPE");
								String itemValue = CommonUtil.getNodeText(node,
										"ITEM_VALUE");
								String itemText = CommonUtil.getNodeText(node,
										"ITEM_TEXT");
								ds.setItemType(itemType);
								ds.setItemValue(itemValue);
								ds.setItemText(itemText);
								allQryTerms.add(ds);
							}
						}
					}
				}
			}
			// Reached on success, on empty data and on a non-zero errorCode alike. With no rows,
			// qryTerms stays empty and setQryTerms hides the filter.
			parseQryTerms();
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure still posts SET_QRY_TERMS, so isLoading is cleared and the chart
			// data load goes ahead.
			sendHandleMessage(AbsChartHandler.SET_QRY_TERMS);
		}

	}

	/**
	 * 启动线程获取相关的QryTerms
	 */
	protected final void startQryTermsRunn() {
		Thread th = new Thread(new Runnable() {
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				try {
					String httpUrl = "/servlet/IWorkServlet?respType=1&actType=31&isTest=0";
					String reqUrl = CommonUtil.buildClientReqUrl(httpUrl);
					// The request and the parse run here, off the main thread; parseQryTerms hands
					// the result back through basicHandler.
					String data = HttpClientUtil.sendHttpRequest(reqUrl);
					parseQryTerms(data);
				} catch (Exception e) {
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		th.start();
	}

	private String getSqlId() {
		// Reads the configured SQL id for the active tab key; the fetch thread calls it while
		// building the request.
		return TAB_SQL_ID.get(groupType);
	}

	private String getQryValue() {
		boolean isEmpty = CommonUtil.isEmpty(qryValue);
		// The selected filter value is sent in both elements: value X gives
		// <WAREHOUSE>X</WAREHOUSE><QRY_TERMS>X</QRY_TERMS>. With no value, both are empty
		// elements.
		return isEmpty ? "<WAREHOUSE/><QRY_TERMS/>" : "<WAREHOUSE>" + qryValue
				+ "</WAREHOUSE><QRY_TERMS>" + qryValue + "</QRY_TERMS>";
	}

	/**
	 * 启动线程，获取数据并进行解析显示
	 * 
	 * @param userCache
	 *            true:获取缓存，false:强制获取
	 */
	protected final void startDataRunn(boolean userCache) {
		// While isLoading is set, the call does nothing, so a second request cannot start during a
		// running one. false clears every cached tab first. A cache hit for groupType redraws at
		// once on the calling thread without a request.
		if (!isLoading) {
			if (!userCache) {
				// 切换查询条件后清空缓存
				cacheData.clear();
			}
			String chartData = cacheData.get(groupType);
			if (CommonUtil.isEmpty(chartData)) {
				startAnimation();
				Thread th = new Thread(new Runnable() {
					public void run() {
						// The worker gets a looper; it is quit before Looper.loop at the end,
						// so the thread ends after the request.
						if (Looper.myLooper() == null) {
							Looper.prepare();
						}
						boolean isSuccess = false;
						try {
							StringBuffer reqXml = new StringBuffer();
							// The body is <root><params> holding the tab's SQL id, the isParse
							// value and the filter XML from getQryValue.
							reqXml.append("<root>").append("<params>")
									.append("<sqlId>").append(getSqlId())
									.append("</sqlId>")
									.append("<isParse>0BT</isParse>")
									.append("<qryTerms>").append(getQryValue())
									.append("</qryTerms>")
									.append("</params>").append("</root>");
							String httpUrl = "/servlet/IWorkServlet?actType=27&respType=1&isTest=0";
							httpUrl = CommonUtil.buildClientReqUrl(httpUrl);
							String data = HttpClientUtil.sendHttpRequest(
									httpUrl, reqXml.toString());
							// Success needs a non-empty response whose JSON errorCode is "0"; only
							// then is it cached under groupType and passed to drawChart(String).
							// groupType cannot change meanwhile, because onClickTabItem returns
							// early while isLoading is set.
							if (!CommonUtil.isEmpty(data)) {
								String errorCode = CommonUtil.getJSONString(
										data, "errorCode");
								if ("0".equals(errorCode)) {
									isSuccess = true;
									cacheData.put(groupType, data);
									// 解析数据格式并加载图表
									drawChart(data);
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						} finally {
							// On any other outcome, including exceptions, the spinner is removed
							// through the handler and showNetworkAnomaly is called.
							if (!isSuccess) {
								clearAnimation();
								showNetworkAnomaly();
							}
						}
						Looper.myLooper().quit();
						Looper.loop();
					}
				});
				th.start();
			} else {
				drawChart(chartData);
			}
		}
	}

	/**
	 * 对月分组：格式化显示格式
	 * 
	 * @param dateStr
	 *            date=2014-03
	 * @return date2=14年03月
	 */
	private String getYearMonth(String dateStr) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yy/MM");
			// Dashes become slashes before parsing, so a parse failure returns the slashed string.
			// Example: "2014-03" becomes "2014/03". With the "yy" pattern, a year of more than two
			// digits is taken literally, so this parses as 2014 and formats as "14年03月".
			dateStr = dateStr.replaceAll("-", "/");
			Date date = sdf.parse(dateStr);
			SimpleDateFormat sdf1 = new SimpleDateFormat("yy年MM月");
			dateStr = sdf1.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateStr;
	}

	/**
	 * 对日，周分组：格式化显示格式
	 * 
	 * @param dateStr
	 *            date=2014-03-08
	 * @return date2=14年03月08日
	 */
	private String getYearMonthDay(String dateStr, boolean isLandscape) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
			dateStr = dateStr.replaceAll("-", "/");
			Date date = sdf.parse(dateStr);
			// Landscape keeps one line, "14年03月08日". Portrait puts a line break after the year,
			// giving "14年" above "03月08日".
			if (isLandscape) {
				SimpleDateFormat sdf1 = new SimpleDateFormat("yy年MM月dd日");
				dateStr = sdf1.format(date);
			} else {
				SimpleDateFormat sdf1 = new SimpleDateFormat("yy年");
				dateStr = sdf1.format(date);
				SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日");
				dateStr = dateStr + "\n" + sdf2.format(date);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateStr;
	}

	/**
	 * 对小时分组：格式化显示格式
	 * 
	 * @param dateStr
	 *            18:00
	 * @return date2=18时00分
	 */
	private String getHourSecond(String dateStr) {
		try {
			// "18:00" becomes "18时00分". Here no dash replacement happens, so unparseable input is
			// returned unchanged.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			Date date = sdf.parse(dateStr);
			SimpleDateFormat sdf1 = new SimpleDateFormat("HH时mm分");
			dateStr = sdf1.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateStr;
	}

	/**
	 * 解析时间，根据条件对时间格式化
	 * 
	 * @param dateStr
	 * @param isLandscape
	 * @return
	 */
	protected final String parseDateStr(String dateStr, boolean isLandscape) {
		// Empty input gives "". Day and week tabs share the full-date format, and a groupType that
		// is none of the four keys returns the input as is.
		if (CommonUtil.isEmpty(dateStr)) {
			dateStr = "";
		} else if (ON_HOUR_TAB.equals(groupType)) {
			dateStr = getHourSecond(dateStr);
		} else if (ON_DAY_TAB.equals(groupType)) {
			dateStr = getYearMonthDay(dateStr, isLandscape);
		} else if (ON_WEEK_TAB.equals(groupType)) {
			dateStr = getYearMonthDay(dateStr, isLandscape);
		} else if (ON_MONTH_TAB.equals(groupType)) {
			dateStr = getYearMonth(dateStr);
		}
		return dateStr;
	}

	/**
	 * 判断是否超出X轴，防止长按事件外溢事件
	 * 
	 * @param touchX
	 * @return
	 */
	private boolean inAxisX(float touchX) {
		boolean flag = false;
		// Uses inclusive bounds from getYleft() to getYright() of graphicalView, the same pixel
		// range getValueXByPointX treats as the plot width. Touches outside it are consumed
		// without panning or crosshair.
		if (graphicalView.getYleft() <= touchX
				&& graphicalView.getYright() >= touchX) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 设置组件显示，根据横竖屏进行切换
	 */
	private final void setDescVisibility() {
		Configuration newConfig = this.getResources().getConfiguration();
		// Orientations other than landscape or portrait leave both panels as they are.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏模式
			landscapeDescLl.setVisibility(View.VISIBLE);
			portraitDescLl.setVisibility(View.GONE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏模式
			landscapeDescLl.setVisibility(View.GONE);
			portraitDescLl.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 根据范围重绘X轴信息
	 * 
	 * @param renderer
	 */
	private void drawXAxis(XYMultipleSeriesRenderer renderer) {
		// X轴显示提示文本和提示线
		renderer.clearXTextLabels();
		int beginPoint = Integer.valueOf(new BigDecimal(renderer.getXAxisMin())
				.setScale(0, BigDecimal.ROUND_HALF_UP).toString());
		int endPoint = Integer.valueOf(new BigDecimal(renderer.getXAxisMax())
				.setScale(0, BigDecimal.ROUND_HALF_UP).toString());
		// The visible X range is rounded half-up to whole points, and labels are placed every
		// span/5 + 1 points. Example: min 0.4 and max 20 round to 0 and 20, giving span 20 and
		// step 5. So i = 0, 5, 10, 15 put valueX[0], [5], [10], [15] at X = 1, 6, 11, 16.
		int sum = endPoint - beginPoint;
		int svg = sum / 5 + 1;
		int xLen = valueX.length;
		for (int i = 0; i < sum; i++) {
			if (i % svg == 0) {
				// Indexes past either end of valueX, as when the chart is panned beyond the data,
				// get no label.
				if ((i + beginPoint < xLen) && (i + beginPoint >= 0)) {
					renderer.addXTextLabel(i + beginPoint + 1, valueX[i
							+ beginPoint]);
				}
			}
		}
	}

	/**
	 * 一次手势滑动完成联动数据提醒 根据触摸点落点获取所对应的数值
	 * 
	 * @param pointX
	 * @return
	 */
	private String getValueXByPointX(float pointX) {
		// 通过手势落点位置，计算出取值坐标
		String valX = "";
		try {
			XYMultipleSeriesRenderer renderer = graphicalView.getRenderer();
			int beginPoint = Integer.valueOf(new BigDecimal(renderer
					.getXAxisMin()).setScale(0, BigDecimal.ROUND_HALF_UP)
					.toString());
			int endPoint = Integer.valueOf(new BigDecimal(renderer
					.getXAxisMax()).setScale(0, BigDecimal.ROUND_HALF_UP)
					.toString());
			// Points per pixel times the touch offset from the left edge gives the point, rounded
			// half-up. Example: a range of 0 to 20 over 400 px from left 50 gives svg 0.05. A
			// touch at 250 gives 200*0.05 = 10, so valueX[9], the label drawn at X = 10.
			float width = graphicalView.getYright() - graphicalView.getYleft();
			// 象素宽度
			double svg = (endPoint - beginPoint) / width;
			// 落点在Y轴上的象素坐标
			float xWidth = pointX - graphicalView.getYleft();
			// 转换为当前Y轴下的点
			int i = Integer.valueOf(new BigDecimal(xWidth * svg).setScale(0,
					BigDecimal.ROUND_HALF_UP).toString());
			// An i below 1 or past the last label leaves "". Any exception is logged and also
			// gives "", such as a zero-width plot making the product infinite or NaN.
			if (i >= 1 && (i + beginPoint <= valueX.length)) {
				valX = valueX[i + beginPoint - 1]; // 此Y轴上对应的数据x轴数据
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return valX;
	}

	/**
	 * 通过X值反推数组索引，已知数据，找出在X轴上的位置
	 * 
	 * @param value
	 * @return
	 */
	protected final int getIndexByValueX(String value) {
		// Returns the first matching index, or -1 when no label equals value.
		int index = -1;
		int len = valueX.length;
		for (int i = 0; i < len; i++) {
			if (valueX[i].equals(value)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * 清空k曲线，避免重叠，提升性能
	 */
	private void clearKLine() {
		// Drops the stored touch point and redraws. This runs before every button action, on
		// rotation and on each new press.
		kLineView.setTouchPoint(null);
		kLineView.invalidate();
	}

	private void goBackFunc() {
		this.finish();
	}

	private void onClickQryTerms() {
		// 改变三角标识：实现动态
		oRightImgV.setImageResource(R.drawable.arrow_up);
		showPopupWindow(qryTermsLl);
	}

	/**
	 * 响应切换数据刷新事件，当tab改变后重新加载资源信息
	 * 
	 * @param onTabIndex
	 */
	private void onClickTabItem(int onTabIndex) {
		// A click on the current tab, or any click during a load, is ignored.
		if (preTabIndex == onTabIndex || isLoading) {
			return;
		}
		int lastIndex = showTabItem.size() - 1;
		TextView preTabItem = showTabItem.get(preTabIndex);
		TextView onTabItem = showTabItem.get(onTabIndex);
		// 切换选中项
		if (preTabIndex == 0) {
			// 前一个处于第一位
			preTabItem.setTextColor(getResources().getColor(
					R.color.chart_tab_normal_textcolor));
			preTabItem.setBackgroundResource(R.drawable.btn_select_left_empty);
		} else if (preTabIndex == lastIndex) {
			// 前一个处于最后位
			preTabItem.setTextColor(getResources().getColor(
					R.color.chart_tab_normal_textcolor));
			preTabItem.setBackgroundResource(R.drawable.btn_select_right_empty);
		} else {
			// 前一个处于中间位及其以上值
			preTabItem.setTextColor(getResources().getColor(
					R.color.chart_tab_normal_textcolor));
			preTabItem.setBackgroundResource(R.drawable.btn_select_empty);
		}
		if (onTabIndex == 0) {
			// 较好的当前项在第一位
			onTabItem.setTextColor(getResources().getColor(
					R.color.chart_tab_selected_textcolor));
			onTabItem.setBackgroundResource(R.drawable.btn_select_left_full);
		} else if (onTabIndex == lastIndex) {
			// 较好的当前项在最后位
			onTabItem.setTextColor(getResources().getColor(
					R.color.chart_tab_selected_textcolor));
			onTabItem.setBackgroundResource(R.drawable.btn_select_right_full);
		} else {
			// 较好的当前项在中间位及其以上值
			onTabItem.setTextColor(getResources().getColor(
					R.color.chart_tab_selected_textcolor));
			onTabItem.setBackgroundResource(R.drawable.btn_select_full);
		}
		preTabIndex = onTabIndex;
		// 切换选中后加载数据，优先使用缓存
		setGroupType((String) onTabItem.getTag());
		startDataRunn(true);
	}

	/**
	 * 取消PopupWindow组件
	 */
	private void dismissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * 显示PopupWindow组件
	 * 
	 * @param parent
	 */
	private void showPopupWindow(View parent) {
		// The popup is twice the anchor's width and 40 dp tall per term: 3 terms give 120 dp,
		// converted to pixels.
		int width = parent.getWidth() * 2;
		int height = qryTerms.size() * ResourcesUtil.dip2px(AbsChartActivity.this, 40.0F);
		final QryTermsListAdapter adapter = new QryTermsListAdapter(
				AbsChartActivity.this, qryTerms);
		View layout = inflater.inflate(R.layout.qry_terms, null);
		ListView listView = (ListView) layout.findViewById(R.id.qry_terms_listv);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(layout, width, height);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 修改条件显示值
				String onValue = (String) view
						.getTag(R.id.tag_key_item_data);
				// The clicked value comes from the row view's tag. The matching term is marked
				// selected and all others are cleared, and these flags on the shared objects
				// decide the choice the next time setQryTerms runs.
				for (DataSelect ds : qryTerms) {
					if (ds.getItemValue().equals(onValue)) {
						oRightTxt.setText(ds.getItemText());
						ds.setSelect(true);
					} else {
						ds.setSelect(false);
					}
				}
				adapter.notifyDataSetChanged();
				// 改变三角标识：实现动态
				oRightImgV.setImageResource(R.drawable.arrow_down);
				dismissPopupWindow();
				// A new request, with every cached tab dropped, starts only when the value
				// actually changed.
				if (!qryValue.equals(onValue)) {
					qryValue = onValue;
					// 重绘图表：传入service获取的数据
					startDataRunn(false);
				}
			}
		});
		popupWindow.showAsDropDown(parent, 0, 0);
	}

	/**
	 * 开始动画效果，显示家加载动画
	 */
	protected final void startAnimation() {
		// Must run on the main thread since it touches views. isLoading is set before any worker
		// starts.
		isLoading = true;
		loadImgV.startAnimation(loadAnim);
		titleTxtV.setVisibility(View.GONE);
		loadParentLl.setVisibility(View.VISIBLE);
	}

	/**
	 * 清除动画效果，恢复原状，取消加载动画
	 */
	protected final void clearAnimation() {
		// Posting through basicHandler lets worker threads call this. isLoading stays true until
		// the main thread runs the runnable, so no new load can start in between.
		basicHandler.postDelayed(new Runnable() {

			public void run() {
				isLoading = false;
				titleTxtV.setVisibility(View.VISIBLE);
				loadParentLl.setVisibility(View.GONE);
				loadImgV.clearAnimation();

			}
		}, 1);
	}

	private void sendHandleMessage(int what) {
		// Delivered to AbsChartHandler on the thread that created basicHandler with the activity,
		// the main thread, so worker threads may call this.
		Message msg = basicHandler.obtainMessage();
		msg.what = what;
		basicHandler.sendMessage(msg);
	}

	/**
	 * 长按延时处理
	 */
	private LongPressRunn longPressRunnable;

	// 用于长按处理
	private class LongPressRunn implements Runnable {

		private float onTouchX;
		private float onTouchY;

		public void setPressLocation(float onTouchX, float onTouchY) {
			this.onTouchX = onTouchX;
			this.onTouchY = onTouchY;
		}

		public void run() {
			// Runs 300 ms after a press. It acts only if the finger has neither moved past 5 px
			// nor lifted, and the press lies inside the plot. It then switches to LONG and draws
			// the crosshair at the press point.
			if (TOUCH_MODE == DOWN) {
				if (inAxisX(onTouchX)) {
					TOUCH_MODE = LONG;
					drawDesc(onTouchX, onTouchY);
				}
			}
		}
	}

	/**
	 * 长按显示当前日期数据
	 */
	private void onLongTouchKLine(float onTouchX, float onTouchY) {
		// Cancelling the pending runnable before reposting means only the latest press can become
		// a long press.
		downX = onTouchX;
		downY = onTouchY;
		clearKLine();
		kLineView.removeCallbacks(longPressRunnable);
		longPressRunnable.setPressLocation(onTouchX, onTouchY);
		kLineView.postDelayed(longPressRunnable, 300);
	}

	/**
	 * 拖动显示当前日期数据
	 * 
	 * @param onTouchX
	 * @param touchY
	 */
	private void drawDesc(float onTouchX, float touchY) {
		// Maps the touch X to its label and lets the subclass show that label's description. It
		// then gives the crosshair view the label, the touch point and the plot's left edge to
		// draw.
		String dateStr = getValueXByPointX(onTouchX);
		drawDesc(dateStr);
		kLineView.setValueX(dateStr);
		kLineView.setTouchPoint(onTouchX, touchY);
		kLineView.setDataXWidth(graphicalView.getYleft());
		kLineView.invalidate();
	}

	/**
	 * 处理从接口获取到的数据
	 * 
	 * @param data
	 */
	private void drawChart(String data) {
		// Runs on the fetch thread after a download, or on the caller's thread for a cache hit.
		// parseChartData's labels replace valueX. A non-empty result posts DRAW_CHART; an empty
		// one counts as a failure.
		valueX = parseChartData(data);
		if (!CommonUtil.isEmpty(valueX)) {
			// 允许在子类中解析Y轴数据值
			sendHandleMessage(AbsChartHandler.DRAW_CHART);
		} else {
			clearAnimation();
			showNetworkAnomaly();
		}
	}

	/**
	 * <p>
	 * 判断数组是否越界
	 * </p>
	 * 
	 * @param index
	 * @return
	 */
	private boolean inAange(int index) {
		boolean top = true;
		boolean bottom = true;
		// Counts four coordinate entries per index for the top chart and barSize*4 for the bottom
		// one. Example: 40 top entries give 10 indexes, so 0 to 9 are in range; with barSize 2, 80
		// bottom entries also give 10.
		if (topChartView == null || (topChartView.getCoordinate().size() / 4) > index) {
			top = true;
		} else {
			top = false;
		}
		if (bottomChartView == null
				|| (bottomChartView.getCoordinate().size() / (barSize * 4)) > index) {
			bottom = true;
		} else {
			bottom = false;
		}
		return top && bottom;
	}

	/**
	 * 重新绘制Y轴等坐标
	 */
	protected boolean onDragChart(MotionEvent event) {
		// Y轴坐标：结合此范围进行Y轴绘制
		int topYMin = 0;
		int topYMax = 0;
		int bottomYMax = 0;
		// 根据此条件：获取Y值
		XYMultipleSeriesRenderer renderer = graphicalView.getRenderer();
		int beginPoint = Integer.valueOf(new BigDecimal(renderer.getXAxisMin())
				.setScale(0, BigDecimal.ROUND_HALF_UP).toString());
		int endPoint = Integer.valueOf(new BigDecimal(renderer.getXAxisMax())
				.setScale(0, BigDecimal.ROUND_HALF_UP).toString());
		// 提前返回
		for (int i = 0; i < (endPoint - beginPoint)
				&& inAange(i); i++) {
			// i runs from 0 over as many indexes as the visible span holds, stopping at the first
			// one inAange rejects. The top minimum is truncated and the top maximum rounded up;
			// the bottom maximum starts at 0. Example: top values 12.3, 15.7, 11.2 give min 11 and
			// max 16.
			if (topChartView != null) {
				float growYValue = Float.valueOf(""
						+ topChartView.getCoordinate().get("ylineValue" + i));
				// The first visible point seeds the minimum and maximum.
				if (i == 0) {
					topYMin = (int) growYValue;
					topYMax = (int) Math.ceil(growYValue);
				} else {
					topYMin = topYMin > growYValue ? (int) growYValue
							: topYMin;
					topYMax = topYMax < growYValue ? (int) Math.ceil(growYValue)
							: topYMax;
				}
			}
			if (bottomChartView != null) {
				float barYValue = Float.valueOf(""
						+ bottomChartView.getCoordinate().get("text" + i));
				bottomYMax = bottomYMax < barYValue ? (int) Math
						.ceil(barYValue) : bottomYMax;
			}
		}
		boolean onTouchRes = true;
		// The top Y minimum is lowered by 10 only when the result stays above 0: 11 becomes 1, and
		// 8 stays 8. When both charts exist, the same event goes to both so they pan together, and
		// the bottom chart's result is returned.
		if (topGraphicalView != null && bottomGraphicalView != null) {
			topGraphicalView.getRenderer().setYAxisMin(
					topYMin - 10 > 0 ? topYMin - 10 : topYMin);
			topGraphicalView.getRenderer().setYAxisMax(topYMax);
			bottomGraphicalView.getRenderer().setYAxisMax(bottomYMax);
			// 手势滑动每次调用，触发X重绘
			drawXAxis(renderer);
			topGraphicalView.onTouchEvent(event);
			onTouchRes = bottomGraphicalView.onTouchEvent(event);
		} else if (topGraphicalView != null) {
			topGraphicalView.getRenderer().setYAxisMin(
					topYMin - 10 > 0 ? topYMin - 10 : topYMin);
			topGraphicalView.getRenderer().setYAxisMax(topYMax);
			drawXAxis(renderer);
			onTouchRes = topGraphicalView.onTouchEvent(event);
		} else if (bottomGraphicalView != null) {
			bottomGraphicalView.getRenderer().setYAxisMax(bottomYMax);
			// 手势滑动每次调用，触发X重绘
			drawXAxis(renderer);
			onTouchRes = bottomGraphicalView.onTouchEvent(event);
		} else {
			// With no chart drawn, the event falls back to the activity's own touch handling.
			onTouchRes = super.onTouchEvent(event);
		}
		return onTouchRes;
	}

	/**
	 * <p>
	 * 描述信息：进行描述信息自适应显示
	 * </p>
	 * 
	 * @param data
	 */
	protected abstract void drawDesc(String data);

	/**
	 * <p>
	 * 解析数据：在子方法中实现
	 * </p>
	 * 
	 * @param data
	 *            请求得到的原数据
	 * @return
	 */
	protected abstract String[] parseChartData(String data);

	/**
	 * Runs on the main thread; worker threads reach setQryTerms and drawChart through it.
	 */
	private class AbsChartHandler extends Handler {
		/**
		 * 设置查询条件
		 */
		private static final int SET_QRY_TERMS = 0x001;
		private static final int DRAW_CHART = 0x002;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_QRY_TERMS:
				// ends the query-term load, so the data load that setQryTerms starts is not ignored
				isLoading = false;
				setQryTerms();
				break;
			case DRAW_CHART:
				// drawChart() is protected and not final, so a subclass may override it to prepare
				// Y values before drawing.
				drawChart();
				break;
			}
		}
	}

	/**
	 * One listener class for back, filter and tab clicks; tabIndex is set only through the
	 * two-argument constructor used for tabs.
	 */
	private class ViewOnClickListener implements View.OnClickListener {
		private static final int GO_BACK_FUNC = 0X001;
		private static final int ON_QRY_TERMS = 0X002;
		private static final int ON_CLICK_TAB = 0X003;
		private int onAction;
		private int tabIndex;

		public ViewOnClickListener(int onAction) {
			this.onAction = onAction;
		}

		public ViewOnClickListener(int onAction, int tabIndex) {
			this.onAction = onAction;
			this.tabIndex = tabIndex;
		}

		public void onClick(View v) {
			clearKLine();
			switch (onAction) {
			case GO_BACK_FUNC:
				goBackFunc();
				break;
			case ON_QRY_TERMS:
				onClickQryTerms();
				break;
			case ON_CLICK_TAB:
				onClickTabItem(tabIndex);
				break;
			}
		}
	}
	
	private class OnChartTouchListener implements View.OnTouchListener {
		
		/**
		 * Updates TOUCH_MODE from the event, then acts only when the touch X is inside the plot:
		 * LONG moves the crosshair with the finger, and any other mode goes to onDragChart.
		 * Example: a press schedules LongPressRunn. Moving 6 px first sets MOVE, so the runnable
		 * finds no DOWN and does nothing, while the drag pans the charts.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			float onTouchX = event.getX();
			float onTouchY = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				TOUCH_MODE = DOWN;
				onLongTouchKLine(onTouchX, onTouchY);
				break;
			case MotionEvent.ACTION_UP:
				TOUCH_MODE = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (TOUCH_MODE == DOWN) {
					if (Math.abs(downX - onTouchX) > 5
							|| (Math.abs(downY - onTouchY) > 5)) {
						TOUCH_MODE = MOVE;
					}
				}
				break;
			}
			boolean returnValue = true;
			if (inAxisX(onTouchX)) {
				if (TOUCH_MODE == LONG) {
					drawDesc(onTouchX, onTouchY);
				} else {
					returnValue = onDragChart(event);
				}
			}
			return returnValue;
		}
	}
}
