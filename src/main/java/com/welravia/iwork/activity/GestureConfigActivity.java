/*
 * Shows and edits the gesture-password settings: a main on/off switch, a trace switch and a row
 * for changing the gesture. initActivity loads both states from gesturePwd into gestureFalg and
 * traceFalg, and initComponent draws the switches from them, hiding the trace and update rows
 * while the gesture is off. Turning the main switch on or off is handed to GesturePwdActivity,
 * started for a result. onActivityResult then re-reads the state from gesturePwd instead of
 * trusting the click. The trace switch is toggled and saved directly, and all clicks reach these
 * actions through ViewOnClickListener's action codes.
 */
package com.welravia.iwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welravia.iwork.activity.R;

/**
 * 
 * 描述：手势密码配置页
 */
public class GestureConfigActivity extends BasicActivity {
	private RelativeLayout gestureTraceRel;
	private RelativeLayout gestureUpdateRel;
	private ImageView gestureSwitchImgV;
	private ImageView traceSwitchImgV;
	private TextView titleTxtV;
	private TextView goBackImgV;
	/**
	 * These defaults are replaced in initActivity by the stored states before initComponent reads
	 * them.
	 */
	private boolean gestureFalg = true;
	private boolean traceFalg = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_config);
		initActivity();
		initComponent();
	}
	@Override
	protected void initActivity() {
		titleTxtV = (TextView)findViewById(R.id.title_txtv);
		goBackImgV = (TextView)findViewById(R.id.left_btn_txtv);
		titleTxtV.setText(getResources().getString(R.string.gesture_password));
		gestureSwitchImgV = (ImageView) findViewById(R.id.gesture_switch_iv);
		traceSwitchImgV = (ImageView) findViewById(R.id.trace_switch_iv);
		gestureTraceRel = (RelativeLayout) findViewById(R.id.gesture_trace_rel);
		gestureUpdateRel = (RelativeLayout) findViewById(R.id.gesture_update_rel);
		gestureFalg = gesturePwd.getSwitchState();
		traceFalg = gesturePwd.getTraceState();
	}
	@Override
	protected void initComponent() {
		if(gestureFalg){
			gestureSwitchImgV.setImageResource(R.drawable.switch_on);
			if(gestureTraceRel.getVisibility() == View.GONE)
				gestureTraceRel.setVisibility(View.VISIBLE);
			if(gestureUpdateRel.getVisibility() == View.GONE)
				gestureUpdateRel.setVisibility(View.VISIBLE);
		}else{
			gestureSwitchImgV.setImageResource(R.drawable.switch_off);
			gestureTraceRel.setVisibility(View.GONE);
			gestureUpdateRel.setVisibility(View.GONE);
		}
		if(traceFalg){
			traceSwitchImgV.setImageResource(R.drawable.switch_on);
		}else{
			traceSwitchImgV.setImageResource(R.drawable.switch_off);
		}
		gestureSwitchImgV.setOnClickListener(new ViewOnClickListener(ViewOnClickListener.ON_GESTURE_SWITCH));
		traceSwitchImgV.setOnClickListener(new ViewOnClickListener(ViewOnClickListener.ON_TRACE_SWITCH));
		gestureUpdateRel.setOnClickListener(new ViewOnClickListener(ViewOnClickListener.ON_UPDATE_GESTURE));
		goBackImgV.setVisibility(View.VISIBLE);
		goBackImgV.setOnClickListener(new ViewOnClickListener(ViewOnClickListener.GO_BACK_ACTION));
	}
	
	private void goBackFunc(){
		finish();
	}
	
	/**
	 * requestCode and resultCode are ignored. gesturePwd.isGesture() alone decides the switch
	 * image, the visibility of both rows and the saved switch state, so the screen follows the
	 * stored gesture rather than the click that opened GesturePwdActivity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		gestureFalg = gesturePwd.isGesture();
		gestureSwitchImgV.setImageResource(gestureFalg ? R.drawable.switch_on : R.drawable.switch_off);
		gestureTraceRel.setVisibility(gestureFalg ? View.VISIBLE : View.GONE);
		gestureUpdateRel.setVisibility(!gestureFalg ? View.GONE : View.VISIBLE);
		gesturePwd.putSwitchState(gestureFalg);
	}
	
	/**
	 * The intent action is chosen from the current state: CLOSE_GESTURE when isGesture() is true
	 * and OPEN_GESTURE otherwise. Request code 1 brings control back to onActivityResult.
	 */
	private void onGestureSwitch() {
		String action = gesturePwd.isGesture() ? 
				"CLOSE_GESTURE" : "OPEN_GESTURE";
	    Intent intent = new Intent(action);
	    intent.setClass(this, GesturePwdActivity.class);
	    startActivityForResult(intent, 1);
	}
	
	/**
	 * Flips traceFalg and its image, then saves the new value; for example, on becomes off and
	 * putTraceState(false) is stored.
	 */
	private void onTraceSwitch() {
		if(traceFalg){
			traceFalg = false;
			traceSwitchImgV.setImageResource(R.drawable.switch_off);
		}else{
			traceSwitchImgV.setImageResource(R.drawable.switch_on);
			traceFalg = true;
		}
		gesturePwd.putTraceState(traceFalg);
	}
	
	/**
	 * Starts GesturePwdActivity with no action and not for a result, so onActivityResult is not
	 * called for this launch and the switches are not redrawn.
	 */
	private void onUpdateGesture() {
		Intent intent = new Intent();
		intent.setClass(this, GesturePwdActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Each instance carries one action code fixed at construction; a code not listed in the switch
	 * does nothing.
	 */
	private class ViewOnClickListener implements View.OnClickListener {
		private static final int ON_GESTURE_SWITCH = 0x02;
		private static final int ON_TRACE_SWITCH = 0x03;
		private static final int ON_UPDATE_GESTURE = 0x04;
		private static final int GO_BACK_ACTION = 0x01;
		private int onAction;
		
		public ViewOnClickListener(int onAction) {
			this.onAction = onAction;
		}

		@Override
		public void onClick(View view) {
			switch (onAction) {
			case ON_GESTURE_SWITCH:
				onGestureSwitch();
				break;
			case ON_TRACE_SWITCH:
				onTraceSwitch();
				break;
			case ON_UPDATE_GESTURE:
				onUpdateGesture();
				break;
			case GO_BACK_ACTION:
				goBackFunc();
				break;
			}
		}
	}
}
