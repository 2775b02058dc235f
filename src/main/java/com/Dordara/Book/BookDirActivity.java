/*
 * Shows a book's table of contents, passed in the intent as an HTML string, in a WebView whose
 * title includes the book's name. getStartIntent writes the same "title" and "bookDir" extras that
 * onCreate reads. Leaving with back sets result code 100 with returnFlag true, finishes, and then
 * plays a zoom-out transition.
 */
package com.Dordara.Book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.Drarorel.R;
import com.Dordara.TransitionUtility;
import com.obleren.epocket.base.EPocketBaseActivity;

public class BookDirActivity extends EPocketBaseActivity {

	private Context mcontext;
	private String bookDirStr;
	private String cnTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext = this;
		bookDirStr = getIntent().getStringExtra("bookDir");
		cnTitle = getIntent().getStringExtra("title");
		initView();
	}

	public static Intent getStartIntent(Context context, String title, String bookDir) {
		Intent intent = new Intent(context, BookDirActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("bookDir", bookDir);
		return intent;
	}
	
	private void initView(){
		setContentView(R.layout.bookdir);
		setMyTitle(getString(R.string.directory_info,cnTitle));
		WebView bookDirWebView = (WebView) findViewById(R.id.bookDirWebView);
		bookDirWebView.setBackgroundColor(getResources().getColor(
				R.color.detail_bg));
		bookDirWebView.getSettings().setDefaultTextEncodingName("utf-8");
		// The HTML string is shown as UTF-8 text/html with no base URL.
		bookDirWebView.loadDataWithBaseURL(null, bookDirStr,
				 "text/html", "utf-8", null);
	}
	
	private void FinishActivity() {
		Intent intent = new Intent();
		intent.putExtra("returnFlag", true);
		setResult(100, intent);
		finish();
		TransitionUtility.BoxZoomOutInTrans(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event, with repeat count 0, finishes; the method returns false for
		// every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			FinishActivity();
		}
		return false;
	}

}
