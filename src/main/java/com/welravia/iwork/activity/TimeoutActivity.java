/*
 * Hosts two tabs in a FragmentTabHost, one for each entry of fragmentArray, labelled from
 * tabViewLabel. Static methods let other code show or hide a title-bar loading animation. The
 * static handler, set in initActivity, carries START_ANIMATION and CLEAR_ANIMATION messages to the
 * instance that created it, where they swap the title text for the spinning icon and back. The
 * activity registers itself with ContextInfo during setup and unregisters before finishing on
 * back.
 */
package com.welravia.iwork.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.welravia.iwork.activity.fragment.HasTimeoutFragment;
import com.welravia.iwork.activity.fragment.WillTimeoutFragment;
import com.welravia.iwork.bean.common.ContextInfo;
import com.welravia.iwork.bean.common.ResourcesUtil;

/**
 * 4G超时上报
 */
public class TimeoutActivity extends FragmentActivity {

	/**
	 * Static so that showAnimation and closeAnimation work without an instance. Each initActivity
	 * overwrites it, so messages reach the most recently created screen, and it is null until the
	 * first setup runs.
	 */
	private static Handler handler;
	
	private TextView oTitleTxtV;
	// 加载图标旋转动画
	private Animation loadAnim;
	private ImageView loadImgV;
	private LinearLayout loadParentLl;
	
	private FragmentManager fragmentManager;
	private FragmentTabHost mTabHost;
	
	private TextView goBackTxtV;
	
	// 功能按钮文本
	private String tabViewLabel[] = {"当日超时", "当日即将超时"};
	
	// Tab选项卡的布局
	private Class<?> fragmentArray[] = {HasTimeoutFragment.class, WillTimeoutFragment.class};
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_4g_timeout);
		
		initActivity();
	}
	
	/**
	 * 初始化
	 */
	protected void initActivity() {
		handler = new TimeoutHandler();
		oTitleTxtV = (TextView)findViewById(R.id.title_txtv);
		goBackTxtV = (TextView)findViewById(R.id.left_btn_txtv);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		loadImgV = (ImageView) findViewById(R.id.load_imgv);
		loadParentLl = (LinearLayout) findViewById(R.id.load_parent_ll);
		fragmentManager = getSupportFragmentManager();
		
		loadAnim = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
		loadAnim.setInterpolator(new LinearInterpolator());
		
		oTitleTxtV.setText(R.string.timeout_4g);
		// setup must come before addTab; it binds the tab host to the fragment manager and to the
		// realtabcontent container that shows the fragments.
		mTabHost.setup(this, fragmentManager, R.id.realtabcontent);
		
        // tabViewLabel[i] labels and tags the tab for fragmentArray[i], so both arrays must stay
        // the same length because the loop indexes both up to fragmentArray.length.
        int count = fragmentArray.length;      
         
        for(int i = 0; i < count; i++){      
                // 为每一个Tab按钮设置图标、文字和内容
                TabHost.TabSpec tabSpec = mTabHost.newTabSpec(
                		tabViewLabel[i]).setIndicator(getTabViewItem(i));
                // 将Tab按钮添加进Tab选项卡中
                mTabHost.addTab(tabSpec, fragmentArray[i], null);
        }
        
        // 保留当前界面
        ContextInfo.addActivity(this);
        
        goBackTxtV.setVisibility(View.VISIBLE);
        goBackTxtV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackFunc();
			}
		});
	}
	
	
	/**
	 * 返回
	 */
	private void goBackFunc() {
		// Unregisters from ContextInfo before finishing, undoing the addActivity call in
		// initActivity.
		ContextInfo.removeActivity(TimeoutActivity.this);
		finish();
	}
	
	
	/**
	 * 功能按钮
	 */
	private View getTabViewItem(int index) {
		// Inflates a fresh indicator view for each tab; the text colour comes from a colour state
		// list, so the label colour follows the tab's state.
		View tabView = ResourcesUtil
				.getView(TimeoutActivity.this, R.layout.timeout_tab_item_view);
		ImageView dividerImgV = (ImageView)tabView.findViewById(R.id.tabDividerImgV);
		dividerImgV.setBackgroundResource(R.drawable.timeout_tab_divider);
		
		// 功能按钮名称
		TextView contentTxtV = (TextView)tabView.findViewById(R.id.tabContentTxtV);
		
		contentTxtV.setText(tabViewLabel[index]);
		
		// 设置单个功能按钮的样式
		contentTxtV.setTextColor(getResources().getColorStateList(R.drawable.tabbar_text_selector));
        
		return tabView;
	}
	
	/**
	 * May be called from any thread: the handler was created on the main thread in onCreate, so
	 * handleMessage and the view changes it makes always run there.
	 */
	private static void sendMessage(int eventCode) {
		Message msg = handler.obtainMessage();
		msg.what = eventCode;
		handler.sendMessage(msg);
	}
	
	public static void showAnimation() {
		sendMessage(TimeoutHandler.START_ANIMATION);
	}
	
	public static void closeAnimation() {
		sendMessage(TimeoutHandler.CLEAR_ANIMATION);
	}
	
	private class TimeoutHandler extends Handler {
		
		/** 开启动画 */
		private static final int START_ANIMATION = 1;
		/** 关闭动画 */
		private static final int CLEAR_ANIMATION = 2;
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_ANIMATION:
				startAnimation();
				break;

			case CLEAR_ANIMATION:
				clearAnimation();
				break;

			default:
				break;
			}
		}
	}
	
	private void startAnimation() {
		loadImgV.startAnimation(loadAnim);
		oTitleTxtV.setVisibility(View.GONE);
		loadParentLl.setVisibility(View.VISIBLE);
	}

	private void clearAnimation() {
		oTitleTxtV.setVisibility(View.VISIBLE);
		loadParentLl.setVisibility(View.GONE);
		loadImgV.clearAnimation();
	}
}
