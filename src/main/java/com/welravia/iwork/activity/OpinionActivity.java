/*
 * Lets the user view, add and delete their common opinions, which are fetched from and saved to
 * the server. Three panels (list, add and detail) share one screen. showPanel switches between
 * them and records the current one in panelIndex, so back returns to the list before closing. Each
 * server call (fetch, add, delete) runs on its own thread, sends an XML request, parses the rowSet
 * rows into a fresh list and posts it as RENDER_LIST to OpinionHandler. On the UI thread, the
 * handler replaces opinionList when the posted list is not null and re-renders in the current edit
 * mode. The right bar button toggles edit mode, and leaving edit mode sends any deletions the
 * adapter collected.
 */
package com.welravia.iwork.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welravia.iwork.activity.adapter.OpinionListAdapter;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.HttpClientUtil;
import com.welravia.iwork.bean.domain.UserOpinion;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;

/**
 * <P>
 * 
 * 意见设置界面
 * 
 * </p>
 */
public class OpinionActivity extends BasicActivity {

	private TextView titleTxtV;

	private TextView rightTxtV;

	private TextView goBackTxtV;

	/**
	 * This is the add panel. It is visible only for ADD_PANEL, and its text field is cleared each
	 * time it opens.
	 */
	private LinearLayout addOpinionLl;

	/**
	 * This is the list panel's container; showPanel shows it only for LIST_PANEL.
	 */
	private RelativeLayout editOpinionRel;
	/**
	 * This is the tap target that opens the add panel; it is hidden while edit mode is on.
	 */
	private RelativeLayout opinionAddRel;

	private OpinionListAdapter adapter;

	private ListView opinionListV;

	// 意见设置列表数据
	private final List<UserOpinion> opinionList = new ArrayList<UserOpinion>();

	private ImageView loadImgV;

	private LinearLayout loadParentLl;

	private Animation loadAnim;

	// 右上角按钮标识
	// 维护--true 保存-- false
	private boolean isEditBtn = false;

	// 常用意见提交按钮
	private Button submitOpinionBtn;

	// 常用意见
	private EditText userOpinionEditText;

	// 常用意见详情面板
	private LinearLayout opinionDetailLl;

	/**
	 * It is filled with the tapped opinion's text before the detail panel is shown.
	 */
	private TextView opinionDetailTxtV;

	// 当前展示的面板
	private PANEL_INDEX panelIndex = PANEL_INDEX.LIST_PANEL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinion);
		initActivity();
		initComponent();
		// The list stays empty until this fetch's RENDER_LIST message arrives.
		startGetOpinionRunn();
	}

	@Override
	protected void initActivity() {
		handler = new OpinionHandler();
		titleTxtV = (TextView) findViewById(R.id.title_txtv);
		rightTxtV = (TextView) findViewById(R.id.right_btn_txtv);
		goBackTxtV = (TextView) findViewById(R.id.left_btn_txtv);
		loadImgV = (ImageView) findViewById(R.id.load_imgv);
		loadParentLl = (LinearLayout) findViewById(R.id.load_parent_ll);
		editOpinionRel = (RelativeLayout) findViewById(R.id.editOpinionRel);
		addOpinionLl = (LinearLayout) findViewById(R.id.addOpinionLl);
		opinionListV = (ListView) findViewById(R.id.opinionListV);
		opinionAddRel = (RelativeLayout) findViewById(R.id.opinionAddRel);
		submitOpinionBtn = (Button) findViewById(R.id.submitOpinionBtn);
		userOpinionEditText = (EditText) findViewById(R.id.userOpinionEditText);
		opinionDetailLl = (LinearLayout) findViewById(R.id.opinionDetailLl);
		opinionDetailTxtV = (TextView) findViewById(R.id.opinionDetaiTxtV);
		loadAnim = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
	}

	@Override
	protected void initComponent() {
		rightTxtV.setVisibility(View.VISIBLE);
		goBackTxtV.setVisibility(View.VISIBLE);
		loadAnim.setInterpolator(new LinearInterpolator());
		titleTxtV.setText(getResources().getString(R.string.common_idea_set));
		rightTxtV.setText("编辑");
		opinionAddRel.setVisibility(View.VISIBLE);
		// Each control gets its own ViewOnClickListener carrying an action code.
		rightTxtV.setOnClickListener(new ViewOnClickListener(
				ViewOnClickListener.ON_BAR_RIGHT_BTN));
		opinionAddRel.setOnClickListener(new ViewOnClickListener(
				ViewOnClickListener.SHOW_ADD_PANEL));
		goBackTxtV.setOnClickListener(new ViewOnClickListener(
				ViewOnClickListener.GO_BACK_ACTION));
		submitOpinionBtn.setOnClickListener(new ViewOnClickListener(
				ViewOnClickListener.ON_SUBMIT_BTN));

		opinionListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Row taps are ignored while edit mode is on, so the detail panel never opens from
				// edit mode.
				if (isEditBtn)
					return;
				UserOpinion opinion = (UserOpinion) view
						.getTag(R.id.tag_key_opinion);
				opinionDetailTxtV.setText(opinion.getUserOpinion());
				showPanel(PANEL_INDEX.DETAIL_PANEL);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Every key event with repeat count 0 is reported as handled, but only back acts on it;
		// repeats of a held key go to the superclass.
		if (event.getRepeatCount() == 0) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				goBackFunc();
				break;
			default:
				break;
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * 右上角事件处理函数
	 */
	private void onBarRightBtn() {
		// renderList runs before getDelIds, so the adapter exists even if no data has arrived yet.
		isEditBtn = !isEditBtn;
		rightTxtV.setText(isEditBtn ? "完成" : "编辑");
		opinionAddRel.setVisibility(isEditBtn ? View.GONE : View.VISIBLE);
		renderList(isEditBtn);
		// Deletions are sent only when leaving edit mode, and only if the adapter collected ids.
		if (!isEditBtn) {
			String delIds = adapter.getDelIds();
			if (!CommonUtil.isEmpty(delIds)) {
				startDelOpinionRunn(delIds);
			}
		}
	}

	/**
	 * 返回按钮事件的实现
	 */
	private void goBackFunc() {
		// Back from the add or detail panel returns to the list; only from the list does it close
		// the screen.
		if (PANEL_INDEX.LIST_PANEL == panelIndex) {
			finish();
		} else {
			showPanel(PANEL_INDEX.LIST_PANEL);
		}
	}

	/**
	 * 常用意见添加提交按钮
	 */
	private void onSubmitOpinion() {
		String userOpinion = userOpinionEditText.getText().toString()
				.toString();
		// Empty text is rejected before the length check, and the 140 limit applies to the raw
		// text before replaceXmlSepChart changes it.
		if (CommonUtil.isEmpty(userOpinion)) {
			CommonUtil.displayToast(this, "常用意见不可为空!");
		} else if (isIllegal(userOpinion)) {
			CommonUtil.displayToast(this, "常用意见不可超过140个字!");
		} else {
			userOpinion = CommonUtil.replaceXmlSepChart(userOpinion);
			startAddOpinionRunn(userOpinion);
		}
	}

	/**
	 * 常用意见合法检验
	 * 
	 * @param userOpinion
	 * @return
	 */
	private boolean isIllegal(String userOpinion) {
		boolean isIllegal = false;
		if (!CommonUtil.isEmpty(userOpinion)) {
			// The limit counts String.length() chars, so 140 passes and 141 fails; empty input
			// returns false.
			if (userOpinion.length() > 140) {
				isIllegal = true;
			} else {
				isIllegal = false;
			}
		}
		return isIllegal;
	}

	/**
	 * 显示列表
	 */
	private void renderList(boolean isEdit) {
		// This always switches to the list panel, so any RENDER_LIST, such as the one after an
		// add, leaves the add or detail panel.
		showPanel(PANEL_INDEX.LIST_PANEL);
		// The first render builds the adapter over opinionList itself; later renders pass the edit
		// flag and the list, then notify.
		if (adapter == null) {
			adapter = new OpinionListAdapter(this, opinionList, isEdit);
			opinionListV.setAdapter(adapter);
		} else {
			adapter.setEdit(isEdit);
			adapter.setListData(opinionList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 常用意见面板管理
	 * 
	 * @param panelIndex
	 */
	private void showPanel(PANEL_INDEX panelIndex) {
		// The stored panel decides what goBackFunc does; the right button shows only on the list
		// panel.
		this.panelIndex = panelIndex;
		if (PANEL_INDEX.LIST_PANEL == panelIndex) {
			rightTxtV.setVisibility(View.VISIBLE);
			addOpinionLl.setVisibility(View.GONE);
			opinionDetailLl.setVisibility(View.GONE);
			editOpinionRel.setVisibility(View.VISIBLE);
		} else if (PANEL_INDEX.ADD_PANEL == panelIndex) {
			userOpinionEditText.setText("");
			rightTxtV.setVisibility(View.GONE);
			opinionDetailLl.setVisibility(View.GONE);
			editOpinionRel.setVisibility(View.GONE);
			addOpinionLl.setVisibility(View.VISIBLE);
		} else if (PANEL_INDEX.DETAIL_PANEL == panelIndex) {
			rightTxtV.setVisibility(View.GONE);
			editOpinionRel.setVisibility(View.GONE);
			addOpinionLl.setVisibility(View.GONE);
			opinionDetailLl.setVisibility(View.VISIBLE);
		}
	}

	private void startAnimation() {
		loadImgV.startAnimation(loadAnim);
		titleTxtV.setVisibility(View.GONE);
		loadParentLl.setVisibility(View.VISIBLE);
	}

	private void clearAnimation() {
		// The view changes go through handler, which was created on the UI thread in initActivity.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				titleTxtV.setVisibility(View.VISIBLE);
				loadParentLl.setVisibility(View.GONE);
				loadImgV.clearAnimation();
			}
		}, 1);
	}

	/**
	 * 获取用户的所有常用意见
	 */
	private void startGetOpinionRunn() {
		startAnimation();
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				// rows go to the list on the UI thread: the ListView must not see it change under it
				List<UserOpinion> rows = null;
				try {
					String httpUrl = "/servlet/IWorkServlet?actType=16&respType=1";
					String rsXml = HttpClientUtil
							.sendHttpRequest(CommonUtil.buildClientReqUrl(
									httpUrl));
					if (!CommonUtil.isEmpty(rsXml)) {
						Document doc = DocumentHelper.parseText(rsXml);
						String errorCode = CommonUtil.getNodeText(doc,
								"/root/errorCode");
						// Only errorCode "0" yields a list; otherwise rows stays null and the
						// handler keeps the current list.
						if ("0".equals(errorCode)) {
							rows = new ArrayList<UserOpinion>();
							List<Node> list = doc.selectNodes("/root/rowSet");
							for (int i = 0; i < list.size(); i++) {
								Node node = list.get(i);
								int opinionId = CommonUtil.getNodeIntVal(node,
										"OPINION_ID");
								String userOpinion = CommonUtil.getNodeText(
										node, "USER_OPINION");
								UserOpinion opinion = new UserOpinion();
								opinion.setOpinionId(opinionId);
								opinion.setUserOpinion(userOpinion);
								rows.add(opinion);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// This runs on every outcome, so a null rows still triggers a re-render of the
					// current list.
					clearAnimation();
					Message msg = handler.obtainMessage();
					msg.what = OpinionHandler.RENDER_LIST;
					msg.obj = rows;
					handler.sendMessage(msg);
				}
				// quit comes before loop, so loop returns at once instead of blocking this thread.
				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		th.start();
	}

	/**
	 * 删除常用意见请求
	 * 
	 * @param delIds
	 */
	private void startDelOpinionRunn(final String delIds) {
		showWaitingProgress("数据处理中");
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				// rows go to the list on the UI thread: the ListView must not see it change under it
				List<UserOpinion> rows = null;
				try {
					StringBuffer reqXml = new StringBuffer();
					reqXml.append("<root>");
					reqXml.append("<params>");
					// delIds is inserted exactly as the adapter returned it.
					reqXml.append("<opinionIds>").append(delIds)
							.append("</opinionIds>");
					reqXml.append("</params>");
					reqXml.append("</root>");
					String httpUrl = "/servlet/IWorkServlet?respType=1&actType=17";
					httpUrl = CommonUtil.buildClientReqUrl(httpUrl);
					String rsXml = HttpClientUtil.sendHttpRequest(httpUrl,
							reqXml.toString());
					if (!CommonUtil.isEmpty(rsXml)) {
						Document doc = DocumentHelper.parseText(rsXml);
						String errorCode = CommonUtil.getNodeText(doc,
								"/root/errorCode");
						if ("0".equals(errorCode)) {
							// Ids are cleared only on a "0" reply. On failure they stay and are
							// sent again the next time edit mode is left.
							adapter.clearDelIds();
							List<Node> list = doc.selectNodes("/root/rowSet");
							int size = list.size();
							// The confirmed response always replaces the list, even when it
							// carries no rows.
							rows = new ArrayList<UserOpinion>();
							for (int i = 0; i < size; i++) {
								Node node = list.get(i);
								int opinionId = CommonUtil.getNodeIntVal(node,
										"OPINION_ID");
								String userOpinion = CommonUtil.getNodeText(
										node, "USER_OPINION");
								UserOpinion opinion = new UserOpinion();
								opinion.setOpinionId(opinionId);
								opinion.setUserOpinion(userOpinion);
								rows.add(opinion);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeWaitingProgress();
					Message msg = handler.obtainMessage();
					msg.what = OpinionHandler.RENDER_LIST;
					msg.obj = rows;
					handler.sendMessage(msg);
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		th.start();
	}

	/**
	 * 添加常用意见
	 * 
	 * @param userOpinion
	 */
	private void startAddOpinionRunn(final String userOpinion) {
		showWaitingProgress("数据处理中");
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				// rows go to the list on the UI thread: the ListView must not see it change under it
				List<UserOpinion> rows = null;
				try {
					StringBuffer reqXml = new StringBuffer();
					reqXml.append("<root>");
					reqXml.append("<params>");
					// The text was already passed through replaceXmlSepChart in onSubmitOpinion.
					reqXml.append("<userOpinion>").append(userOpinion)
							.append("</userOpinion>");
					reqXml.append("</params>");
					reqXml.append("</root>");
					String httpUrl = "/servlet/IWorkServlet?actType=15&respType=1";
					httpUrl = CommonUtil.buildClientReqUrl(httpUrl);
					String rsXml = HttpClientUtil.sendHttpRequest(httpUrl,
							reqXml.toString());
					if (!CommonUtil.isEmpty(rsXml)) {
						Document doc = DocumentHelper.parseText(rsXml);
						String errorCode = CommonUtil.getNodeText(doc,
								"/root/errorCode");
						if ("0".equals(errorCode)) {
							List<Node> list = doc.selectNodes("/root/rowSet");
							int size = list.size();
							// The server returns the full list, and it
							// replaces the local one only if it is non-empty.
							if (size > 0)
								rows = new ArrayList<UserOpinion>();
							// For example, 3 rowSet nodes produce a three-item list that replaces
							// opinionList, while 0 nodes leave rows null and the loop body never
							// runs.
							for (int i = 0; i < size; i++) {
								Node node = list.get(i);
								int opinionId = CommonUtil.getNodeIntVal(node,
										"OPINION_ID");
								String nodeUserOpinion = CommonUtil.getNodeText(
										node, "USER_OPINION");
								UserOpinion opinion = new UserOpinion();
								opinion.setOpinionId(opinionId);
								opinion.setUserOpinion(nodeUserOpinion);
								rows.add(opinion);
							}
						}
					} else {
						// Here rows stays null, so the current list is kept and only re-rendered.
						showNetworkAnomaly();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeWaitingProgress();
					Message msg = handler.obtainMessage();
					msg.what = OpinionHandler.RENDER_LIST;
					msg.obj = rows;
					handler.sendMessage(msg);
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		th.start();
	}

	/**
	 * <P>
	 * 
	 * 意见设置页面处理器
	 * 
	 * </p>
	 */
	private class OpinionHandler extends Handler {

		private static final int RENDER_LIST = 1;

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RENDER_LIST:
				// A null obj means no replacement list came back; the current list is kept but
				// still re-rendered.
				if (msg.obj != null) {
					opinionList.clear();
					opinionList.addAll((List<UserOpinion>) msg.obj);
				}
				renderList(isEditBtn);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 常用意见面板枚举
	 * 
	 */
	private enum PANEL_INDEX {

		LIST_PANEL, ADD_PANEL, DETAIL_PANEL;

	}

	/**
	 * <P>
	 * 
	 * 视图事件
	 * 
	 * </p>
	 */
	private class ViewOnClickListener implements View.OnClickListener {

		/**
		 * The action code is fixed at construction, and onClick dispatches on it.
		 */
		private static final int GO_BACK_ACTION = 1;

		private static final int SHOW_ADD_PANEL = 2;

		private static final int ON_BAR_RIGHT_BTN = 3;

		private static final int ON_SUBMIT_BTN = 4;

		private int onAction;

		public ViewOnClickListener(int onAction) {
			this.onAction = onAction;
		}

		@Override
		public void onClick(View v) {
			// The soft keyboard is hidden before every action, whichever button was tapped.
			hideSoftInputFromWindow(v);
			switch (onAction) {
			case GO_BACK_ACTION:
				goBackFunc();
				break;
			case ON_BAR_RIGHT_BTN:
				onBarRightBtn();
				break;
			case SHOW_ADD_PANEL:
				showPanel(PANEL_INDEX.ADD_PANEL);
				break;
			case ON_SUBMIT_BTN:
				onSubmitOpinion();
				break;
			default:
				break;
			}
		}
	}
}
