/*
 * Shows a themed dialog with an animated image and a message while work runs, and hides it again.
 * The outer class sends each show and close through a Handler bound to the thread that created it.
 * The no-argument closeProgress and showProgress act at once when called on that thread and
 * otherwise post the work with a 1 ms delay. InnerDialog builds its view once, from a horizontal
 * or vertical layout chosen by mode, and a click on its close icon calls back into the outer
 * closeProgress.
 */
package com.welravia.iwork.activity.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravia.iwork.activity.R;

public class WaitingProgress{
		
		/**
		 * Any mode other than MODE_HORIZONTAL, including an unknown value, selects the vertical
		 * layout.
		 */
		public static final int MODE_VERTICAL   = 0x01;
		public static final int MODE_HORIZONTAL = 0x02;
		
		/**
		 * Default text shown by the no-argument showProgress; setMessage only changes later calls.
		 */
		private String message = "数据处理中";
		private boolean showClose = true;
		private boolean cancelable = true;
		private int mode;
		
		private LayoutInflater inflater;
		private InnerDialog dialog;
		/**
		 * The no-argument Handler binds to the Looper of the constructing thread, so an instance
		 * must be created on a thread that has a Looper.
		 */
		private Handler handler = new Handler();
		
		public WaitingProgress(Context cxt){
			this(cxt,MODE_VERTICAL);
		}
		
		public WaitingProgress(Context cxt,int mode){
	        super();
	        // mode and inflater are assigned before the dialog is built because InnerDialog's
	        // constructor reads both.
	        this.mode = mode;
	        inflater = LayoutInflater.from(cxt);
			dialog = new InnerDialog(cxt,R.style.WaitingProgressTheme);
		}
		
		public void setMessage(String message) {
			this.message = message;
		}

		public void setShowClose(boolean showClose) {
			this.showClose = showClose;
		}

		public void setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
		}
		
		public void showProgress(final String message){
			// On a thread without a Looper, myLooper() is null, so the call is posted to the
			// handler's thread instead.
			if(Looper.myLooper() == handler.getLooper()){
				dialog.showProgress(message);
			}
			else{
				handler.postDelayed(new Runnable() {
					public void run() {
						dialog.showProgress(message);
					}
				}, 1);
			}
		}
		
		public void showProgress(){	
			showProgress(message);
		}
		
		public boolean isShowing(){
			return dialog != null && dialog.isShowing();
		}
		
		/**
		 * Always posts, even from the handler's own thread, so closeProgress(500) dismisses about
		 * half a second later.
		 */
		public void closeProgress(int delayMillis){
				handler.postDelayed(new Runnable(){
					public void run(){
						dialog.closeProgress();
					}
				},delayMillis);
		}
		
		public void closeProgress(){
			if(Looper.myLooper() == handler.getLooper()){
				dialog.closeProgress();
			}
			else{	
				closeProgress(1);
			}
		}
		
		private class InnerDialog extends Dialog{
			
			private ImageView waitImgv;
			private TextView msgTxtV;
			private Animation loadAnim;
			
			public InnerDialog(Context context,int theme){
				super(context,theme);
				int bodyResId;
				// Horizontal mode sets the outer cancelable field to false before it is applied,
				// so the back key cannot dismiss that dialog.
				if(MODE_HORIZONTAL == mode){
					cancelable = false;
					bodyResId = R.layout.wait_progress_horizontal;
				}
				else{
					bodyResId = R.layout.wait_progress_vertical;
				}
				View bodyView = inflater.inflate(bodyResId, null);
				waitImgv      = (ImageView)bodyView.findViewById(R.id.progress_waiting_imgv);
				msgTxtV       = (TextView)bodyView.findViewById(R.id.progress_message_txtv);
				ImageView closeImgv = (ImageView)bodyView.findViewById(R.id.progress_close_imgv);
				loadAnim = AnimationUtils.loadAnimation(getContext(), R.anim.loading_anim);
				setCancelable(cancelable);
				setCanceledOnTouchOutside(false);
				// A linear interpolator keeps the loading animation at a constant rate instead of
				// easing in and out.
				loadAnim.setInterpolator(new LinearInterpolator());
				// A layout may lack the close icon, in which case the showClose setting is
				// ignored.
				if(closeImgv != null){
					if(showClose){
						closeImgv.setVisibility(View.VISIBLE);
						closeImgv.setOnClickListener(new ViewOnClickListener(ViewOnClickListener.ON_CLOSE));
					}
					else{
						closeImgv.setVisibility(View.GONE);
					}
				}
				setContentView(bodyView);
			}
			
			public void showProgress(String message){
				// Any exception from setting the text, starting the animation or show() is printed
				// and swallowed, so the caller is not told the dialog failed to appear.
				try{
					msgTxtV.setText(message);
					waitImgv.startAnimation(loadAnim);
					show();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			public void closeProgress(){
				try{
					// The animation is cleared after dismiss so the image stops animating once the
					// dialog is gone.
					dismiss();
					waitImgv.clearAnimation();
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * ON_CLOSE is the only handled action; any other value makes a click do nothing.
		 */
		private class ViewOnClickListener implements View.OnClickListener{
			public static final int ON_CLOSE    = 0x01;
			
            private int onAction;
			
			public ViewOnClickListener(int onAction){
				this.onAction = onAction;
			}
			
			public void onClick(View v){
				switch(this.onAction){
				    case ON_CLOSE:
				    	WaitingProgress.this.closeProgress();
				        break;
				}
			}
		}
	}
