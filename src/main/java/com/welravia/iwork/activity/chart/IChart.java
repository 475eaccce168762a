package com.welravia.iwork.activity.chart;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * 所有图表展示实现该接口
 *
 */
public interface IChart {

	/**
	 * 绘制图表
	 * @param context 上下文对象
	 * @param values 图表数据
	 * @return 视图组件
	 */
	public View execute(Context context, ValueSet values);

	/**
	 * 获得坐标
	 * @return 坐标集合
	 */
	public Map<String, Object> getCoordinate();

	/**
	 * 返回图表名称
	 * @return 图表名称
	 */
	public String getName();

	/**
	 * 返回图表描述
	 * @return 图表描述
	 */
	public String getDesc();

}
