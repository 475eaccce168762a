/*
 * Turns a query cursor into an XML string with an error_code of 0 and one rowSet element per row,
 * holding an element per column. An empty cursor gives only error_code 0. An exception adds a
 * document with error_code -1.
 */
package com.welravia.iwork.bean.common;

import android.database.Cursor;

/**
 * 封装 数据库操作产生的 cursor
 */
public class ExcuteResult {
	
	/** 正常的结果码 */
	private static final int EXCUTE_NORMAL_CODE = 0;
	
	/** 异常的错误码 */
	private static final int EXCUTE_ERROR_CODE = -1;
	
	/** 构建错误信息 */
	private static String builderErrorCode(int errorCode){
		StringBuffer sb = new StringBuffer();
		sb.append(ContextInfo.XML_HEAD_UTF_8);
		sb.append("<root>");
		sb.append("<error_code>").append(errorCode).append("</error_code>");
		sb.append("</root>");
		return sb.toString();
	}
	
	/**
	 * 将当前 cur 中的数据转换为 对应的 XML
	 * @param cur 数据库查询/执行结果
	 * @return 对应的XML
	 */
	public static String toXml(Cursor cur){
		StringBuffer toXml = new StringBuffer();
		try {
			int iRSCnt = cur.getCount();
			if (iRSCnt > 0) { // 有记录
				String[] columnNames = cur.getColumnNames();
				toXml.append(ContextInfo.XML_HEAD_UTF_8);
				toXml.append("<root>");
				toXml.append("<error_code>").append(EXCUTE_NORMAL_CODE).append("</error_code>");
				// A do-while reads the current row before moving, so it relies on the cursor
				// already being on its first row, as DBUtil.query leaves it.
				do {
					toXml.append("<rowSet>"); 
					for(int i=0; i< columnNames.length; i++) { // 遍历字段
						// The column's value is read as a string from its index, so each element's
						// text is the string form of its column.
						int colIndex = cur.getColumnIndex(columnNames[i]);
						String colVal = cur.getString(colIndex);
						// A non-null value is escaped through CommonUtil.replaceXmlSepChart before
						// being written; a null column becomes an empty element such as <NAME/>.
						if(colVal != null) {
							colVal = CommonUtil.replaceXmlSepChart(colVal);
							toXml.append("<"+ columnNames[i] +">").append(colVal).append("</"+ columnNames[i] +">");
						} else {
							toXml.append("<"+ columnNames[i] + "/>");
						}
					}
					toXml.append("</rowSet>"); 
				} while(cur.moveToNext());
				toXml.append("</root>"); 
			} else if (iRSCnt == 0) { // 没有 记录 
				toXml.append(builderErrorCode(EXCUTE_NORMAL_CODE));
			}
		} catch (Exception e) {
			e.printStackTrace();
			toXml.append(builderErrorCode(EXCUTE_ERROR_CODE));
		}
		return toXml.toString();
	}
}
