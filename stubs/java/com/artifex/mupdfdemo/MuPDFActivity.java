// Stand-in for MuPDF's viewer activity (a native PDF renderer, not rebuilt here): it only names the PDF it was given.
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

public class MuPDFActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		TextView text = new TextView(this);
		// Shows only the file name as text; MuPDF's activity opens and renders the document.
		text.setText("PDF: " + (uri == null ? "" : uri.getLastPathSegment()));
		setContentView(text);
	}
}
