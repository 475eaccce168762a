/*
 * Runs the sign-in screen and the forgot-password lookup, moving work between the main thread and
 * short-lived worker threads through one handler. A button tap reads the fields, shows a progress
 * indicator and calls initRemotelValue with a LoginCallback. That callback's onSuccess posts a
 * message whose handling checks connectivity and starts a worker thread. The login worker calls
 * UserService.checkLogin and on success starts a second worker that loads the custom menu list,
 * and the final message picks the next screen. The fields userName, userPass, failMsg and phoneNum
 * are written on one thread and read on another, so each is set before the message that reports it
 * is sent.
 */
package com.welravia.iwork.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravia.iwork.activity.common.AlertDialog;
import com.welravia.iwork.activity.common.ICallback;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.ContextInfo;
import com.welravia.iwork.bean.common.HttpClientUtil;
import com.welravia.iwork.bean.common.MenuUtil;
import com.welravia.iwork.bean.common.ResourcesUtil;
import com.welravia.iwork.bean.domain.LoginInfo;
import com.welravia.iwork.bean.domain.Menu;
import com.welravia.iwork.bean.services.UserService;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;

/**
 * 用户登陆
 */
public class LoginActivity extends BasicActivity {

	/**
	 * These views are bound by initActivity and stay null until onCreate has called it.
	 */
	private TextView forgetPwdTxt;
	private EditText userNameEditTxt;
	private EditText userPassEditTxt;
	private Button loginBtn;
	private LinearLayout loginLl;
	private ImageView loginIconLogoImgV;
	
	/**
	 * Written by the worker threads and by loginFailure, and read on the main thread by
	 * loginFailure and the GET_PHONE_FAILURE case. The phone lookup treats null as success.
	 */
	private String failMsg = null;

	/**
	 * Set by the phone-lookup worker when the server returns a CELLPHONE value, then copied into
	 * staffInfo by showRetrievePwdActivity.
	 */
	private String phoneNum = null;
	/**
	 * Captured from the inputs when a button is tapped and used later, after the remote-init
	 * callback, by onLoginAction and onGetPhone. loginSuccess also tests userPass for a weak
	 * password.
	 */
	private String userName = null;
	private String userPass = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initActivity's findViewById calls, or they return null.
		setContentView(R.layout.activity_login);
		
		// initActivity creates the handler and binds the views, and initComponent uses those
		// views, so the order matters.
		initActivity();
		initComponent();
		// Called here with no callback. The login and forgot-password paths call it again with a
		// LoginCallback so they can continue when it succeeds.
		super.initRemotelValue(null);
	}

	/**
	 * 初始化Activity元素
	 */
	@Override
	protected void initActivity() {
		// The handler is created in onCreate on the main thread, so messages sent from worker
		// threads are handled on the UI thread, where views can be touched.
		this.handler = new LoginHandler();
		this.forgetPwdTxt = (TextView) findViewById(R.id.forgetPwdTxt);
		this.userNameEditTxt = (EditText) findViewById(R.id.userNameEditTxt);
		this.userPassEditTxt = (EditText) findViewById(R.id.userPassEditTxt);
		this.loginBtn = (Button) findViewById(R.id.loginBtn);
		this.loginLl = (LinearLayout) findViewById(R.id.loginLl);
		this.loginIconLogoImgV = (ImageView) findViewById(R.id.loginIconLogoImgV);
	}

	/**
	 * 初始化组建渲染效果
	 */
	@Override
	protected void initComponent() {
		// This local shadows the field of the same name, so the userName field is not changed
		// here.
		String userName = CommonUtil.getUserName(this);
		// 获取上次登录的用户名
		this.staffInfo.setUserName(userName);
		this.userNameEditTxt.setText(staffInfo.getUserName());
		// 添加忘记密码按钮的下划线
		this.forgetPwdTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// 添加Login事件
		this.loginBtn.setOnClickListener(new OnClickViewListener(OnClickViewListener.LOGIN_SYSTEM));
		// 添加忘记密码事件
		this.forgetPwdTxt.setOnClickListener(new OnClickViewListener(OnClickViewListener.FORGE_PASSWORD));
		// 设置图标
		int resId = ResourcesUtil.getResIdBySysName(this, "@drawable/icon_logo", ContextInfo.SYS_NAME); // 获取登录图标
		this.loginIconLogoImgV.setImageResource(resId);
		// 单击事件
		this.loginLl.setOnClickListener(new OnClickViewListener(OnClickViewListener.ON_ROOT_VIEW));
		// 设置软键盘监听
		this.setSoftListener();
	}
	
	/**
	 * 设置软键盘监听器，实现输入框被遮掩的问题
	 */
	private void setSoftListener() {
		// Runs after every layout pass and compares the visible window frame with the root view
		// height to detect an on-screen keyboard.
		this.loginLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				loginLl.getWindowVisibleDisplayFrame(r);
				int screenHeight = loginLl.getRootView().getHeight();// 屏幕高度
				// Example: with a root height of 1920 and a visible frame of 1100, diffHeight is
				// 820. That exceeds 1920/3 = 640, so the keyboard counts as shown. A gap of about
				// 60 from a status bar stays below the threshold.
				int diffHeight = screenHeight - (r.bottom - r.top);
				// The spacer is found by its id, so at most one is added while the keyboard is up,
				// and it is removed once the gap drops below the threshold.
				View softV = loginLl.findViewById(R.id.login_soft_id);
				if (diffHeight > screenHeight / 3) { // 当被遮挡的高度大于屏幕的1/3时，增加根元素的高度
					if(softV == null) {
						// Example: diffHeight 820, screenHeight 1920 and a layout height of 1800
						// give a spacer 940 pixels tall at the bottom of the layout.
						int vHeight = diffHeight + screenHeight - loginLl.getHeight();
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, vHeight);
						View v = new View(LoginActivity.this);
						v.setId(R.id.login_soft_id);
						v.setLayoutParams(params);
						loginLl.addView(v);
					}
				} else if(softV != null) { 
					loginLl.removeView(softV);
				}
			}
		});
	}

	/**
	 * 登录系统
	 */
	private void onLoginAction() {
		// Runs on the main thread after the remote-init callback succeeds. On failure, the
		// progress indicator started by onClickLogin is closed here.
		if (ContextInfo.isSuccess()) {
			startLoginRunn(userName, userPass);
		} else {
			closeWaitingProgress();
			CommonUtil.displayToast(this, "网络连接失败，请检查网络");
		}
	}

	/**
	 * 查询绑定的手机号码
	 */
	private void onGetPhone() {
		if (ContextInfo.isSuccess()) {
			startGetPhoneRunn(userName);
		} else {
			closeWaitingProgress();
			CommonUtil.displayToast(this, "网络连接失败，请检查网络");
		}
	}

	/**
	 * 验证通过并显示重置密码界面
	 */
	private void showRetrievePwdActivity() {
		Intent intent = new Intent();
		intent.setClass(this, RetrievePwdActivity.class);
		// staffInfo is filled before the next activity starts. finish removes the login screen
		// from the back stack.
		staffInfo.setUserName(userName);
		staffInfo.setPhoneNum(phoneNum);
		startActivity(intent);
		finish();
	}

	/**
	 * 显示动绑定手机界面
	 */
	private void showBindPhoneActivity() {
		Intent intent = new Intent();
		intent.setClass(this, BindPhoneActivity.class);
		staffInfo.setUserName(userName);
		startActivity(intent);
		finish();
	}

	/**
	 * 显示修改密码界面
	 */
	private void showChangePwdActivity() {
		// The action string "login" travels with the intent, so the receiving activity can read it
		// with getIntent().getAction(), as startCustomMenuRunn does with "gestureLogin".
		Intent intent = new Intent("login");
		intent.setClass(this, ChangePwdActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 显示手势界面
	 */
	private void showGesturePanel() {
		Intent intent = new Intent("login");
		intent.setClass(this, GesturePwdActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 开启异步登录线程
	 * @param userName
	 * @param userPass
	 */
	private void startLoginRunn(final String userName, final String userPass) {
		// The credential check runs off the main thread. Its only way of reporting back is the
		// message sent to the handler.
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				// Gives the worker thread a Looper if it has none, so code called from here that
				// expects one can find it.
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				UserService userSvc = new UserService(LoginActivity.this);
				LoginInfo info = userSvc.checkLogin(userName, userPass);
				// 获取登录参数
				boolean isLogin = info.getIsLogin();
				// failMsg is set before the message is sent, so loginFailure can show the server's
				// text.
				failMsg = info.getMessage();

				// 登录成功后加载自定义菜单
				Message msg = handler.obtainMessage();
				// A successful check does not finish the login. It goes to LOAD_CUSTOM_MENU, and
				// LOGIN_SUCCESS comes only after the menus load.
				msg.what = isLogin ? LoginHandler.LOAD_CUSTOM_MENU : LoginHandler.LOGIN_FAILURE;
				handler.sendMessage(msg);

				// The looper is quit first, so Looper.loop returns at once and the thread ends.
				Looper.myLooper().quit();
				Looper.loop();
			}

		});
		th.start();
	}

	/**
	 * 登录系统
	 */
	private void onClickLogin() {
		// Only the user name is trimmed. The password is kept exactly as typed, so leading or
		// trailing spaces count.
		userName = this.userNameEditTxt.getText().toString().trim();
		userPass = this.userPassEditTxt.getText().toString();
		// 用户名校验
		if (CommonUtil.isEmpty(userName) || CommonUtil.isEmpty(userPass)) {
			CommonUtil.displayToast(this, "用户名密码不可为空!");
		} else {
			// 提交非空校验
			this.showWaitingProgress("系统登录中");
			// The progress indicator shown here is closed by onLoginAction on a connection
			// failure, by loginFailure, or when one of the post-login dialogs opens.
			super.initRemotelValue(new LoginCallback(LoginCallback.ON_LOGIN_ACTION));
		}
	}

	/**
	 * 开启异步获取绑定手机号码线程
	 * 
	 * @param userName
	 */
	private void startGetPhoneRunn(final String userName) {
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				try {
					// The request body is <root><params><userName>…</userName></params></root>,
					// with the name appended as entered.
					StringBuffer reqXml = new StringBuffer();
					reqXml.append("<root>");
					reqXml.append("<params>");
					reqXml.append("<userName>").append(userName).append("</userName>");
					reqXml.append("</params>");
					reqXml.append("</root>");
					
					String httpUrl = ContextInfo.HOST_IP + "/servlet/IWorkServlet?actType=2&respType=1";
					// HTTP地址组建客户端协议
					httpUrl = CommonUtil.buildClientAgent(httpUrl);

					// 提交数据到服务器端并返回响应结果
					String rsXml = HttpClientUtil.sendHttpRequest(httpUrl, reqXml.toString());

					// Outcome mapping: errorCode "0" with a phone sets failMsg to null (success).
					// "0" without a phone names the unbound account. "-1" takes the server's msg.
					// Any other code, an empty response or an exception gives the network message.
					if (!CommonUtil.isEmpty(rsXml)) {
						Document doc = DocumentHelper.parseText(rsXml);
						// 请求是否成功
						String errorCode = CommonUtil.getNodeText(doc, "/root/errorCode");
						if ("0".equals(errorCode)) {
							phoneNum = CommonUtil.getNodeText(doc, "/root/rowSet/CELLPHONE");
							// 绑定手机
							if (CommonUtil.isEmpty(phoneNum)) {
								failMsg = "帐号“" + userName + "”未绑定手机，请联系管理员！";
							} else {
								failMsg = null;
							}
						} else if ("-1".equals(errorCode)) {
							failMsg = CommonUtil.getNodeText(doc, "/root/rowSet/msg");
						} else {
							failMsg = "网络连接失败，请检查网络";
						}
					} else {
						failMsg = "网络连接失败，请检查网络";
					}
				} catch (Exception e) {
					failMsg = "网络连接失败，请检查网络";
					e.printStackTrace();
				} finally {
					// Kept in finally so the handler receives exactly one result message even when
					// parsing or the request throws.
					closeWaitingProgress();
					Message msg = handler.obtainMessage();
					// Whether failMsg is null is the only test of success here.
					msg.what = failMsg != null ? LoginHandler.GET_PHONE_FAILURE : LoginHandler.GET_PHONE_SUCCESS;
					handler.sendMessage(msg);
				}
				Looper.myLooper().quit();
				Looper.loop();
			}

		});
		th.start();
	}

	/**
	 * 验证密码
	 */
	private void onVerifyPassword() {
		userName = this.userNameEditTxt.getText().toString().trim();
		if (CommonUtil.isEmpty(userName)) {
			CommonUtil.displayToast(this, "请先输入帐号！");
		} else {
			// The account name is stored in staffInfo before the lookup starts, whatever the
			// lookup's outcome.
			this.staffInfo.setUserName(userName);
			
			this.showWaitingProgress("获取绑定的手机号码中");
			super.initRemotelValue(new LoginCallback(LoginCallback.GET_PHONE_ACTION));
		}
	}

	/**
	 * 初始化系统功能菜单
	 */
	private void initSysMenu(String data) {
		// Rebuilds the shared customMenuList under its lock. Rows whose MENU_TYPE is not 3 become
		// top-level entries. Type-3 rows are passed to setItem of the most recently added
		// top-level menu whose id equals their FATHER_ID. Example: rows A(id 10, type 1), B(type
		// 3, father 10), C(type 3, father 99) leave the list as [A], with B given to A and C
		// dropped.
		try {
			synchronized (MenuUtil.customMenuList) {
				// The list is cleared before parsing. Malformed XML therefore leaves it empty, and
				// startCustomMenuRunn reports that as LOGIN_FAILURE.
				MenuUtil.customMenuList.clear();
				
				Document doc = DocumentHelper.parseText(data);
				List<Node> list = doc.selectNodes("/root/rowSet");
				for (int i = 0; i < list.size(); i++) {
					Node node = list.get(i);
					// 菜单ID
					int menuId = CommonUtil.getNodeIntVal(node, "MENU_ID");
					// 父菜单ID
					int fatherId = CommonUtil.getNodeIntVal(node, "FATHER_ID");
					// 菜单名称
					String name = CommonUtil.getNodeText(node, "NAME");
					// 菜单请求路径
					String uri = CommonUtil.getNodeText(node, "URI");
					// 菜单加载方式
					String showType = CommonUtil.getNodeText(node, "SHOW_TYPE");
					// 菜单类别
					int menuType = CommonUtil.getNodeIntVal(node, "MENU_TYPE");
					// 菜单图标
					String icon = CommonUtil.getNodeText(node, "MENU_ICON");
					// 新版菜单是否必须在我的任务中展示
					String attend = CommonUtil.getNodeText(node, "C_ATTEND");
					// 新版自定义菜单是否可关注
					String custom = CommonUtil.getNodeText(node, "C_IS_CONCERNABLE");
					//新版自定义菜单名称
					String menuName = CommonUtil.getNodeText(node, "MENU_NAME");
					//移动审批页签视图配置id
					String config = CommonUtil.getNodeText(node, "TAB_VIEW_CONFIG");
					//菜单类名称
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
					
					// 菜单类别为3时作为子项挂到父菜单下
					if (3 == m.getMenuType()) {
						//父菜单查找，只能在MENU_TYPE != 3的情况下查询有效数据
						for (int j = MenuUtil.customMenuList.size() - 1; j >= 0; j--) {
							Menu pMenu = MenuUtil.customMenuList.get(j);
							if (pMenu.getMenuId() == m.getFatherId()) {
								pMenu.setItem(m);
								break;
							}
						}
					} else {
						MenuUtil.customMenuList.add(m);
					}
				}
			}

		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 加载自定义菜单
	 */
	private void startCustomMenuRunn() {
		String action = this.getIntent().getAction();
		// When this screen was opened with the "gestureLogin" action, the stored gesture password
		// is cleared before menus load.
		if ("gestureLogin".equals(action)) {
			this.gesturePwd.clearGesturePwd();
		}
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				
				try {
					String httpUrl = "/servlet/IWorkServlet?actType=6&respType=1";
					
					StringBuffer reqXml = new StringBuffer();
					reqXml.append("<root>");
					reqXml.append("<params>");
					reqXml.append("<fatherId>").append(5710).append("</fatherId>");
					reqXml.append("<sysId>").append(ContextInfo.CLIENT_SYS).append("</sysId>");
					reqXml.append("</params>");
					reqXml.append("</root>");
					
					// HTTP地址组建客户端协议
					httpUrl = CommonUtil.buildClientReqUrl(httpUrl);
					// 提交数据到服务器端并返回响应结果
					String rsXml = HttpClientUtil.sendHttpRequest(httpUrl, reqXml.toString());
					if(!CommonUtil.isEmpty(rsXml)){
						// 初始化子菜单的父子关系，父菜单不包含按钮
						initSysMenu(rsXml);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Message msg = handler.obtainMessage();
					// The login counts as successful only if the shared menu list is non-empty
					// after the request. An empty menu response becomes a failure with the network
					// message.
					if (CommonUtil.isEmpty(MenuUtil.customMenuList)) {
						msg.what = LoginHandler.LOGIN_FAILURE;
						failMsg = "网络连接失败，请检查网络";
					} else {
						msg.what = LoginHandler.LOGIN_SUCCESS;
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
	 * 显示密码弱的提示
	 */
	private void showEasyPassDialog() {
		this.closeWaitingProgress();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title_notice);
		builder.setMessage("你的账号密码过于简单，<br>请修改密码后重新登录！");		
		builder.setLeftButton(R.string.btn_cancel, new DialogOnClickListener(DialogOnClickListener.CANCEL_CHANGE));
		builder.setLeftColor(ResourcesUtil.getResourcesId(this, "@color/btn_gray_font"));
		builder.setRightButton(R.string.btn_confirm, new DialogOnClickListener(DialogOnClickListener.CHANGE_PASSWORD));
		
		// The dialog cannot be dismissed by back or by an outside touch, so the user must choose
		// one of the two buttons. Each button posts a handler message.
		builder.setCancelable(false);
		builder.setCanceledOnTouchOutside(false);
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * 显示创建手势提示
	 */
	private void showGestureDialog() {
		this.closeWaitingProgress();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否创建手势!");
		builder.setMessage("创建一个手势密码，这样他人在借用<br>你的手机时将无法登录你的账号！");		
		builder.setLeftButton("跳过前往首页", new DialogOnClickListener(DialogOnClickListener.GOTO_HOMEPAGE));
		builder.setLeftColor(ResourcesUtil.getResourcesId(this, "@color/gray"));
		builder.setRightButton("创建手势密码", new DialogOnClickListener(DialogOnClickListener.CREATE_GESTURE));
		
		builder.setCancelable(false);
		builder.setCanceledOnTouchOutside(false);
		Dialog dialog = builder.create();
		dialog.show();
		// The notice state is recorded after the dialog is shown. loginSuccess reads it back
		// through isNoticeCreate when choosing whether to offer this dialog.
		gesturePwd.putNoticeState();
	}
	
	/**
	 * 成功登录
	 */
	private void loginSuccess() {
		// The checks are ordered and the first match wins: weak password, then a missing bound
		// phone when IS_BIND_PHONE is set, then the gesture prompt, and otherwise the home screen.
		if (CommonUtil.isEasyUserpass(this.userPass)) {
			this.showEasyPassDialog();
		} else if (ContextInfo.IS_BIND_PHONE && CommonUtil.isEmpty(this.staffInfo.getPhoneNum())) {
			this.showBindPhoneActivity();
		} else if (gesturePwd.isNoticeCreate()) {
			// 弹框，是否创建手势密码  
			this.showGestureDialog();
		} else {
			gotoSysMgrActivity();
		}
	}
	
	/**
	 * 跳转到系统首页
	 */
	private void gotoSysMgrActivity() {
		Intent intent = new Intent(this, SysFragmentActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP together with finish leaves the home screen without this login
		// screen beneath it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * 登录失败，提示消息
	 */
	private void loginFailure() {
		this.closeWaitingProgress();
		// The password input is cleared on every failure, so the user must type it again.
		this.userPassEditTxt.setText("");

		// 若服务器返回为空

		if (CommonUtil.isEmpty(failMsg)) {
			failMsg = "网络连接失败，请检查网络";
		}

		CommonUtil.displayToast(this, failMsg);
	}

	/**
	 * Login 监听器
	 */
	private class OnClickViewListener implements View.OnClickListener {
		/**
		 * These codes choose the branch in onClick. Each instance is built with one of them in
		 * initComponent.
		 */
		public static final int LOGIN_SYSTEM = 1;
		public static final int FORGE_PASSWORD = 2;
		public static final int ON_ROOT_VIEW = 3;

		private int action;

		public OnClickViewListener(int action) {
			this.action = action;
		}

		@Override
		public void onClick(View view) {
			// The keyboard is hidden for the tapped view before any action runs, including taps on
			// the root layout.
			hideSoftInputFromWindow(view);

			switch (this.action) {
			case LOGIN_SYSTEM:
				onClickLogin();
				break;

			case FORGE_PASSWORD:
				onVerifyPassword();
				break;
				
			case ON_ROOT_VIEW:
				hideSoftInputFromWindow(loginLl);
				break;
				
			default:
				break;
			}
		}
	}

	/**
	 * 放弃修改密码历史记录
	 */
	private class DialogOnClickListener implements DialogInterface.OnClickListener {
		/**
		 * Each button code maps to one DIALOG_* message. The work itself runs in LoginHandler, not
		 * inside the dialog callback.
		 */
		public static final int CHANGE_PASSWORD = 1;
		public static final int CANCEL_CHANGE = 2;
		public static final int CREATE_GESTURE = 3;
		public static final int GOTO_HOMEPAGE = 4;

		private int action;

		public DialogOnClickListener(int action) {
			this.action = action;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The message is obtained before the switch. An unknown action leaves it unsent.
			Message msg = handler.obtainMessage();
			switch (action) {
			case CHANGE_PASSWORD:
				msg.what = LoginHandler.DIALOG_CHANGE_PASSWORD;
				handler.sendMessage(msg);
				break;

			case CANCEL_CHANGE:
				msg.what = LoginHandler.DIALOG_CANCEL_CHANGE;
				handler.sendMessage(msg);
				break;
				
			case CREATE_GESTURE:
				msg.what = LoginHandler.DIALOG_CREATE_GESTURE;
				handler.sendMessage(msg);
				break;
			
			case GOTO_HOMEPAGE:
				msg.what = LoginHandler.DIALOG_GOTO_HOMEPAGE;
				handler.sendMessage(msg);
				break;
				
			default:
				break;
			}
		}
	}

	/**
	 * Login Handler
	 */
	private class LoginHandler extends Handler {
		/**
		 * All senders share these codes (workers, dialog listener and LoginCallback), so they must
		 * stay distinct. LoginCallback's own 1 and 2 are translated through its switch rather than
		 * passed through.
		 */
		public static final int ON_LOGIN_ACTION = 1;
		public static final int ON_GET_PHONE = 2;
		public static final int LOAD_CUSTOM_MENU = 3;
		public static final int LOGIN_SUCCESS = 4;
		public static final int LOGIN_FAILURE = 5;

		public static final int GET_PHONE_SUCCESS = 6;
		public static final int GET_PHONE_FAILURE = 7;
		
		public static final int DIALOG_CHANGE_PASSWORD = 8;		
		public static final int DIALOG_CANCEL_CHANGE = 9;
		public static final int DIALOG_CREATE_GESTURE = 10;
		public static final int DIALOG_GOTO_HOMEPAGE = 11;

		@Override
		public void handleMessage(Message msg) {
			// A code without a case, such as 0, is ignored.
			switch (msg.what) {
			case ON_LOGIN_ACTION:
				onLoginAction();
				break;

			case ON_GET_PHONE:
				onGetPhone();
				break;

			case LOAD_CUSTOM_MENU:
				startCustomMenuRunn();
				break;
			
			case LOGIN_SUCCESS:
				loginSuccess();
				break;

			case LOGIN_FAILURE:
				loginFailure();
				break;

			case GET_PHONE_SUCCESS:
				showRetrievePwdActivity();
				break;

			case GET_PHONE_FAILURE:
				CommonUtil.displayToast(LoginActivity.this, failMsg);
				break;

			case DIALOG_CHANGE_PASSWORD:
				showChangePwdActivity();
				break;

			case DIALOG_CANCEL_CHANGE:
				userPassEditTxt.setText("");
				break;
				
			case DIALOG_CREATE_GESTURE:			
				showGesturePanel();
				break;
			
			case DIALOG_GOTO_HOMEPAGE:
				gotoSysMgrActivity();
				break;
			}
		}
	}
	
	/**
	 * 登录回调方法
	 */
	private class LoginCallback implements ICallback {
		public static final int ON_LOGIN_ACTION = 1;
		public static final int GET_PHONE_ACTION = 2;

		/**
		 * Chooses which handler message onSuccess posts once the remote initialisation succeeds.
		 */
		private int onAction;
		
		public LoginCallback(int onAction) {
			this.onAction = onAction;
		}
		
		@Override
		public void callback(int action) {
			
		}

		@Override
		public void onSuccess() {
			// An obtained message starts with what equal to 0. An onAction other than the two
			// known codes therefore posts 0, which LoginHandler ignores.
			Message msg = handler.obtainMessage();
			
			switch(onAction){
				case ON_LOGIN_ACTION:
					msg.what = LoginHandler.ON_LOGIN_ACTION;
					break;
					
				case GET_PHONE_ACTION:
					msg.what = LoginHandler.ON_GET_PHONE;
					break;
			}
			
			handler.sendMessage(msg);
		}

		@Override
		public void onFailure() {

		}
	}
}
