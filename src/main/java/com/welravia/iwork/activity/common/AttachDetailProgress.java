package com.welravia.iwork.activity.common;

import android.app.Activity;
import android.app.Dialog;
import android.text.format.Formatter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welravia.iwork.activity.R;

/**
 * Download progress dialog (layout attach_progress): title, bar, percentage and "done/total"
 * size. The total may be set from the download thread; progress is shown on the UI thread.
 */
public class AttachDetailProgress extends Dialog {
	private final ProgressBar progressBar;
	private final TextView percentTxtV;
	private final TextView sizeTxtV;
	/**
	 * volatile because the download thread may set the total while the UI thread reads it in
	 * setDProgress.
	 */
	private volatile long max;

	public AttachDetailProgress(Activity activity) {
		super(activity, R.style.AlterDialogWindowTheme);
		setContentView(R.layout.attach_progress);
		progressBar = (ProgressBar) findViewById(R.id.download_progressbar);
		percentTxtV = (TextView) findViewById(R.id.download_progress_percent);
		sizeTxtV = (TextView) findViewById(R.id.download_progress_size);
		// The bar runs in percent, not bytes, so long sizes never have to fit the bar's int range.
		progressBar.setMax(100);
	}

	@Override
	public void setTitle(CharSequence title) {
		((TextView) findViewById(R.id.title)).setText(title);
	}

	/** Total size in bytes; -1 when the server did not say */
	public void setDMax(long max) {
		this.max = max;
	}

	/** Bytes received so far */
	public void setDProgress(long progress) {
		String done = Formatter.formatFileSize(getContext(), progress);
		// An unknown total (-1 or 0) gives a spinning bar and only the received size.
		progressBar.setIndeterminate(max <= 0);
		if (max > 0) {
			// The multiplication is done in long to avoid int overflow. 1,500,000 of 3,000,000
			// bytes gives 50.
			int percent = (int) (progress * 100 / max);
			progressBar.setProgress(percent);
			percentTxtV.setText(percent + "%");
			sizeTxtV.setText(done + "/" + Formatter.formatFileSize(getContext(), max));
		} else {
			sizeTxtV.setText(done);
		}
	}
}
