/*
 * Screen for creating a fault work order. On start it fetches the classification and system
 * options from the server on a worker thread. The user picks a classification, and a system too
 * when the classification is "06", types a description and may attach up to 9 photos from the
 * camera or an album picker. On submit, any pending photos are uploaded first and the returned
 * file rows are built into attachNode; the order XML is then posted with them. Each worker thread
 * reports through a RunnCallback whose action code decides which message code it posts to
 * EventFlowHandler, and that handler runs the view updates on the main thread.
 */
package com.welravia.iwork.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welravia.iwork.activity.adapter.EventGridViewAdapter;
import com.welravia.iwork.activity.adapter.EventListViewAdapter;
import com.welravia.iwork.activity.common.AlertDialog;
import com.welravia.iwork.activity.common.ICallback;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.HttpClientUtil;
import com.welravia.iwork.bean.common.ImageFetcher;
import com.welravia.iwork.bean.common.ResourcesUtil;
import com.welravia.iwork.bean.common.UploadFile;
import com.welravia.iwork.bean.domain.DataSelect;
import com.welravia.iwork.bean.domain.ImageItem;
import com.welravia.iwork.bean.domain.StaffInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;

/**
 * 创建故障单
 * 
 */
public class EventFlowActivity extends BasicActivity {

	/**
	 * Which panel is showing is kept in curPanelIndex; showPanel switches between the order form
	 * and the one chooser list that serves both classification and system.
	 */
	private static final int PANEL_INDEX_ORDER = 1; //显示工单编辑面板
	private static final int PANEL_INDEX_CLASSIFY = 2; //显示工单分类面板
	private static final int PANEL_INDEX_SYSTEM = 3; //显示所属系统面板

	/**
	 * Set by worker threads from /root/msg when the server returns a non-zero errorCode;
	 * onAfterGetData and onAfterSubmit fall back to a network-failure text when it is empty.
	 */
	private String errorMsg = "";
	/**
	 * Item value of the chosen system, sent as belongSystem; checkForm clears it when the
	 * classification is not "06".
	 */
	private String systemValue = ""; //所属系统
	private String classifyText = ""; //工单分类
	/**
	 * Sent under the systemId tag of the submit XML and compared with CLASSIFY_VALUE_SHOW to
	 * decide whether the system row is shown and required.
	 */
	private String classifyValue = ""; //工单分类

	/**
	 * Filled by checkForm from the trimmed text box and passed through replaceXmlSepChart before
	 * it is appended to the request XML.
	 */
	private String evenDescValue = ""; //故障描述
	/**
	 * ITEM_TYPE values that route each row of the option response into classifyList or systemList;
	 * rows of any other type are dropped.
	 */
	private static final String CLASSIFY_TYPE = "ZJ_EVENT_TYPE";
	private static final String SYSTEM_TYPE = "ZJ_EVENT_SYSTEM_TYPE";
	/**
	 * When classifyValue equals this code, showPanel shows the system row and checkForm requires a
	 * system.
	 */
	private static final String CLASSIFY_VALUE_SHOW = "06"; //显示所属系统
	private static final String DEF_CLASSIFY_VALUE = "01"; //工单分类-默认
	private static final String DEF_SYSTEM_VALUE = "0601"; //所属系统-默认

	private TextView goBackTxtV;
	private TextView titleTxtV;
	private Button submitBtn;
	private GridView addAttachGridV;
	private TextView systemValueTxtV;
	private TextView classifyValueTxtV;
	private RelativeLayout choiseRel;
	private RelativeLayout orderInfoRel;
	private RelativeLayout belongSystemRel;
	private RelativeLayout orderClassifyRel;
	private ListView choiseListV;
	private EditText evenDescEditTxt;

	/**
	 * Concatenated <attach> elements built from upload results; submitFlowDataRunn wraps it in
	 * CDATA, and initDataList resets it to empty.
	 */
	private String attachNode = "";
	/**
	 * Set by takePhoto before the camera starts, read by savePhoto on return, and set to null when
	 * the camera returns anything but RESULT_OK.
	 */
	private String takePhotoPath; //拍照图片路径
	/**
	 * Cached result of the last isHasAttach() call; RunnCallback.onBefore reads it to decide
	 * whether SUBMIT_FLOW_DATA shows its own waiting dialog.
	 */
	private boolean isHasAttach = true; //是否有附件
	private LinearLayout rootViewLl;
	private AttachPopupWindow popupWindow;
	/**
	 * Items shown in the attachment grid; an item whose source path is empty does not count as an
	 * attachment, and the del flag marks items already uploaded.
	 */
	private List<ImageItem> imageList;
	private ImageFetcher imageFetcher;
	private EventGridViewAdapter gridAdapter;
	private int curPanelIndex; //当前显示面板

	/**
	 * Static, so the option lists are shared by every instance of this activity; the GET_FLOW_DATA
	 * onBefore clears both before each fetch so rows are not added twice.
	 */
	private static final List<DataSelect> classifyList = new ArrayList<DataSelect>();
	private static final List<DataSelect> systemList = new ArrayList<DataSelect>();
	/**
	 * Supplies the random part of each photo file name in getPhotoPath.
	 */
	private static final Random random = new Random();
	private EventListViewAdapter listAdapter;

	private ImageView loadImgV; //加载图片
	private Animation loadAnim; //加载动画
	private LinearLayout loadParentLl; //加载父布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initComponent needs the views and handler set up in initActivity, and
		// initFlowData posts messages that the handler must already be there to take.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_flow);
		initActivity();
		initComponent();
		initFlowData();
	}

	@Override
	protected void initActivity() {
		// Created while onCreate runs on the main thread, so messages sent from the worker threads
		// are handled on the main thread.
		handler = new EventFlowHandler();
		rootViewLl = (LinearLayout) findViewById(R.id.rootViewLl);
		// The popup uses rootViewLl as its anchor, so the view must be looked up before the popup
		// is built.
		popupWindow = new AttachPopupWindow(this, rootViewLl);
		imageFetcher = ImageFetcher.getInstance(getApplicationContext());
		submitBtn = (Button) findViewById(R.id.submitBtn);
		choiseListV = (ListView) findViewById(R.id.choiseListV);
		choiseRel = (RelativeLayout) findViewById(R.id.choiseRel);
		evenDescEditTxt = (EditText) findViewById(R.id.evenDescEditTxt);
		systemValueTxtV = (TextView) findViewById(R.id.systemValueTxtV);
		classifyValueTxtV = (TextView) findViewById(R.id.classifyValueTxtV);
		orderInfoRel = (RelativeLayout) findViewById(R.id.orderInfoRel);
		belongSystemRel = (RelativeLayout) findViewById(R.id.belongSystemRel);
		orderClassifyRel = (RelativeLayout) findViewById(R.id.orderClassifyRel);
		addAttachGridV = (GridView) findViewById(R.id.addAttachGridV);
		loadImgV = (ImageView) findViewById(R.id.load_imgv);
		titleTxtV = (TextView) findViewById(R.id.title_txtv);
		loadParentLl = (LinearLayout) findViewById(R.id.load_parent_ll);
		loadAnim = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
		goBackTxtV = (TextView) findViewById(R.id.left_btn_txtv);
	}

	@Override
	protected void initComponent() {
		showPanel(PANEL_INDEX_ORDER);
		goBackTxtV.setVisibility(View.VISIBLE);
		// Hidden at first because the classification is unknown until the options arrive;
		// showPanel shows it again when the classification becomes "06".
		belongSystemRel.setVisibility(View.GONE);
		loadAnim.setInterpolator(new LinearInterpolator()); //匀速动画

		submitBtn.setOnClickListener(new ViewOnClickListener(ViewOnClickListener.ON_SUMBIT));
		goBackTxtV.setOnClickListener(new ViewOnClickListener(ViewOnClickListener.GOBACK_ACTION));
		orderClassifyRel.setOnClickListener(new ViewOnClickListener(ViewOnClickListener.CHOISE_CLASSIFY));
		belongSystemRel.setOnClickListener(new ViewOnClickListener(ViewOnClickListener.CHOISE_SYSTEM));
		choiseListV.setOnItemClickListener(new ViewItemClickListener(ViewItemClickListener.ON_LIST_VIEW));
		addAttachGridV.setOnItemClickListener(new ViewItemClickListener(ViewItemClickListener.ON_GRID_VIEW));

		// With isInit true every fetched image is unselected and nothing is collected, so the grid
		// starts with an empty list.
		imageList = getImageCheckList(true);
		sendMessage(EventFlowHandler.RENDER_GRIDVIEW);
	}

	/**
	 * <p>Title: 获取所属系统、工单分类</p>
	 */
	private void initFlowData() {
		getFlowDataRunn(new RunnCallback(RunnCallback.GET_FLOW_DATA));
	}

	private void savePhoto() {
		try {
			File file = new File(takePhotoPath);
			// The media-scan broadcast makes the new picture visible to other gallery apps.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(file);
			intent.setData(uri);
			sendBroadcast(intent);

			ImageItem imageItem = new ImageItem();
			imageItem.setSourcePath(takePhotoPath);
			imageItem.setSelected(true); //选中
			// The photo goes to the front of the grid already selected. It is also registered with
			// imageFetcher so isMaxSize counts it toward the 9-photo limit. An exception before
			// this line leaves imageList unchanged and is only printed.
			imageList.add(0, imageItem);

			imageFetcher.addImageItem(takePhotoPath, true);
			sendMessage(EventFlowHandler.RENDER_GRIDVIEW);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onAfterPhoto(int resultCode) {
		if (resultCode == RESULT_OK) {
			savePhoto();
		} else {
			takePhotoPath = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The result code is checked first, so any return with result code 6 rebuilds the
		// selection from imageFetcher. Only other returns fall through to the camera branch, which
		// uses request code 3, the code takePhoto starts the camera with.
		if (resultCode == 6) { //选择图片(返回)
			// Replaces imageList with the fetcher's currently selected items, at most 9.
			imageList = getImageCheckList(false);
			sendMessage(EventFlowHandler.RENDER_GRIDVIEW);
		} else if (requestCode == 3) { //拍照(返回)
			onAfterPhoto(resultCode);
		}
	}

	/**
	 * <p>判断数据是否已达到最大值</p>
	 * 
	 * @return boolean
	 */
	private boolean isMaxSize() {
		// Counts selected items in the fetcher's full list and stops at 9. With 8 selected it
		// returns false, so the add tile still opens the popup; the ninth selected item makes it
		// true. An empty list gives false.
		boolean isMax = false;
		int count = 0;
		List<ImageItem> allList = imageFetcher.getImageList();
		for (ImageItem imageItem : allList) {
			if (imageItem.isSelected()) {
				isMax = (++count >= 9) ? true : false;
			}

			if (isMax) {
				break;
			}
		}
		return isMax;
	}

	private List<ImageItem> getImageCheckList(boolean isInit) {
		return getImageCheckList(isInit, false);
	}

	/**
	 * isReload is passed to the fetcher unchanged. With isInit false, the selected items are
	 * collected in list order until 9 are found. Example: 12 selected items give the first 9.
	 */
	private List<ImageItem> getImageCheckList(boolean isInit, boolean isReload) {
		int count = 0;
		List<ImageItem> checkList = new ArrayList<ImageItem>();
		List<ImageItem> allList = imageFetcher.getImageList(isReload);
		for (ImageItem imageItem : allList) {
			if (isInit) {
				imageItem.setSelected(false); //初始化
				continue;
			}

			if (imageItem.isSelected()) {
				checkList.add(imageItem);
				count++;
			}

			if (count >= 9) {
				break;
			}
		}
		return checkList;
	}

	/**
	 * <p>下拉工单分类、所属系统</p>
	 * @param view
	 */
	private void onListItemClick(View view) {
		// The adapter stores the row's DataSelect under this tag key; the current panel decides
		// which list and label the choice updates.
		DataSelect ds = (DataSelect) view.getTag(R.id.tag_key_item_data); //获取数据
		if (curPanelIndex == PANEL_INDEX_CLASSIFY) {
			classifyValueTxtV.setText(ds.getItemText());
			classifyValue = ds.getItemValue();
			for (DataSelect d : classifyList) {
				// Marks each item whose value equals the choice and clears the rest, so the
				// adapter shows the current choice next time.
				d.setSelect((classifyValue.equals(d.getItemValue())) ? true : false);
			}

		} else if (curPanelIndex == PANEL_INDEX_SYSTEM) {
			systemValueTxtV.setText(ds.getItemText());
			systemValue = ds.getItemValue();
			for (DataSelect d : systemList) {
				d.setSelect((systemValue.equals(d.getItemValue())) ? true : false);
			}
		}

		// Going back through showPanel also re-evaluates whether the system row is shown for the
		// new classification.
		showPanel(PANEL_INDEX_ORDER);
	}

	private void onGridItemClick(View view) {
		Intent intent = new Intent();
		// An empty path tag marks the add tile; any other tag is an image path opened in the
		// preview screen.
		String tPath = (String) view.getTag(R.id.tag_key_item_data);

		if (CommonUtil.isEmpty(tPath)) {
			if (isMaxSize()) {
				CommonUtil.displayToast(this, "最多只能选择9张照片！");
			} else {
				popupWindow.showPopupWindow();
			}
		} else {
			intent.setClass(this, ImagePreviewActivity.class);
			intent.putExtra("KEY_IMAGE_PATH", tPath);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first press, not key repeats, is taken; back first leaves a chooser panel and
		// only finishes the activity from the order form.
		if (event.getRepeatCount() == 0) {
			if (keyCode == KeyEvent.KEYCODE_BACK) { // 拦截返回键
				goBackFunc();
				flag = true;
			}
		}
		if (!flag) {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * <p>获取工单分类、所属系统</p>
	 * @param iCallback
	 */
	private void getFlowDataRunn(final RunnCallback iCallback) {
		// Runs on a worker thread; Looper.prepare and Looper.loop let code on this thread that
		// needs a Looper run. The loop handles the messages queued so far and then quits, so
		// the thread ends after the request.
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				if (iCallback != null) {
					// For GET_FLOW_DATA this clears both static lists and starts the loading
					// animation before the request is sent.
					iCallback.onBefore();
				}

				try {
					//发送请求
					String httpUrl = "/servlet/IWorkServlet?respType=1&actType=29";
					String rsXml = HttpClientUtil.sendHttpRequest(CommonUtil.buildClientReqUrl(httpUrl));
					if (!CommonUtil.isEmpty(rsXml)) {
						//解析返回数据
						Document doc = DocumentHelper.parseText(rsXml);
						String errorCode = CommonUtil.getNodeText(doc, "/root/errorCode");

						// Only errorCode "0" counts as success; any other code sends /root/msg
						// through errorMsg and onFailure.
						if ("0".equals(errorCode)) {
							List<Node> rowSet = doc.selectNodes("/root/rowSet");
							for (Node node : rowSet) {
								DataSelect ds = new DataSelect();
								String itemType = CommonUtil.getNodeText(node, "ITEM_TYPE");
								String itemValue = CommonUtil.getNodeText(node, "ITEM_VALUE");
								String itemText = CommonUtil.getNodeText(node, "ITEM_TEXT");

								ds.setItemValue(itemValue);
								ds.setItemText(itemText);

								// Example: a row with ITEM_TYPE ZJ_EVENT_TYPE and ITEM_VALUE "01"
								// is marked selected, sets classifyText and classifyValue, and
								// posts SET_CLASSIFY_TEXT so the main thread writes the label.
								if (CLASSIFY_TYPE.equals(itemType)) { //工单分类
									if (DEF_CLASSIFY_VALUE.equals(itemValue)) {
										ds.setSelect(true);
										classifyText = itemText;
										classifyValue = itemValue;
										sendMessage(EventFlowHandler.SET_CLASSIFY_TEXT);
									} else {
										ds.setSelect(false);
									}
									classifyList.add(ds);
								} else if (SYSTEM_TYPE.equals(itemType)) { //所属系统
									// Only the selected flag is set here; systemValue itself is
									// filled later by showPanel when the classification is "06".
									ds.setSelect((DEF_SYSTEM_VALUE.equals(itemValue)) ? true : false);
									systemList.add(ds);
								}
							}

							if (iCallback != null) {
								// Reached after all rows are parsed; the main thread then renders
								// the list that matches the current panel.
								iCallback.onSuccess();
							}
						} else {
							errorMsg = CommonUtil.getNodeText(doc, "/root/msg");
							if (iCallback != null) {
								iCallback.onFailure();
							}
						}
					} else {
						// An empty response calls neither onSuccess nor onFailure; the finally
						// block still runs onAfter, so the animation is cleared.
						showNetworkAnomaly();
					}
				} catch (Exception e) {
					if (iCallback != null) {
						iCallback.onFailure();
					}
					e.printStackTrace();
				} finally {
					if (iCallback != null) {
						iCallback.onAfter();
					}
				}
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		});
		th.start();
	}

	private void removeSuccessAttach(String fileName) {
		// Empty-path items met before the match are flagged as deleted along the way; the loop
		// stops at the first path match, so only one item per uploaded file is flagged.
		for (ImageItem imageItem : imageList) {
			String tempName = imageItem.getSourcePath();
			if (CommonUtil.isEmpty(tempName)) {
				imageItem.setDel(true); //删除标识
			} else {
				// Compares only the last path segment. Example: "/sdcard/myimage/IMG_5_7.jpg"
				// becomes "IMG_5_7.jpg" and matches a fileName of "IMG_5_7.jpg", ignoring case, or
				// any fileName it ends with.
				tempName = tempName.substring(tempName.lastIndexOf("/") + 1);
				if (tempName.equalsIgnoreCase(fileName) || tempName.endsWith(fileName)) {
					imageItem.setDel(true); //删除标识
					break;
				}
			}
		}
	}

	private void bulidAttachNode(String attachResult, boolean isAppend) {
		try {
			// When errorCode is not "0", attachNode is left untouched, and parse errors are only
			// printed, so no item is flagged and isHasAttach stays true.
			Document doc = DocumentHelper.parseText(attachResult);
			String errorCode = CommonUtil.getNodeText(doc, "/root/errorCode");

			if ("0".equals(errorCode)) {
				// isAppend true, used by retry, keeps the elements from earlier rounds; false
				// starts from empty.
				StringBuffer attachSb = new StringBuffer(isAppend ? attachNode : ""); //追加
				List<Node> rowSet = doc.selectNodes("/root/rowSet");
				for (Node node : rowSet) {
					String state = CommonUtil.getNodeText(node, "state");
					// Only rows with this state value are added and their grid items flagged; the
					// rest stay pending, which later makes onAfterAttach offer a retry.
					if ("0BT".equals(state)) {
						String fileSize = CommonUtil.getNodeText(node, "fileSize");
						String fileName = CommonUtil.getNodeText(node, "fileName");
						String filePath = CommonUtil.getNodeText(node, "filePath");

						attachSb.append("<attach>");
						attachSb.append("<size>").append(fileSize).append("</size>");
						attachSb.append("<name>").append(fileName).append("</name>");
						attachSb.append("<path>").append(filePath).append("</path>");
						attachSb.append("</attach>");

						removeSuccessAttach(fileName);
					}
				}
				attachNode = attachSb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>创建工单</p>
	 * @param iCallback
	 */
	private void submitFlowDataRunn(final RunnCallback iCallback) {
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				if (iCallback != null) {
					iCallback.onBefore();
				}

				try {
					// Staff id, name and phone come from the StaffInfo singleton.
					StaffInfo staffInfo = StaffInfo.getInstance();

					//请求数据
					StringBuffer reqXml = new StringBuffer();
					reqXml.append("<root>");
					reqXml.append("<params>");
					reqXml.append("<staffId>").append(staffInfo.getStaffId()).append("</staffId>");
					reqXml.append("<staffName>").append(staffInfo.getStaffName()).append("</staffName>");
					reqXml.append("<telPhone>").append(staffInfo.getPhoneNum()).append("</telPhone>");
					// classifyValue goes under systemId and systemValue under belongSystem; the
					// staff values are appended without escaping.
					reqXml.append("<systemId>").append(classifyValue).append("</systemId>");
					reqXml.append("<belongSystem>").append(systemValue).append("</belongSystem>");
					reqXml.append("<eventDesc>").append(evenDescValue).append("</eventDesc>");

					//附件列表
					reqXml.append("<attachPool>");
					// The attach elements are wrapped in CDATA, so their tags travel as text
					// inside attachPool.
					reqXml.append("<![CDATA[").append(attachNode).append("]]>");
					reqXml.append("</attachPool>");

					reqXml.append("</params>");
					reqXml.append("</root>");

					//发送请求
					String httpUrl = "/servlet/IWorkServlet?respType=1&actType=30";
					httpUrl = CommonUtil.buildClientReqUrl(httpUrl);
					// Order-creation request, posted with the XML body; the result is judged by
					// errorCode as in the option fetch.
					String rsXml = HttpClientUtil.sendHttpRequest(httpUrl, reqXml.toString());
					if (!CommonUtil.isEmpty(rsXml)) {
						//解析返回数据
						Document doc = DocumentHelper.parseText(rsXml);
						String errorCode = CommonUtil.getNodeText(doc, "/root/errorCode");

						if ("0".equals(errorCode)) {
							if (iCallback != null) {
								iCallback.onSuccess();
							}
						} else {
							errorMsg = CommonUtil.getNodeText(doc, "/root/msg");
							if (iCallback != null) {
								iCallback.onFailure();
							}
						}
					} else {
						// As in the option fetch, an empty response skips both success and failure
						// callbacks, while onAfter still closes the waiting dialog.
						showNetworkAnomaly();
					}
				} catch (Exception e) {
					if (iCallback != null) {
						iCallback.onFailure();
					}
					e.printStackTrace();
				} finally {
					if (iCallback != null) {
						iCallback.onAfter();
					}
				}
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		});
		th.start();
	}

	private void showPanel(int panelIndex) {
		// Stored first because onListItemClick, goBackFunc and onAfterGetData all branch on it.
		curPanelIndex = panelIndex;
		if (PANEL_INDEX_ORDER == panelIndex) {
			titleTxtV.setText(R.string.create_event_flow);
			choiseRel.setVisibility(View.GONE);
			orderInfoRel.setVisibility(View.VISIBLE);
			if (CLASSIFY_VALUE_SHOW.equals(classifyValue)) { //默认所属系统
				// Fills the default system only when none is chosen; if systemList has no "0601"
				// entry, systemValue stays empty and checkForm asks the user for one.
				if (CommonUtil.isEmpty(systemValue)) {
					for (DataSelect ds : systemList) {
						if (DEF_SYSTEM_VALUE.equals(ds.getItemValue())) {
							ds.setSelect(true);
							systemValue = DEF_SYSTEM_VALUE;
							systemValueTxtV.setText(ds.getItemText());
						} else {
							ds.setSelect(false);
						}
					}
				}
				belongSystemRel.setVisibility(View.VISIBLE);
			} else {
				belongSystemRel.setVisibility(View.GONE);
			}
		} else {
			choiseRel.setVisibility(View.VISIBLE);
			orderInfoRel.setVisibility(View.GONE);
			// Both chooser panels share choiseRel; only the title tells them apart.
			titleTxtV.setText((PANEL_INDEX_CLASSIFY == panelIndex) ? R.string.order_classify : R.string.belong_system);
		}
	}

	private void goBackFunc() {
		if (PANEL_INDEX_ORDER == curPanelIndex) {
			finish();
		} else {
			showPanel(PANEL_INDEX_ORDER);
		}
	}

	private void renderListView(List<DataSelect> dataList) {
		// One adapter serves both choosers; later calls swap in the other list and refresh.
		if (listAdapter == null) {
			listAdapter = new EventListViewAdapter(this, dataList);
			choiseListV.setAdapter(listAdapter);
		} else {
			listAdapter.setDataList(dataList);
			listAdapter.notifyDataSetChanged();
		}
	}

	private void renderGridView(List<ImageItem> dataList) {
		// Built with the application context; later calls replace the list and refresh the grid.
		if (gridAdapter == null) {
			gridAdapter = new EventGridViewAdapter(getApplicationContext(), dataList);
			addAttachGridV.setAdapter(gridAdapter);
		} else {
			gridAdapter.setDataList(dataList);
			gridAdapter.notifyDataSetChanged();
		}
	}

	private void onClickClassify() { //工单分类
		showPanel(PANEL_INDEX_CLASSIFY);
		// An empty list means the earlier fetch failed or has not finished, so a new fetch starts
		// and onAfterGetData renders the list for this panel. The fetch clears and reloads both
		// lists.
		if (classifyList.isEmpty()) {
			getFlowDataRunn(new RunnCallback(RunnCallback.GET_FLOW_DATA));
		} else {
			renderListView(classifyList);
		}
	}

	private void onClickSystem() { //所属系统
		showPanel(PANEL_INDEX_SYSTEM);
		if (systemList.isEmpty()) {
			getFlowDataRunn(new RunnCallback(RunnCallback.GET_FLOW_DATA));
		} else {
			renderListView(systemList);
		}
	}

	/**
	 * Uploads every item with a path that is not flagged deleted. Example: three photos, one
	 * flagged after an earlier round, give two uploads. isAgain is passed on to bulidAttachNode as
	 * its append flag.
	 */
	private void startAttachRunn(final RunnCallback iCallback, final boolean isAgain) {
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				String attachResult = null;
				try {
					if (iCallback != null) {
						iCallback.onBefore(); //显示进度框
					}

					// If every item is empty or flagged, uploadFile is called with no paths added.
					UploadFile uploadFile = new UploadFile();
					for (ImageItem imageItem : imageList) {
						String imagePath = imageItem.getSourcePath();
						if (!CommonUtil.isEmpty(imagePath) && !imageItem.isDel()) {
							uploadFile.addFilePath(imagePath);
						}
					}
					attachResult = uploadFile.uploadFile();
				} catch (Exception e) {
					// For SUBMIT_FLOW_ATTACH this only closes the waiting dialog; onAfter below
					// still posts ON_AFTER_ATTACH.
					if (iCallback != null) {
						iCallback.onFailure();
					}
					e.printStackTrace();
				} finally {
					// attachResult stays null when the upload throws, so nothing is parsed and no
					// item is flagged.
					if (!CommonUtil.isEmpty(attachResult)) {
						bulidAttachNode(attachResult, isAgain);
					}

					if (iCallback != null) {
						// Sent after bulidAttachNode, so onAfterAttach on the main thread sees the
						// updated del flags.
						iCallback.onAfter();
					}
				}
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		});
		th.start();
	}

	private boolean checkForm() {
		// Checks run in order and only the first missing field gets a toast: classification, then
		// system when the classification is "06", then description.
		boolean flag = false;
		evenDescValue = evenDescEditTxt.getText().toString().trim();

		if (CommonUtil.isEmpty(classifyValue)) {
			CommonUtil.displayToast(this, "请选择工单分类!");
		} else if (CLASSIFY_VALUE_SHOW.equals(classifyValue)) {
			if (CommonUtil.isEmpty(systemValue)) {
				CommonUtil.displayToast(this, "请选择所属系统!");
			} else if (CommonUtil.isEmpty(evenDescValue)) {
				CommonUtil.displayToast(this, "请填写事件描述!");
			} else {
				evenDescValue = CommonUtil.replaceXmlSepChart(evenDescValue);
				flag = true;
			}
		} else {
			if (CommonUtil.isEmpty(evenDescValue)) {
				CommonUtil.displayToast(this, "请填写事件描述!");
			} else {
				// A system picked earlier is dropped when the classification is not "06", so an
				// empty belongSystem is sent.
				systemValue = ""; //重置为空
				evenDescValue = CommonUtil.replaceXmlSepChart(evenDescValue);
				flag = true;
			}
		}

		return flag;
	}

	private boolean isHasAttach() {
		// Returns true as soon as one item has a path and is not flagged; a null or empty list, or
		// one where every item is empty or flagged, gives false. The result is also kept in the
		// field.
		isHasAttach = true;
		if (!CommonUtil.isEmpty(imageList)) {
			for (ImageItem imageItem : imageList) {
				if (CommonUtil.isEmpty(imageItem.getSourcePath()) || imageItem.isDel()) {
					isHasAttach = false;
				} else {
					isHasAttach = true;
					break;
				}
			}
		} else {
			isHasAttach = false;
		}

		return isHasAttach;
	}

	/**
	 * <p>提交</p>
	 */
	private void onSubmit() { //提交
		if (checkForm()) {
			// With pending photos the upload runs first and the order is submitted from
			// onAfterAttach; otherwise the order goes straight out.
			if (isHasAttach()) {
				startAttachRunn(new RunnCallback(RunnCallback.SUBMIT_FLOW_ATTACH), false);
			} else {
				submitFlowDataRunn(new RunnCallback(RunnCallback.SUBMIT_FLOW_DATA));
			}
		}
	}

	/**
	 * <p>显示上传失败提示框</p>
	 */
	@SuppressWarnings("deprecation")
	private void showAttachRetryNotice() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title_notice);
		builder.setMessage(R.string.attach_retry_notice);
		builder.setLeftButton(R.string.btn_retry, new DialogOnClickListener(DialogOnClickListener.ATTACH_RETRY));
		builder.setRightButton(R.string.btn_cancel, new DialogOnClickListener(DialogOnClickListener.ATTACH_CANCEL));
		// The dialog cannot be dismissed by back or an outside touch, so the user must choose
		// retry or cancel.
		builder.setCancelable(false);
		builder.setCanceledOnTouchOutside(false);
		Dialog dialog = builder.create();
		dialog.show();
	}

	private void onAfterAttach() {
		// False here means each item with a path was flagged by removeSuccessAttach, so the order
		// is submitted with the collected attachNode.
		if (!isHasAttach()) {
			submitFlowDataRunn(new RunnCallback(RunnCallback.SUBMIT_FLOW_DATA));
		} else {
			closeWaitingProgress();
			showAttachRetryNotice();
		}
	}

	private void closePopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	private void choiseFromAlbum() {
		closePopupWindow();
		Intent intent = new Intent();
		intent.setClass(this, ImageChooseActivity.class);
		// Request code 1; the return is picked up by the result-code-6 branch in onActivityResult.
		startActivityForResult(intent, 1);
	}

	private String getPhotoPath() {
		String path = null;
		try {
			// Uses external storage when mounted, else the app's files directory.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				path = Environment.getExternalStorageDirectory().toString();
			} else {
				path = getFilesDir().getPath().toString();
			}
			// Millisecond time plus a random int, which may be negative, keeps names apart.
			// Example: "/myimage/IMG_1700000000000_-42.jpg" under the chosen root.
			path += "/myimage/IMG_" + Long.toString(System.currentTimeMillis()) + "_" + Integer.toString(random.nextInt()) + ".jpg";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * <p>拍照</p>
	 */
	private void takePhoto() {
		closePopupWindow();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File vFile = new File(getPhotoPath());
		// Creates the myimage directory for a new name and deletes a file already at that path
		// before the camera writes to it.
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (vFile.exists()) {
				vFile.delete();
			}
		}
		// Saved so savePhoto can add the picture once the camera returns RESULT_OK.
		takePhotoPath = vFile.getPath();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(vFile));
		startActivityForResult(intent, 3);
	}

	/**
	 * <p>获取数据后的操作(刷新)</p>
	 * @param isSuccess
	 */
	private void onAfterGetData(boolean isSuccess) {
		if (isSuccess) {
			// Renders whichever list matches the chooser panel now showing; from the order panel
			// this picks systemList.
			renderListView(curPanelIndex == PANEL_INDEX_CLASSIFY ? classifyList : systemList);
		} else {
			clearAnimation();
			errorMsg = (CommonUtil.isEmpty(errorMsg)) ? "网络连接失败，请检查网络" : errorMsg;
			CommonUtil.displayToast(this, errorMsg);
		}
	}

	/**
	 * <p>提交后的事件(刷新)</p>
	 * @param isSuccess
	 */
	private void onAfterSubmit(boolean isSuccess) {
		if (isSuccess) {
			// The toast is cancelled after 500 ms, just before result 7 is set and the activity
			// finishes.
			final Toast toast = Toast.makeText(this, "提交成功!", Toast.LENGTH_SHORT);
			toast.show();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					toast.cancel();
					setResult(7); //提交成功状态
					EventFlowActivity.this.finish();
				}
			}, 500);
		} else {
			// Clears attachNode and every del flag, so the next submit uploads all photos again
			// from scratch.
			initDataList(false); //重新显示-不做删除
			closeWaitingProgress();
			errorMsg = (CommonUtil.isEmpty(errorMsg)) ? "网络连接失败，请检查网络" : errorMsg;
			CommonUtil.displayToast(this, errorMsg);
		}
	}

	private void setClassifyText() { //设置列表选择默认项的名称
		classifyValueTxtV.setText(classifyText);
	}

	private void startAnimation() {
		loadImgV.startAnimation(loadAnim);
		titleTxtV.setVisibility(View.GONE);
		loadParentLl.setVisibility(View.VISIBLE);
	}

	private void clearAnimation() {
		// Posted through the handler so it runs on the main thread even when called from a
		// worker's onAfter.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				titleTxtV.setVisibility(View.VISIBLE);
				loadParentLl.setVisibility(View.GONE);
				loadImgV.clearAnimation();
			}
		}, 1);
	}

	private void sendMessage(int what) {
		// Safe to call from the worker threads; the message is handled on the handler's thread.
		Message msg = handler.obtainMessage();
		msg.what = what;
		handler.sendMessage(msg);
	}

	/**
	 * <p>初始化工单及附件标识</p>
	 */
	private void initDataList(boolean isDel) {
		// isDel true would flag every item as uploaded; both callers shown pass false.
		attachNode = ""; //初始化
		for (ImageItem imageItem : imageList) { //初始化删除标识
			imageItem.setDel(isDel);
		}
	}

	/**
	 * 添加附件
	 * 
	 */
	private class AttachPopupWindow extends PopupWindow {
		private Context context;
		private View parentView;
		private TextView photoTxtV;
		private TextView cameraTxtV;
		private TextView cancelTxtV;

		/**
		 * The window is built and its three listeners are wired once, when the activity creates
		 * it.
		 */
		public AttachPopupWindow(Context context, View parentView) {
			this.context = context;
			this.parentView = parentView;
			initWindow();
			setClickListener();
		}

		private void initWindow() {
			View view = ResourcesUtil.getView(context, R.layout.event_flow_popupwindow);
			// Fills the screen and is focusable and outside-touchable; its fade and push
			// animations start when the content is built.
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			//淡入效果
			view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.popup_window_fade_in));
			//推动进入
			LinearLayout popupWindowLl = (LinearLayout) view.findViewById(R.id.popupWindowLl);
			popupWindowLl.startAnimation(AnimationUtils.loadAnimation(context, R.anim.popup_window_push_in));

			cameraTxtV = (TextView) view.findViewById(R.id.popupwindowCameraTxtV);
			photoTxtV = (TextView) view.findViewById(R.id.popupwindowPhotoTxtV);
			cancelTxtV = (TextView) view.findViewById(R.id.popupwindowCancelTxtV);
		}

		private void setClickListener() {
			cameraTxtV.setOnClickListener(new ViewOnClickListener(ViewOnClickListener.POPUP_CAMERA));
			photoTxtV.setOnClickListener(new ViewOnClickListener(ViewOnClickListener.POPUP_PHOTO));
			cancelTxtV.setOnClickListener(new ViewOnClickListener(ViewOnClickListener.POPUP_CANCEL));
		}

		public void showPopupWindow() {
			// Shown at the bottom of rootViewLl, the anchor passed in.
			showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			update();
		}
	}

	/**
	 * 附件提示对话框点击事件处理
	 * 
	 */
	private class DialogOnClickListener implements DialogInterface.OnClickListener {
		/**
		 * Retry re-runs the upload with append true, keeping attach elements already returned;
		 * cancel clears attachNode and del flags so a later submit starts over.
		 */
		private static final int ATTACH_RETRY = 1;
		private static final int ATTACH_CANCEL = 2;

		private int action;

		public DialogOnClickListener(int action) {
			this.action = action;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (action) {
				case ATTACH_RETRY: //重试上传
					startAttachRunn(new RunnCallback(RunnCallback.SUBMIT_FLOW_ATTACH), true);
					break;

				case ATTACH_CANCEL: //取消上传
					initDataList(false); //不做删除
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Maps message codes to activity methods; since the handler is created on the main thread,
	 * each case runs there.
	 */
	private class EventFlowHandler extends Handler {
		private static final int GET_DATE_SUCCESS = 1;
		private static final int GET_DATE_FAILURE = 2;
		private static final int SUBMIT_DATA_SUCCESS = 3;
		private static final int SUBMIT_DATA_FAILURE = 4;
		private static final int SET_CLASSIFY_TEXT = 5;
		private static final int RENDER_GRIDVIEW = 6;
		private static final int ON_AFTER_ATTACH = 8; //上传附件

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GET_DATE_SUCCESS: //获取数据成功
					onAfterGetData(true);
					break;

				case GET_DATE_FAILURE: //获取数据失败
					onAfterGetData(false);
					break;

				case SUBMIT_DATA_SUCCESS: //提交成功
					onAfterSubmit(true);
					break;

				case SUBMIT_DATA_FAILURE: //提交失败
					onAfterSubmit(false);
					break;

				case SET_CLASSIFY_TEXT: //设置默认分类文本
					setClassifyText();
					break;

				case RENDER_GRIDVIEW:
					renderGridView(imageList);
					break;

				case ON_AFTER_ATTACH:
					onAfterAttach();
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Each instance carries one action code. The worker run methods call its hooks on their own
	 * thread, and most UI work is passed on through sendMessage or handler.post. startAttachRunn
	 * never calls onSuccess, so SUBMIT_FLOW_ATTACH reports only through onFailure and onAfter.
	 */
	private class RunnCallback implements ICallback {
		private static final int GET_FLOW_DATA = 1;
		private static final int SUBMIT_FLOW_DATA = 2;
		private static final int SUBMIT_FLOW_ATTACH = 3;

		private int onAction;

		public RunnCallback(int onAction) {
			this.onAction = onAction;
		}

		@Override
		public void onSuccess() {
			switch (onAction) {
				case GET_FLOW_DATA:
					sendMessage(EventFlowHandler.GET_DATE_SUCCESS);
					break;

				case SUBMIT_FLOW_DATA:
					sendMessage(EventFlowHandler.SUBMIT_DATA_SUCCESS);
					break;

				default:
					break;
			}
		}

		@Override
		public void onFailure() {
			switch (onAction) {
				case GET_FLOW_DATA:
					sendMessage(EventFlowHandler.GET_DATE_FAILURE);
					break;

				case SUBMIT_FLOW_DATA:
					sendMessage(EventFlowHandler.SUBMIT_DATA_FAILURE);
					break;

				case SUBMIT_FLOW_ATTACH:
					closeWaitingProgress();
					break;

				default:
					break;
			}
		}

		@Override
		public void callback(int action) {
		}

		private void onBefore() {
			switch (onAction) {
				case GET_FLOW_DATA: //初始化
					classifyList.clear();
					systemList.clear();
					handler.post(new Runnable() {
						@Override
						public void run() {
							startAnimation();
						}
					});
					break;

				case SUBMIT_FLOW_DATA: //显示等待框
					// Skips the dialog when the last isHasAttach() call found a pending
					// attachment.
					if (!isHasAttach) { //无附件提交
						showWaitingProgress("数据处理中");
					}
					break;

				case SUBMIT_FLOW_ATTACH: //显示等待框
					showWaitingProgress("数据处理中");
					break;

				default:
					break;
			}
		}

		private void onAfter() {
			switch (onAction) {
				case GET_FLOW_DATA:
					clearAnimation();
					break;

				case SUBMIT_FLOW_DATA:
					closeWaitingProgress();
					break;

				case SUBMIT_FLOW_ATTACH: //通过消息交给主线程处理
					// Hands the upload outcome to onAfterAttach on the main thread.
					sendMessage(EventFlowHandler.ON_AFTER_ATTACH);
					break;

				default:
					break;
			}
		}
	}

	/**
	 * One listener class for every button; the action code chosen at construction picks the
	 * handler, and the soft keyboard is hidden before any action.
	 */
	private class ViewOnClickListener implements View.OnClickListener {
		private static final int GOBACK_ACTION = 1;
		private static final int CHOISE_CLASSIFY = 2;
		private static final int CHOISE_SYSTEM = 3;
		private static final int ON_SUMBIT = 4;

		private static final int POPUP_CAMERA = 5;
		private static final int POPUP_PHOTO = 6;
		private static final int POPUP_CANCEL = 7;
		private int onAction;

		public ViewOnClickListener(int onAction) {
			this.onAction = onAction;
		}

		@Override
		public void onClick(View v) { //先隐藏软键盘
			hideSoftInputFromWindow(v);
			switch (onAction) {
				case GOBACK_ACTION:
					goBackFunc();
					break;

				case CHOISE_CLASSIFY:
					onClickClassify();
					break;

				case CHOISE_SYSTEM:
					onClickSystem();
					break;

				case ON_SUMBIT:
					onSubmit();
					break;

				case POPUP_CAMERA:
					takePhoto();
					break;

				case POPUP_PHOTO:
					choiseFromAlbum();
					break;

				case POPUP_CANCEL:
					closePopupWindow();
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Shared by the chooser list and the attachment grid; the action code given at construction
	 * routes the clicked row view to the matching handler.
	 */
	private class ViewItemClickListener implements AdapterView.OnItemClickListener {
		private static final int ON_LIST_VIEW = 1;
		private static final int ON_GRID_VIEW = 2;
		private int onAction;

		public ViewItemClickListener(int onAction) {
			this.onAction = onAction;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (onAction) {
				case ON_LIST_VIEW:
					onListItemClick(view);
					break;

				case ON_GRID_VIEW:
					onGridItemClick(view);
					break;

				default:
					break;
			}
		}
	}
}
