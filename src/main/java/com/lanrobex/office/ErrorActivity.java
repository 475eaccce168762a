/*
 * Builds a bare screen titled Error with a single padded text view showing the message string from
 * the launching intent.
 */
package com.lanrobex.office;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lanrobex.office.error.ErrorHandler;

/**
 * Shows the error message that ErrorHandler.exitWithError passes in ErrorHandler.EXTRA_ERROR.
 */
public class ErrorActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Error");
		TextView text = new TextView(this);
		// setPadding takes pixels, so the margin does not scale with screen density.
		text.setPadding(16, 16, 16, 16);
		text.setText(getIntent().getStringExtra(ErrorHandler.EXTRA_ERROR));
		setContentView(text);
	}
}
