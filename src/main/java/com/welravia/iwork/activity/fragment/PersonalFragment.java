/*
 * Shows the signed-in staff member's profile screen with badge counts for pending work,
 * assessments and system notices, plus rows for settings, sharing, clearing the cache and signing
 * out. On each view creation a worker thread fetches the counts and the department name as XML
 * from the server. Worker threads never touch views directly: they send codes to PersonalHandler,
 * which is created on the main thread and dispatches to showAnimation, onFillData, exitAccount or
 * gotoLoginActivity. Row clicks open activities or confirmation dialogs, and three of those
 * activities can trigger a refresh through onActivityResult.
 */
package com.welravia.iwork.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welravia.iwork.activity.AboutUsActivity;
import com.welravia.iwork.activity.AgentActivity;
import com.welravia.iwork.activity.AssessActivity;
import com.welravia.iwork.activity.ChangePwdActivity;
import com.welravia.iwork.activity.FeedbackActivity;
import com.welravia.iwork.activity.GestureConfigActivity;
import com.welravia.iwork.activity.LoginActivity;
import com.welravia.iwork.activity.OpinionActivity;
import com.welravia.iwork.activity.R;
import com.welravia.iwork.activity.SysNoticeActivity;
import com.welravia.iwork.activity.WebViewActivity;
import com.welravia.iwork.activity.common.AlertDialog;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.ContextInfo;
import com.welravia.iwork.bean.common.GesturePwdUtil;
import com.welravia.iwork.bean.common.HttpClientUtil;
import com.welravia.iwork.bean.common.ResourcesUtil;

import java.io.File;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;

public class PersonalFragment extends BasicFragment {

	/**
	 * Inflated once and kept across view re-creations, so the same widgets and listeners are
	 * reused when the fragment is shown again.
	 */
	private View fragmentView;

	private RelativeLayout personalNoticeRel;
	private RelativeLayout personalIdeaSetRel;
	private RelativeLayout personalFeedbackRel;
	private LinearLayout mPersonalWorkLin;
	private LinearLayout mPersonalAsscessLin;
	private RelativeLayout shareAppRel;
	private RelativeLayout msgShareRel;
	private RelativeLayout gesturePwdRel;
	private RelativeLayout aboutUsRel;
	private RelativeLayout clearCacheRel;
	private RelativeLayout exitSysRel;
	private RelativeLayout loginPwdRel;
	private TextView myWorkTipsTxt;
	private TextView myAssessTipsTxt;
	private TextView sysNoticeTipsTxt;
	
	private TextView staffNameTxt;
	private TextView staffPhoneTxt;
	private TextView staffDepTxt;

	private TextView titleTxtV;
	private ImageView loadImgV;
	private LinearLayout loadParentLl;
	private Animation loadAnim;
	/**
	 * Badge counts are written by the loader thread and read on the main thread in onFillData,
	 * after FILL_DATA is sent. They keep their last values when a refresh fails.
	 */
	private int myWorkCnt = 0;//我的待办事宜
	private int myAssessCnt = 0;//我的考核
	private int sysNoticeCnt = 0;//系统通知
	/**
	 * SMS text built once in initFragment by formatting the app_down_url string with the share
	 * download address.
	 */
	private String downUrlFormat = "";//下载地址短信内容

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the view already exists it may still be attached to the previous container, so it
		// is detached first. Without this, returning it to a new parent would fail because a view
		// can have only one parent.
		if(fragmentView != null){
			ViewGroup parent = (ViewGroup)fragmentView.getParent();
			if(parent != null){
				parent.removeView(fragmentView);
			}
		}else{
			fragmentView = inflater.inflate(R.layout.fragment_personal, null);
			initFragment();
			initComponent();
		}
		// The data is reloaded on every view creation, not only on the first inflate.
		startReadDataRunn();
		return fragmentView;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 3 triggers a reload. The work, assessment and notice screens are
		// started for a result, so each can ask for fresh counts when it finishes.
		if (resultCode == 3) {
			startReadDataRunn();
		}
	}
	
	/**
	 * The spinner is started by posting SHOW_LOAD from a new thread to handler, which was created
	 * on the main thread in initFragment, so showAnimation runs on the UI thread. The thread's
	 * looper is quit before Looper.loop(), so the thread ends after posting.
	 */
	private void startAnimation(){
		Thread th = new Thread(new Runnable() {
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				sendMessage(PersonalHandler.SHOW_LOAD);
				Looper.myLooper().quit();
				Looper.loop();
			}

		});
		th.start();
	}
	
	/**
	 * Runs on the main thread through the SHOW_LOAD message. The animation is loaded once and
	 * cached, and a linear interpolator keeps the spinner turning at an even speed. The title is
	 * hidden while the loading layout is shown.
	 */
	private void showAnimation(){
		if (loadAnim == null) {
			loadAnim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.loading_anim);
			loadAnim.setInterpolator(new LinearInterpolator());
		}
		loadImgV.startAnimation(loadAnim);
		titleTxtV.setVisibility(View.GONE);
		loadParentLl.setVisibility(View.VISIBLE);
	}
	
	private void closeAnimation(){
		// closeAnimation is called from the loader thread, so the view changes are posted to the
		// main-thread handler instead of being made directly.
		handler.postDelayed(new Runnable() {
			public void run() {
				titleTxtV.setVisibility(View.VISIBLE);
				loadParentLl.setVisibility(View.GONE);
				loadImgV.clearAnimation();
			}
		}, 1);
	}

	/**
	 * Loads the counts off the main thread. The result reaches the UI only through FILL_DATA.
	 */
	private void startReadDataRunn() {
		startAnimation();
		Thread th = new Thread(new Runnable() {
			public void run() {
				// As in startAnimation, a looper is prepared and then quit before loop(), so
				// loop() returns at once and the thread ends after its work.
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				try {
					String httpUrl = "/servlet/IWorkServlet?actType=19&respType=1";
					String rsXml = HttpClientUtil
							.sendHttpRequest(CommonUtil
									.buildClientReqUrl(httpUrl));
					if (!CommonUtil.isEmpty(rsXml)) {
						Document doc = DocumentHelper.parseText(rsXml);
						String errorCode = CommonUtil.getNodeText(doc,
								"/root/errorCode");
						// Counts and the department are read only when errorCode is "0". Any other
						// code leaves the previous values unchanged.
						if ("0".equals(errorCode)) {
							String depName = CommonUtil.getNodeText(doc,
									"/root/rowSet/DEP_NAME");
							String workCntStr = CommonUtil.getNodeText(doc,
									"/root/rowSet/MY_WORK_CNT");
							String assessCntStr = CommonUtil.getNodeText(doc,
									"/root/rowSet/MY_ASSESS_CNT");
							String snoticeCntStr = CommonUtil.getNodeText(doc,
									"/root/rowSet/SYS_NOTICE_CNT");
							// A count node that is missing or not a number is handed to parseToInt
							// as it stands, so the result depends on that helper.
							myWorkCnt = CommonUtil.parseToInt(workCntStr);
							myAssessCnt = CommonUtil.parseToInt(assessCntStr);
							sysNoticeCnt = CommonUtil.parseToInt(snoticeCntStr);
							staffInfo.setDepName(depName);
						}
					} else {
						// An empty or null response is reported as a network problem. The finally
						// block still runs, so the spinner is closed and the old data is shown
						// again.
						showNetworkAnomaly();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs on success, error code, empty response or exception alike. The spinner
					// is always hidden and the screen always repainted.
					closeAnimation();
					sendMessage(PersonalHandler.FILL_DATA);
				}
				Looper.myLooper().quit();
				Looper.loop();
			}

		});
		th.start();
	}

	@Override
	protected void initComponent() {
		// Each row gets its own listener carrying an action code, and ItemOnClickListener.onClick
		// switches on that code.
		titleTxtV.setText(getResources().getString(R.string.mine));
		mPersonalWorkLin.setOnClickListener(new ItemOnClickListener(PERSONAL_WORK));
		mPersonalAsscessLin.setOnClickListener(new ItemOnClickListener(PERSONAL_ASSESS));
		personalNoticeRel.setOnClickListener(new ItemOnClickListener(SYSTEM_NOTICE));
		personalIdeaSetRel.setOnClickListener(new ItemOnClickListener(PERSONAL_IDEA));
		personalFeedbackRel.setOnClickListener(new ItemOnClickListener(PERSONAL_FEEDBACK));
		gesturePwdRel.setOnClickListener(new ItemOnClickListener(CHANGE_GESTURE_PWD));
		loginPwdRel.setOnClickListener(new ItemOnClickListener(CHANGE_LOGIN_PWD));
		aboutUsRel.setOnClickListener(new ItemOnClickListener(ABOUT_US));
		exitSysRel.setOnClickListener(new ItemOnClickListener(EXIT_SYS));
		shareAppRel.setOnClickListener(new ItemOnClickListener(SHARE_APP));
		msgShareRel.setOnClickListener(new ItemOnClickListener(MSG_SHARE_APP));
		clearCacheRel.setOnClickListener(new ItemOnClickListener(CLEAR_CACHE));
	}

	@Override
	protected void initFragment() {
		// The handler must exist before startReadDataRunn runs, because both worker threads post
		// to it. It is created here, on the main thread, so its messages are handled there.
		handler = new PersonalHandler();
		titleTxtV = (TextView) fragmentView.findViewById(R.id.title_txtv);
		loadImgV = (ImageView) fragmentView.findViewById(R.id.load_imgv);
		loadParentLl = (LinearLayout) fragmentView.findViewById(R.id.load_parent_ll);
		mPersonalWorkLin = (LinearLayout) fragmentView.findViewById(R.id.personal_work_lin);
		mPersonalAsscessLin = (LinearLayout) fragmentView.findViewById(R.id.personal_assess_lin);
		personalNoticeRel = (RelativeLayout) fragmentView.findViewById(R.id.personal_notice_rel);
		personalIdeaSetRel = (RelativeLayout) fragmentView.findViewById(R.id.personal_idea_rel);
		personalFeedbackRel = (RelativeLayout) fragmentView.findViewById(R.id.personal_feedback_rel);
		shareAppRel = (RelativeLayout) fragmentView.findViewById(R.id.personal_share_rel);
		msgShareRel = (RelativeLayout) fragmentView.findViewById(R.id.personal_msg_share_rel);
		aboutUsRel = (RelativeLayout) fragmentView.findViewById(R.id.aboutUsRel);
		gesturePwdRel = (RelativeLayout) fragmentView.findViewById(R.id.gesturePwdRel);
		clearCacheRel = (RelativeLayout) fragmentView.findViewById(R.id.clearCacheRel);
		exitSysRel = (RelativeLayout) fragmentView.findViewById(R.id.exitSysRel);
		loginPwdRel = (RelativeLayout) fragmentView.findViewById(R.id.loginPwdRel);
		staffNameTxt = (TextView) fragmentView.findViewById(R.id.staffNameTxt);
		staffPhoneTxt = (TextView) fragmentView.findViewById(R.id.staffPhoneTxt);
		staffDepTxt = (TextView) fragmentView.findViewById(R.id.staffDepTxt);
		myWorkTipsTxt = (TextView) fragmentView.findViewById(R.id.personal_work_tips_tv);
		myAssessTipsTxt = (TextView) fragmentView.findViewById(R.id.personal_assess_tipstv);
		sysNoticeTipsTxt = (TextView) fragmentView.findViewById(R.id.personal_notice_tips_tv);
		// Needs the fragment's resources, so it is built here rather than in the field
		// initializer.
		downUrlFormat = String.format(getResources().getString(R.string.app_down_url),
				ContextInfo.APP_SHARE_DOWN_URL);
	}
	
	/**
	 * A modal confirm dialog that cannot be dismissed by back or by an outside touch. Confirm
	 * sends EXIT_ACCOUNT and cancel does nothing.
	 */
	private void showExitNotice(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("温馨提示");
		builder.setMessage("退出当前帐号将返回登录界面！");
		builder.setLeftButton(R.string.btn_cancel,
				new DialogOnClickListener(DialogOnClickListener.BTN_CANCEL));
		builder.setLeftColor(ResourcesUtil.getResourcesId(getActivity(),
				"@color/btn_gray_font"));
		builder.setRightButton(R.string.btn_confirm,
				new DialogOnClickListener(DialogOnClickListener.BTN_EXIT));
		builder.setCancelable(false);
		builder.setCanceledOnTouchOutside(false);
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Clears the account and the stored gesture password first, then opens the login screen. If
	 * either clear throws, the exception is printed and no navigation happens.
	 */
	private void exitAccount(){
		try {
			CommonUtil.exitAccount(getActivity());
			GesturePwdUtil.getInstance(getActivity()).clearGesturePwd();
			// The 800 ms delay lets the dialog close before the login screen opens. The runnable
			// runs on the handler's (main) thread, whose looper is already running.
			handler.postDelayed(new Runnable() {
				
				public void run() {
					sendMessage(PersonalHandler.GOTO_LOGIN);
				}
			}, 800);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The host activity is finished after login starts, so back does not return to the signed-out
	 * screen.
	 */
	private void gotoLoginActivity(){
		Activity activity = getActivity();
		Intent intent = new Intent(activity, LoginActivity.class);
		startActivity(intent);
		activity.finish();
	}
	
	/**
	 * Deletes depth first, so every child is removed before its directory. For example, dir A
	 * holding file b and subdir C with file d is removed in the order b, d, C, A. A null or
	 * missing file is a no-op.
	 */
	public static void deleteFile(File file) {

		if (file == null||!file.exists()) {
			return;
		}

		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {

			File[] childFile = file.listFiles();
			// listFiles returns null when the directory cannot be listed. That case and an empty
			// directory both fall through to deleting the directory itself.
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}

			for (File f : childFile) {
				deleteFile(f);
			}
			// Results of delete are not checked, so a directory that still holds a child that
			// could not be removed stays in place.
			file.delete();
		}
	}
	
	/**
	 * Same modal pattern as showExitNotice. Here confirm calls clearCache directly, because dialog
	 * clicks already arrive on the main thread.
	 */
	private void showClearCacheNotice(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("温馨提示");
		builder.setMessage("你确定清除附件缓存！");
		builder.setLeftButton(R.string.btn_cancel,
				new DialogOnClickListener(DialogOnClickListener.BTN_CANCEL));
		builder.setLeftColor(ResourcesUtil.getResourcesId(getActivity(),
				"@color/btn_gray_font"));
		builder.setRightButton(R.string.btn_confirm,
				new DialogOnClickListener(DialogOnClickListener.BTN_CLEAR));
		builder.setCancelable(false);
		builder.setCanceledOnTouchOutside(false);
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	private void clearCache(){
		try {
			// The cache root is the SD card path joined with the app's FILE_PATH, and the whole
			// tree under it is removed.
			String filePath = CommonUtil.getSDPath()+ContextInfo.FILE_PATH;
			File file = new File(filePath);
			deleteFile(file);
			// Shown once deleteFile returns without throwing. deleteFile reports nothing, so the
			// toast appears even if some files remained.
			CommonUtil.displayToast(getActivity(), "附件缓存清除成功");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void sendDownUrlSMS(){
		// "smsto:" has no recipient, so the SMS app opens with only the body filled in and the
		// user chooses the recipient.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", downUrlFormat);
		startActivity(intent);
	}
	
	private void onFillData() {
		// Each profile field is set only when it is non-empty. Otherwise the text already in the
		// view stays.
		if(!CommonUtil.isEmpty(staffInfo.getStaffName())){
			staffNameTxt.setText(staffInfo.getStaffName());
		}
		if(!CommonUtil.isEmpty(staffInfo.getPhoneNum())){
			staffPhoneTxt.setText("手机："+staffInfo.getPhoneNum());
		}
		if(!CommonUtil.isEmpty(staffInfo.getDepName())){
			staffDepTxt.setText("部门："+staffInfo.getDepName());
		}
		// Each badge follows the same rule. A count of 0 or below hides it, 1 to 99 shows the
		// number at 15sp, and more than 99 shows "99+" at 13sp. For example, 7 shows "7" and 150
		// shows "99" with a superscript "+".
		if (myWorkCnt > 0) {
			myWorkTipsTxt.setVisibility(View.VISIBLE);
			if (myWorkCnt > 99) {
				myWorkTipsTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				myWorkTipsTxt.setText(Html.fromHtml("99<sup>+</sup>"));
			} else {
				myWorkTipsTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				myWorkTipsTxt.setText(String.valueOf(myWorkCnt));
			}
		} else {
			myWorkTipsTxt.setVisibility(View.GONE);
		}

		if (myAssessCnt > 0) {
			myAssessTipsTxt.setVisibility(View.VISIBLE);
			if (myAssessCnt > 99) {
				myAssessTipsTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				myAssessTipsTxt.setText(Html.fromHtml("99<sup>+</sup>"));
			} else {
				myAssessTipsTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				myAssessTipsTxt.setText(String.valueOf(myAssessCnt));
			}
		} else {
			myAssessTipsTxt.setVisibility(View.GONE);
		}

		if (sysNoticeCnt > 0) {
			sysNoticeTipsTxt.setVisibility(View.VISIBLE);
			if (sysNoticeCnt > 99) {
				sysNoticeTipsTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				sysNoticeTipsTxt.setText(Html.fromHtml("99<sup>+</sup>"));
			} else {
				sysNoticeTipsTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				sysNoticeTipsTxt.setText(String.valueOf(sysNoticeCnt));
			}
		} else {
			sysNoticeTipsTxt.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Action codes passed to ItemOnClickListener. Each value must be distinct because onClick
	 * switches on them.
	 */
	private final static int PERSONAL_WORK = 1;// 我的待办事宜
	private final static int PERSONAL_ASSESS = 2;// 我的考核
	private final static int SYSTEM_NOTICE = 3;// 系统通知
	private final static int PERSONAL_IDEA = 4;// 意见反馈
	private final static int PERSONAL_FEEDBACK = 5;// 问题反馈
	private final static int CHANGE_GESTURE_PWD = 6;// 修改手势密码
	private final static int CHANGE_LOGIN_PWD = 7;// 修改登录密码
	private final static int ABOUT_US = 8;// 关于我们
	private final static int EXIT_SYS = 9;// 退出系统
	private final static int SHARE_APP = 10;// 分享APP
	private final static int MSG_SHARE_APP = 11;// 短信分享APP
	private final static int CLEAR_CACHE = 12;// 清除缓存
	/**
	 * One listener instance per row. Its action code is fixed at construction.
	 */
	private class ItemOnClickListener implements View.OnClickListener {

		private int onAction;

		public ItemOnClickListener(int onAction) {
			this.onAction = onAction;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			switch(onAction){
			// Work, assessment and notice screens are started with request code 1, so their result
			// code 3 comes back to onActivityResult and refreshes the badges.
			case PERSONAL_WORK:
				intent.setClass(getActivity(), AgentActivity.class);
				// showType 2 is passed through to AgentActivity as it stands.
				intent.putExtra("showType", 2);
				startActivityForResult(intent, 1);
				break;
			case PERSONAL_ASSESS:
				intent.setClass(getActivity(), AssessActivity.class);
				startActivityForResult(intent, 1);
				break;
			case SYSTEM_NOTICE:
				intent.setClass(getActivity(), SysNoticeActivity.class);
				startActivityForResult(intent, 1);
				break;
			case PERSONAL_IDEA:
				intent.setClass(getActivity(), OpinionActivity.class);
				startActivity(intent);
				break;
			case PERSONAL_FEEDBACK:
				intent.setClass(getActivity(), FeedbackActivity.class);
				startActivity(intent);
				break;
			case CHANGE_GESTURE_PWD:
				intent.setClass(getActivity(), GestureConfigActivity.class);
				startActivity(intent);
				break;
			case CHANGE_LOGIN_PWD:
				intent.setClass(getActivity(), ChangePwdActivity.class);
				startActivity(intent);
				break;
			case ABOUT_US:
				intent.setClass(getActivity(), AboutUsActivity.class);
				startActivity(intent);
				break;
			case EXIT_SYS:
				showExitNotice();
				break;
			case SHARE_APP:
				intent.setClass(getActivity(), WebViewActivity.class);
				String tempAppShareUrl = ContextInfo.APP_SHARE_URL;
				intent.putExtra("webUrl", tempAppShareUrl);
				// Passed to WebViewActivity together with the share URL.
				intent.putExtra("showTime", -1);
				startActivity(intent);
				break;
			case MSG_SHARE_APP:
				sendDownUrlSMS();
				break;
			case CLEAR_CACHE:
				showClearCacheNotice();
				break;
			}	
		}

	}

	/**
	 * Maps a button to a fixed action. The dialog's "which" argument is ignored, so each button
	 * gets its own instance.
	 */
	private class DialogOnClickListener implements android.content.DialogInterface.OnClickListener {

		private static final int BTN_CANCEL = 1;
		private static final int BTN_EXIT = 2;
		private static final int BTN_CLEAR = 3;

		private int action;

		public DialogOnClickListener(int action) {
			this.action = action;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (action) {
			// Cancel takes no action of its own.
			case BTN_CANCEL:
				
				break;
			case BTN_EXIT:
				// Sign-out goes through the handler rather than calling exitAccount directly, so
				// it runs as a separate main-thread message after this click.
				sendMessage(PersonalHandler.EXIT_ACCOUNT);
				break;
			case BTN_CLEAR:
				clearCache();
				break;
			}

		}

	}
	
	/**
	 * Created in initFragment on the main thread, so every case here runs there and may touch
	 * views. Worker threads reach it through sendMessage.
	 */
	private class PersonalHandler extends Handler {
		private static final int GOTO_LOGIN = 1;
		private static final int EXIT_ACCOUNT = 2;
		private static final int FILL_DATA = 3;
		private static final int SHOW_LOAD = 4;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GOTO_LOGIN:
				gotoLoginActivity();
				break;
			case EXIT_ACCOUNT:
				exitAccount();
			    break;
			case FILL_DATA:
				onFillData();
				break;
			case SHOW_LOAD:
				showAnimation();
				break;	
			}
		}
	}
	
	/**
	 * Callable from any thread. It takes a Message from the handler's pool, sets only the "what"
	 * code and queues it for handleMessage.
	 */
	private void sendMessage(int handle_code) {
		Message msg = handler.obtainMessage();
		msg.what = handle_code;
		handler.sendMessage(msg);
	}

}
