/*
 * Collects a free-text opinion, posts it as XML to the server on a background thread, and reports
 * the outcome on the UI thread. A click goes through FeedbackOnClickListener to onSubmit, which
 * validates the text and passes it to onSubmitRunn. A non-empty server reply leads to an
 * ON_AFTER_SUBMIT message, which FeedbackHandler turns into a thank-you toast and finish(). Any
 * failure only shows a retry toast and keeps the screen open. initActivity must run before
 * initComponent, because initComponent uses the views that initActivity looks up.
 */
package com.welravia.iwork.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welravia.iwork.activity.R;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.HttpClientUtil;

public class FeedbackActivity extends BasicActivity {
	private Button submitBtn;
	private EditText userOpinionEditTxt;
	private TextView titleTxtV,goBackImgV;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initActivity();
		initComponent();
	}

	@Override
	protected void initActivity() {
		// The handler is created here on the UI thread, so the no-argument Handler binds to the
		// main looper, and handleMessage and posted runnables run where views and toasts may be
		// touched.
		handler = new FeedbackHandler();
		submitBtn = (Button) findViewById(R.id.submitBtn);
		userOpinionEditTxt = (EditText) findViewById(R.id.userOpinionEditTxt);
		titleTxtV = (TextView)findViewById(R.id.title_txtv);
		goBackImgV = (TextView)findViewById(R.id.left_btn_txtv);
	}


	@Override
	protected void initComponent() {
		goBackImgV.setVisibility(View.VISIBLE);
		titleTxtV.setText(getResources().getString(R.string.feed_back));
		goBackImgV.setOnClickListener(new FeedbackOnClickListener(1));
		submitBtn.setOnClickListener(new FeedbackOnClickListener(2));
	}

	/**
	 * The waiting dialog is shown before the worker thread starts, and the finally block closes it
	 * on both success and failure.
	 */
	private void onSubmitRunn(final String userOpinion) {
		showWaitingProgress("意见反馈中");
		Thread th = new Thread(new Runnable() {
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				try {
					
					StringBuffer reqXml = new StringBuffer();
					reqXml.append("<root>");
					reqXml.append("<params>");
					// userOpinion is spliced in as-is, so it must already have passed through
					// CommonUtil.replaceXmlSepChart in onSubmit.
					reqXml.append("<userOpinion>").append(userOpinion).append("</userOpinion>");
					reqXml.append("</params>");
					reqXml.append("</root>");
					
					String httpUrl = "/servlet/IWorkServlet?actType=8&respType=1";
					httpUrl = CommonUtil.buildClientReqUrl(httpUrl);
					// The POST returns "" instead of throwing when the request fails.
					if (CommonUtil.isEmpty(HttpClientUtil.sendHttpRequest(httpUrl, reqXml.toString()))) {
						throw new Exception("意见反馈失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The failure toast is posted back to the handler's thread, and the return
					// skips the success message; the finally block still closes the dialog.
					handler.post(new Runnable() {
						public void run() {
							CommonUtil.displayToast(FeedbackActivity.this, "意见反馈失败,请稍后重试!");
						}
					});
					return;
				} finally {
					closeWaitingProgress();
				}
				Message msg = handler.obtainMessage();
				msg.what = FeedbackHandler.ON_AFTER_SUBMIT;
				handler.sendMessage(msg);
				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		th.start();
		
	}
	
	/**
	 * Whitespace-only input trims to nothing (for example "   " becomes ""), so it only shows the
	 * empty-opinion toast and no request is sent.
	 */
	private void onSubmit() {
		String userOpinion = userOpinionEditTxt.getText().toString().trim();
		if(CommonUtil.isEmpty(userOpinion)){
			CommonUtil.displayToast(this,"反馈意见不能为空!");
		}else{
			userOpinion = CommonUtil.replaceXmlSepChart(userOpinion);
			onSubmitRunn(userOpinion);
		}
	}
	
	private void goBackFunc(){
		finish();
	}
	
    private void onAfterSubmit(){
    	CommonUtil.displayToast(this,"感谢您的宝贵意见!");
    	finish();
    }
    
	/**
	 * Maps the action code fixed at construction (1 goes back and 2 submits, as initComponent
	 * passes them) to a handler; any other code only hides the soft keyboard.
	 */
	private class FeedbackOnClickListener implements View.OnClickListener {
		private static final int GO_BACK_ACTION = 1;
		private static final int ON_SUBMIT_ACTION = 2;
		private int onAction;

		public FeedbackOnClickListener(int onAction) {
			this.onAction = onAction;
		}

		@Override
		public void onClick(View view) {
			hideSoftInputFromWindow(view);
			switch (onAction) {
			case GO_BACK_ACTION:
				goBackFunc();
				break;
			case ON_SUBMIT_ACTION:
				onSubmit();
				break;
			}
		}
	}

	protected final class FeedbackHandler extends Handler {
		protected static final int ON_AFTER_SUBMIT = 0x01;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ON_AFTER_SUBMIT:
				onAfterSubmit();
				break;
			}
		}
	}

	
}
