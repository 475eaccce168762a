/*
 * Unlocks the app with the stored gesture and, when needed, signs in again with saved credentials.
 * With the action "onResume", a correct gesture just closes this screen. Otherwise the correct
 * gesture calls initRemotelValue, and its success callback starts a chain on GestureLoginHandler.
 * ON_AUTO_LOGIN checks the network and starts a login thread, LOAD_CUSTOM_MENU fetches the menu on
 * a second thread, and LOGIN_SUCCESS or LOGIN_FAILURE ends the chain on the UI thread. Worker
 * threads report only through handler messages, with failMsg carrying the error text. Wrong
 * gestures count down errorCount, which is persisted in gesturePwd.
 */
package com.welravia.iwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welravia.iwork.activity.R;
import com.welravia.iwork.activity.common.GestureContentView;
import com.welravia.iwork.activity.common.GestureDrawline;
import com.welravia.iwork.activity.common.ICallback;
import com.welravia.iwork.activity.common.LockIndicator;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.ContextInfo;
import com.welravia.iwork.bean.common.HttpClientUtil;
import com.welravia.iwork.bean.common.MenuUtil;
import com.welravia.iwork.bean.domain.LoginInfo;
import com.welravia.iwork.bean.domain.Menu;
import com.welravia.iwork.bean.services.UserService;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;

/**
 * 
 * 描述：默认手势密码页
 */
public class GestureLoginActivity extends BasicActivity {
	private TextView forgetGesture;
	private TextView otherAccLogin;
	private TextView textTip,titleTxtV;
	private LockIndicator lockIndicator;
	private FrameLayout gestureContainer;
	private RelativeLayout manageGestureRel;
	private GestureContentView gestureContentView;
	/**
	 * Holds the remaining attempts, loaded from gesturePwd in initActivity and decremented and
	 * saved on each failed gesture.
	 */
	private int errorCount = 0;
	/**
	 * Holds the intent action. "onResume" makes a correct gesture only finish this screen, and
	 * makes leaving for the login page also exit the account.
	 */
	private String action;
	/**
	 * Written by the worker threads and shown by loginFailure on the UI thread.
	 */
	private String failMsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_edit);
		initActivity();
		initComponent();
		// Called here with no callback; the GestureLoginCallback variant is used only after a
		// correct gesture.
		super.initRemotelValue(null);
	}

	@Override
	protected void initComponent() {
		titleTxtV.setText(R.string.verify_gesture);
		textTip.setText(R.string.input_gesture_for_login);
		manageGestureRel.setVisibility(View.VISIBLE);
		initGestureView();
		forgetGesture.setOnClickListener(new ViewOnClickListener(ViewOnClickListener.GOTO_LOGIN_ACTION));
		otherAccLogin.setOnClickListener(new ViewOnClickListener(ViewOnClickListener.GOTO_LOGIN_ACTION));
	}

	@Override
	protected void initActivity() {
		action = getIntent().getAction();
		errorCount = gesturePwd.getErrorCount();
		// The handler must exist before any worker thread starts, since every thread reports
		// through it. It is created on the UI thread so that messages are handled there.
		handler = new GestureLoginHandler();
		textTip = (TextView) findViewById(R.id.text_tip);
		titleTxtV = (TextView) findViewById(R.id.title_txtv);
		forgetGesture = (TextView) findViewById(R.id.forget_gesture);
		otherAccLogin = (TextView) findViewById(R.id.other_acc_login);
		lockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
		gestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		manageGestureRel = (RelativeLayout)findViewById(R.id.manage_gesture_rel);
	}
	
	/**
	 * Reached through ON_AUTO_LOGIN. With a network it opens the dialog, reads the saved USER_NAME
	 * and USER_PWD values and starts the login thread; without one it only shows the red tip.
	 */
	private void onAutoLogin(){
		if(ContextInfo.isSuccess()){
			showWaitingProgress("系统登陆中");
			String userName = userSharedPre.getStringValue("USER_NAME", ""); 
			String userPass = userSharedPre.getStringValue("USER_PWD", ""); 
			startLoginRunn(userName, userPass);
		}else{
			textTip.setText(Html.fromHtml("<font color='#FC5151'>"+ "网络连接失败，请检查网络" +"</font>"));
		}
	}
	
	private void startLoginRunn(final String userName,final String userPass){
		Thread th = new Thread(new Runnable() {
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				UserService userSvc = new UserService(GestureLoginActivity.this);
				// checkLogin runs on this worker thread. Its result picks the next message:
				// LOAD_CUSTOM_MENU on success, or LOGIN_FAILURE with the returned message kept in
				// failMsg.
				LoginInfo info = userSvc.checkLogin(userName, userPass);
				boolean isLogin = info.getIsLogin();
				failMsg = info.getMessage();
				Message msg = handler.obtainMessage();
				msg.what = isLogin ? GestureLoginHandler.LOAD_CUSTOM_MENU : 
								GestureLoginHandler.LOGIN_FAILURE;
				handler.sendMessage(msg);
				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		th.start();
	}
	
	private void initGestureView(){
		final String gusturePwd = gesturePwd.getGesturePwd();
		// The stored gesture is handed to GestureContentView, which reports back through the
		// callbacks below; onGestureCodeInput is left empty here.
		gestureContentView = new GestureContentView(this, true,gusturePwd,
				new GestureDrawline.GestureCallBack() {
					@Override
					public void onGestureCodeInput(String inputCode) {
						
					}
					@Override
					public void checkedSuccess() {
						lockIndicator.setPath(gusturePwd);
						if ("onResume".equals(action)) {
							finish();
						}else{
							initRemotelValue(new GestureLoginCallback());
						}
					}
					@Override
					public void checkedFail() {
						// The count is decremented and then persisted, so it survives leaving the
						// screen; for example, 3 left becomes 2 and the tip shows 2 chances. Once
						// it reaches 0 or less, the user is sent to the login page with the stored
						// gesture cleared.
						gesturePwd.setErrorCount(--errorCount);
						textTip.setText(Html.fromHtml("<font color='#FC5151'>"
								+ "手势密码错误,还有" + errorCount + "次机会" + "</font>"));
						Animation shakeAnimation = AnimationUtils.loadAnimation(GestureLoginActivity.this, R.anim.shake_anim);
						textTip.startAnimation(shakeAnimation);
						// Clears the drawn path after a 1500L delay, so the wrong pattern stays
						// visible briefly.
						gestureContentView.clearDrawlineState(1500L);
						if (errorCount <= 0) {
							gotoLoginActivity(true);
						}
					}
		});
		gestureContentView.setParentView(gestureContainer);
	}
	
	/**
	 * Rebuilds MenuUtil.customMenuList from the /root/rowSet rows. The list is cleared first, so a
	 * parse error leaves it empty and startCustomMenuRunn then reports a network failure.
	 */
	private void initSysMenu(String data) {
		try {
			MenuUtil.customMenuList.clear();
			Document doc = DocumentHelper.parseText(data);
			@SuppressWarnings("unchecked")
			List<Node> list = doc.selectNodes("/root/rowSet");
			for (int i = 0; i < list.size(); i++) {
				Node node = list.get(i);
				int menuId = CommonUtil.getNodeIntVal(node, "MENU_ID");
				int fatherId = CommonUtil.getNodeIntVal(node, "FATHER_ID");
				String name = CommonUtil.getNodeText(node, "NAME");
				String uri = CommonUtil.getNodeText(node, "URI");
				String showType = CommonUtil.getNodeText(node, "SHOW_TYPE");
				int menuType = CommonUtil.getNodeIntVal(node, "MENU_TYPE");
				String icon = CommonUtil.getNodeText(node, "MENU_ICON");
				String attend = CommonUtil.getNodeText(node, "C_ATTEND");
				String custom = CommonUtil.getNodeText(node, "C_IS_CONCERNABLE");
				String menuName = CommonUtil.getNodeText(node, "MENU_NAME");
				String config = CommonUtil.getNodeText(node, "TAB_VIEW_CONFIG");
				String menuClass = CommonUtil.getNodeText(node, "MENU_CLASS");
				
				Menu m = new Menu();
				m.setMenuId(menuId);
				m.setFatherId(fatherId);
				m.setName(name);
				m.setMenuType(menuType);
				m.setShowType(showType);
				m.setUri(uri);
				m.setIcon(icon);
				m.setAttend(attend);
				m.setCustom(custom);
				m.setTips(0);
				m.setMenuName(menuName);
				m.setConfig(config);
				m.setMenuClass(menuClass);
				// type 3 menus are items attached to the nearest preceding parent menu
				if(3 == m.getMenuType()){
					for (int j = MenuUtil.customMenuList.size()-1; j>=0 ; j--) {
						Menu pMenu = MenuUtil.customMenuList.get(j);
						if(pMenu.getMenuId() == m.getFatherId()){
							pMenu.setItem(m);
							break;
						}
					}
				}else{
					MenuUtil.customMenuList.add(m);
				}
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void startCustomMenuRunn(){
		Thread th = new Thread(new Runnable() {
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				try {
					String httpUrl = "/servlet/IWorkServlet?actType=6&respType=1";
					StringBuffer reqXml = new StringBuffer();
					reqXml.append("<root>");
					reqXml.append("<params>");
					reqXml.append("<fatherId>5710</fatherId>");
					reqXml.append("<sysId>").append(ContextInfo.CLIENT_SYS).append("</sysId>");
					reqXml.append("</params>");
					reqXml.append("</root>");
					httpUrl = CommonUtil.buildClientReqUrl(httpUrl);
					
					// An empty reply skips parsing and leaves the menu list as it was before this
					// request.
					String rsXml = HttpClientUtil.sendHttpRequest(httpUrl, reqXml.toString());
					if(!CommonUtil.isEmpty(rsXml)){
						initSysMenu(rsXml);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs even after an exception. An empty menu list counts as failure and
					// replaces failMsg with the network message.
					closeWaitingProgress();
					Message msg = handler.obtainMessage();
					if(CommonUtil.isEmpty(MenuUtil.customMenuList)){
						msg.what = GestureLoginHandler.LOGIN_FAILURE;
						failMsg = "网络连接失败，请检查网络";
					}else{
						msg.what = GestureLoginHandler.LOGIN_SUCCESS;
					}
					handler.sendMessage(msg);
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		th.start();
	}
	
	/**
	 * isOutCnt is true only when attempts run out, and only then is the stored gesture cleared;
	 * the two links pass false and keep it. SINGLE_TOP reuses a LoginActivity that is already on
	 * top.
	 */
	private void gotoLoginActivity(boolean isOutCnt){
		 if (isOutCnt) {
			 gesturePwd.clearGesturePwd();
			 CommonUtil.displayToast(this, "超过错误次数,即将退回登陆页");
		 }
		 if ("onResume".equals(action)) {
			 CommonUtil.exitAccount(this);
		 }
		 Intent intent = new Intent("gestureLogin");
		 intent.setClass(this, LoginActivity.class);
		 intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		 startActivity(intent);
		 finish();
	}
	
	private void gotoSysMgrActivity(){
		Intent intent = new Intent(this,SysFragmentActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Closes the dialog opened in onAutoLogin, resets the error count through the no-argument
	 * setErrorCount, and leaves for SysFragmentActivity.
	 */
	private void loginSuccess(){
		gesturePwd.setErrorCount();
		closeWaitingProgress();
		gotoSysMgrActivity();
	}
	/**
	 * Resets the indicator and the drawing at once so the user can try again, then shows whichever
	 * failMsg was written last.
	 */
	private void loginFailure(){
		closeWaitingProgress();
		lockIndicator.setPath("");
		gestureContentView.clearDrawlineState(0L);
		textTip.setText(Html.fromHtml("<font color='#FC5151'>"+failMsg+"</font>"));
	}
	/**
	 * Only onSuccess acts: it turns the remote-value callback into an ON_AUTO_LOGIN message, so
	 * the login starts from the handler.
	 */
	private class GestureLoginCallback implements ICallback {

		@Override
		public void callback(int what) {
			
		}

		@Override
		public void onSuccess() {
			 Message msg = handler.obtainMessage();
			 msg.what = GestureLoginHandler.ON_AUTO_LOGIN;
			 handler.sendMessage(msg);
		}

		@Override
		public void onFailure() {
			
		}
	}
	
	private class ViewOnClickListener implements View.OnClickListener {
		private static final int GOTO_LOGIN_ACTION = 0x01;
		private int onAction;
		
		public ViewOnClickListener(int onAction) {
			this.onAction = onAction;
		}

		@Override
		public void onClick(View view) {
			switch (onAction) {
			case GOTO_LOGIN_ACTION:
				gotoLoginActivity(false);
				break;
			}
		}
	}
	
	/**
	 * The codes drive the chain in the order ON_AUTO_LOGIN, LOAD_CUSTOM_MENU, then LOGIN_SUCCESS
	 * or LOGIN_FAILURE. LOGIN_FAILURE can also come straight from the login thread.
	 */
	private class GestureLoginHandler extends Handler {
		private static final int ON_AUTO_LOGIN = 0x01;
		private static final int LOGIN_SUCCESS = 0x02;
		private static final int LOGIN_FAILURE = 0x03;
		private static final int LOAD_CUSTOM_MENU = 0x04;
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case ON_AUTO_LOGIN:
				onAutoLogin();
				break;
			case LOGIN_SUCCESS:
				loginSuccess();
				break;
			
			case LOGIN_FAILURE:
				loginFailure();
				break;
			case LOAD_CUSTOM_MENU:
				startCustomMenuRunn();
				break;
			}
		}
	}
	
}
