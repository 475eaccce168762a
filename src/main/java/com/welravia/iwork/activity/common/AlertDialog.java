/*
 * Builds and shows a custom dialog with up to two buttons, keeping the most recently created one
 * in the static field dialog. Builder collects title, message, button texts, colors and listeners,
 * then create() inflates custom_alert_dialog into a new AlertDialog, or returns the one already
 * showing. show(), cancel() and dismiss() all lock on and check that shared field, and cancel()
 * and dismiss() clear it, so the next create() builds a fresh dialog.
 */
package com.welravia.iwork.activity.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.welravia.iwork.activity.R;
import com.welravia.iwork.bean.common.ResourcesUtil;

public class AlertDialog extends Dialog {
	
	/**
	 * Shared by every instance and by Builder.create(); null once the current dialog is cancelled
	 * or dismissed.
	 */
	static AlertDialog dialog;
	
	public AlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public AlertDialog(Context context) {
		super(context);
	}
	
	@Override
	public void show() {
		 // Shows only while the static reference is set and that dialog is not already visible, so
		 // after cancel() or dismiss() has cleared the field, show() does nothing. Exceptions from
		 // the window are printed rather than thrown.
		 if(dialog != null){
			 synchronized (dialog) {
				 try{
					 if(dialog != null && !dialog.isShowing()){
						 super.show();
					 }
				 }catch(Exception e){
					 e.printStackTrace();
				 }
			}
		 }
	}
	
	@Override
	public void cancel() {
		 if(dialog != null){
			 synchronized (dialog) {
					 if(dialog != null){
						try{
							super.cancel();
						 }catch(Exception e){
					        e.printStackTrace();
						}finally{
							// Cleared in finally so the next create() builds a new dialog even if
							// closing the window threw.
							dialog = null;
						}
					 }
				}
		 }
	}
	
	@Override
	public void dismiss() {
		if(dialog != null){
			 synchronized (dialog) {
					 if(dialog != null){
						 try{
							 super.dismiss();
						 }catch(Exception e){
					        e.printStackTrace();
						}finally{
							dialog = null;
						}
					 }
				}
		 }
	}

	public static class Builder {
		
		private Context context;
		private String title;
		private String message;
		private String leftText;
		/**
		 * leftColor is a colour resource id (as the callers pass it); rightColor an ARGB value.
		 * -1 means keep the layout's own text color.
		 */
		private int leftColor = -1;
		private int rightColor = -1;
		
		private String rightText;
		
		/**
		 * By default the back key cancels and touches outside the dialog do not.
		 */
		private boolean isCancelable = true;
		private boolean isCanceledOnTouchOutside = false;

		public Builder(Context context) {
			this.context = context;
			this.isCancelable = true;
			this.isCanceledOnTouchOutside = false;
		}
		
		public void setLeftColor(int leftColor) {
			this.leftColor = leftColor;
		}
		
		public void setRightColor(int rightColor) {
			this.rightColor = rightColor;
		}

		/**
		 * Set the Dialog message from String
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 */
		public Builder setMessage(int message) {
			// The resource is resolved at once, so the builder holds the text rather than the id.
			this.message = (String) context.getText(message);
			return this;
		}
		
		/**
		 * Set the Dialog title from resource
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		OnClickListener leftOnClickListener;
		OnClickListener rightOnClickListener;

		public Builder setLeftButton(int txt, OnClickListener click) {
			return setLeftButton((String) this.context.getText(txt), click);
		}

		public Builder setLeftButton(String txt, OnClickListener click) {
			this.leftText = txt;
			this.leftOnClickListener = click;
			return this;
		}

		public Builder setRightButton(int txt, OnClickListener click) {
			return setRightButton((String) this.context.getText(txt), click);
		}

		public Builder setRightButton(String txt, OnClickListener click) {
			this.rightText = txt;
			this.rightOnClickListener = click;
			return this;
		}
		
		public Builder setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
			this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
			return this;
		}
		
		public Builder setCancelable(boolean isCancelable) {
			this.isCancelable = isCancelable;
			return this;
		}
		
		/**
		 * Create the custom dialog
		 */
		public synchronized AlertDialog create() {
			// A dialog that is still showing is reused and this builder's settings are ignored;
			// e.g. calling create() twice while the first is visible returns the first unchanged.
			if(dialog == null || !dialog.isShowing()){
				dialog = new AlertDialog(context, R.style.AlterDialogWindowTheme);
				
				dialog.setCancelable(isCancelable);
				dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
				
				View dView = ResourcesUtil.getView(context, R.layout.custom_alert_dialog);
				
				TextView titleTxt = (TextView)dView.findViewById(R.id.title);
				TextView msgTxt = (TextView)dView.findViewById(R.id.message);
				
				// A null title or message hides its view instead of leaving an empty gap.
				if(title != null){
					titleTxt.setText(title);
				}else{
					titleTxt.setVisibility(View.GONE);
				}
				if(message != null){
					// The message is parsed as HTML, so markup such as <br> in it is rendered,
					// while the title is set as plain text.
					msgTxt.setText(Html.fromHtml(message));
				}else{
					msgTxt.setVisibility(View.GONE);
				}
				
				TextView leftButton = (TextView)dView.findViewById(R.id.leftButton);
				if(leftText != null){
					leftButton.setText(leftText);
					if(leftColor != -1){
						leftButton.setTextColor(context.getResources().getColor(leftColor));
					}
					// Without a listener the button shows but does nothing when tapped, and the
					// dialog stays open.
					if(leftOnClickListener != null){
						leftButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The left button reports BUTTON_POSITIVE and the right one
								// BUTTON_NEGATIVE; after the listener returns, the dialog is
								// dismissed unless the listener already dismissed or cancelled it.
								leftOnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
								if(dialog != null)
									dialog.dismiss();
							}
						});
					}
				}else{
					leftButton.setVisibility(View.GONE);
				}
				
				TextView rightButton = (TextView)dView.findViewById(R.id.rightButton);
				if(rightText != null){
					rightButton.setText(rightText);
					if(rightColor != -1){
						rightButton.setTextColor(rightColor);
					}
					if(rightOnClickListener != null){
						rightButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								rightOnClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
								if(dialog != null)
									dialog.dismiss();
							}
						});
					}
				}else{
					rightButton.setVisibility(View.GONE);
				}    
				
				// Content is set only for a newly built dialog; a reused one keeps its own views
				// and listeners.
				dialog.setContentView(dView);
			}
			
			return dialog;
		}

	}

}
