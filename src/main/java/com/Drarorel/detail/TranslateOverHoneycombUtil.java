/*
 * Listens to the system clipboard for as long as one given activity lives. The constructor
 * registers a primary-clip listener and an application-wide lifecycle callback. When that same
 * activity is destroyed, the callback removes the clip listener and then unregisters itself.
 * TranslateDialog shows an editable dialog holding the given text, and its translate button opens
 * an online translation page in the in-app browser with the URL-encoded text.
 */
package com.Drarorel.detail;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.Drarorel.IntentActService;
import com.Drarorel.R;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.EditTextDialog;

public class TranslateOverHoneycombUtil {

	private Context mcontext = null;
	private ClipboardManager clipboard = null;
	
	public TranslateOverHoneycombUtil(Activity context)
	{
		// With a null activity nothing is registered and both fields stay null.
		if(context!=null)
		{
			mcontext = context;
			clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			// clipChangedListener is a field initializer, so it has already been assigned here even though it is
			// declared below.
			clipboard.addPrimaryClipChangedListener(clipChangedListener);
			context.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				public void onActivityCreated(Activity a, Bundle b) {}
				public void onActivityStarted(Activity a) {}
				public void onActivityResumed(Activity a) {}
				public void onActivityPaused(Activity a) {}
				public void onActivityStopped(Activity a) {}
				public void onActivitySaveInstanceState(Activity a, Bundle b) {}
				public void onActivityDestroyed(Activity a) {
					// Compared by reference, so only the activity passed to the constructor
					// triggers cleanup, and the destruction of any other activity is ignored.
					if(a == mcontext)
					{
						clipboard.removePrimaryClipChangedListener(clipChangedListener);
						a.getApplication().unregisterActivityLifecycleCallbacks(this);
					}
				}
			});
		}
	}
	private ClipboardManager.OnPrimaryClipChangedListener clipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
		
		@Override
		public void onPrimaryClipChanged() {
			// The primary clip is read only after hasPrimaryClip confirms that one exists.
			if(clipboard.hasPrimaryClip())
			{
				ClipData.Item i = clipboard.getPrimaryClip().getItemAt(0);
				// coerceToText turns non-text items, such as a URI or an intent, into text.
				CharSequence cs = i.coerceToText(mcontext);
				if(cs.length()!=0)
				{
				}
			}
		}
	};
	
	/**
	 * 翻译对话框
	 * @param content
	 */
	private void TranslateDialog(String content)
	{
		final EditTextDialog trandialog = new EditTextDialog(mcontext);
		trandialog.show();
		trandialog.setTitle(R.drawable.common_dialog_text_logo, mcontext.getString(R.string.translateoverhoneycombutil_0_translate_by_word));
		trandialog.setBtnName(null, mcontext.getString(R.string.translateoverhoneycombutil_0_cancle), mcontext.getString(R.string.translateoverhoneycombutil_0_translate));
		trandialog.setEditTextContent(content);
		trandialog.setDialogRightBtnOnClickListener(new AbsBaseDialog.DialogRightBtnOnClickListener() {
			
			public void onButtonClick(View view) {
				MJStaticEventUtility.onEvent(mcontext, R.string.translateoverhoneycombutil_0_translate_module, R.string.translateoverhoneycombutil_0_translate);
				// The dialog's current text is read, so edits made after prefilling are what gets
				// translated.
				String translateStr = trandialog.getEditText();
				// Uri.encode percent-escapes the query, so "hello world" becomes "hello%20world".
				// The cast holds because the constructor accepts only an Activity.
				IntentActService.IntentToURLBrowerAct((Activity) mcontext, 
				        null,"http://wireless.translate-host.example/Translate/t?key="+Uri.encode(translateStr), 1);
			}
		});
		trandialog.setDialogLeftBtnOnClickListener(new AbsBaseDialog.DialogLeftBtnOnClickListener() {
			
			public void onButtonClick(View view) {
				MJStaticEventUtility.onEvent(mcontext, R.string.translateoverhoneycombutil_0_translate_module, R.string.translateoverhoneycombutil_0_cancle);
			}
		});
	}
	
}//end of TranslateOverHoneycombUtil class
