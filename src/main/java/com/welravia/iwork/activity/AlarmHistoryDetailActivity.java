/*
 * Shows one historical alarm. onCreate creates the handler, then starts a background thread that
 * posts an XML request with the alarmId from the intent. The thread reads four fields from the
 * reply and sends them through the handler, which writes them into four text views.
 */
package com.welravia.iwork.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.HttpClientUtil;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;

/**
 * 功能：历史告警详情（告警时间、告警原因、采取措施、处理结果）
 */
public class AlarmHistoryDetailActivity extends BasicActivity {
	/**
	 * VALUE_IDS and VALUE_NODES pair up by index: reply node i fills view i, so both arrays must
	 * keep the same length and order.
	 */
	private static final int[] VALUE_IDS = { R.id.alarm_time_txtv, R.id.alarm_reason_txtv, R.id.take_measures_txtv,
			R.id.oprt_result_txtv };
	private static final String[] VALUE_NODES = { "ALARM_TIME", "ALARM_REASON", "TAKE_MEASURES", "OPRT_RESULT" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_history_detail);
		initActivity();
		initComponent();
	}

	@Override
	protected void initActivity() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String[] values = (String[]) msg.obj;
				for (int i = 0; i < VALUE_IDS.length; i++) {
					((TextView) findViewById(VALUE_IDS[i])).setText(values[i]);
				}
			}
		};
	}

	@Override
	protected void initComponent() {
		initToolbar(getString(R.string.history_alarm_detail));
		// A missing alarmId extra gives 0, which is still sent as the request id.
		startDetailRunn(getIntent().getLongExtra("alarmId", 0L));
	}

	/**
	 * 请求历史告警详情（actType=38）
	 */
	private void startDetailRunn(final long alarmId) {
		new Thread(new Runnable() {
			public void run() {
				// Entries stay null unless errorCode is 0; the message below is sent even after an
				// empty reply or an exception, so a failed request leaves the fields empty.
				String[] values = new String[VALUE_NODES.length];
				try {
					String reqXml = "<root><params><alarmId>" + alarmId + "</alarmId></params></root>";
					String httpUrl = CommonUtil.buildClientReqUrl("/servlet/IWorkServlet?actType=38&respType=1");
					String rsXml = HttpClientUtil.sendHttpRequest(httpUrl, reqXml);
					if (CommonUtil.isEmpty(rsXml)) {
						showNetworkAnomaly();
					} else {
						Document doc = DocumentHelper.parseText(rsXml);
						if ("0".equals(CommonUtil.getNodeText(doc, "/root/errorCode"))) {
							for (int i = 0; i < VALUE_NODES.length; i++) {
								values[i] = CommonUtil.getNodeText(doc, "/root/rowSet/" + VALUE_NODES[i]);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(handler.obtainMessage(0, values));
			}
		}).start();
	}
}
