/*
 * Runs a translate search bar that already sits in the host activity's layout. The constructor
 * finds its views by id, starts the bar hidden, and wires autocomplete suggestions built from the
 * given content, a clear button, the search key and the translate button. startTranslateMode shows
 * and empties the bar and raises the keyboard, and closeTranslateMode hides the keyboard and the
 * bar. A search with non-empty text closes the bar first, then opens an online translation page
 * with the URL-encoded query. The optional listener is told after each mode change.
 */
package com.Drarorel.detail;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Drarorel.ConstantDialog;
import com.Drarorel.IntentActService;
import com.Drarorel.R;
import com.Drarorel.statistic.MJStaticEventUtility;

public class TranslateUnderHoneycombUtil {

	private Context mcontext = null;
	private RelativeLayout translateLayout;
	private AutoCompleteTextView translateSearchEdit;
	private TextView translateBtn;
	//清空文本框中内部按钮；
	private Button clearBtn;
	private DetailActDataUtil dadu = null;
	private ContentIndexReferAdapter searchadapter = null;
	private OnTranslateUnderHoneycombListener ontranslatelistener = null;
	
	/**
	 * The CharSequence content is the text given to getDescriptionSuffixs when building
	 * completions.
	 */
	public TranslateUnderHoneycombUtil(Activity activity, final CharSequence content)
	{
		mcontext = activity;
		dadu = new DetailActDataUtil();
		// The activity's layout must contain all of these ids; otherwise findViewById returns null
		// and the listener setup below throws.
		translateLayout = (RelativeLayout)activity.findViewById(R.id.detail_main_translate_search_part);
		translateBtn = (TextView) activity.findViewById(R.id.detail_main_translate_search_button);
		translateBtn.setOnClickListener(onclickListener());
		translateSearchEdit = (AutoCompleteTextView)activity.findViewById(R.id.detail_main_translate_search_edit);
		//设置文献内容查找自动补全
		searchadapter = new ContentIndexReferAdapter(activity);
		translateSearchEdit.setAdapter(searchadapter);
		clearBtn = (Button)activity.findViewById(R.id.detail_main_translate_search_delete_btn);
		translateSearchEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void afterTextChanged(Editable s) {
				if(s.length()!=0 &&clearBtn.getVisibility()!= View.VISIBLE)
				{
					clearBtn.setVisibility(View.VISIBLE);
				}else if(s.length()==0){
					clearBtn.setVisibility(View.GONE);
				}
				//根据输入内容刷新自动补全列表
				String input = s.toString();
				// Suggestions are rebuilt on every change. mList is emptied and, for input such as
				// "ab", refilled with getDescriptionSuffixs(content, "ab"). Empty input leaves the
				// list empty, so no drop-down opens.
				searchadapter.mList.clear();
				if (input.length() > 0) {
					searchadapter.mList.addAll(dadu.getDescriptionSuffixs(content,input));
				}
				searchadapter.notifyDataSetChanged();
				if (!searchadapter.mList.isEmpty()) {
					translateSearchEdit.showDropDown();
				}
			}
		});
		translateSearchEdit.setThreshold(1);
		// Starts hidden, so translate mode stays off until startTranslateMode runs.
		translateLayout.setVisibility(View.GONE);
		clearBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing the text fires the watcher above, which hides this button and empties
				// the suggestions.
				translateSearchEdit.setText("");
			}
		});
		translateSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action is consumed; returning false leaves other
				// actions to the default handling.
				if(actionId ==EditorInfo.IME_ACTION_SEARCH)
				{
					onSearchMethod();
					return true;
				}else
				{
					return false;
				}
			}
		});
	}
	
	/**
	 * 进入翻译搜索框；
	 */
	public void startTranslateMode()
	{
		translateLayout.setVisibility(View.VISIBLE);
		translateSearchEdit.findFocus();
		translateSearchEdit.requestFocus();
		// Drops any previous query, and through the watcher also hides the clear button and
		// empties the suggestions.
		translateSearchEdit.setText("");
		dadu.showInputMethod(mcontext);
		if(ontranslatelistener!=null)
		{
			ontranslatelistener.AfterIntoTranslateMode();
		}
	}
	/**
	 * 退出翻译搜索框；
	 */
	public void closeTranslateMode()
	{
		//隐藏键盘；
		dadu.forceClopseInputMethod(mcontext,translateSearchEdit);
		translateLayout.setVisibility(View.GONE);
		if(ontranslatelistener!=null)
		{
			ontranslatelistener.AfterOutTranslateMode();
		}
	}
	
	private View.OnClickListener onclickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MJStaticEventUtility.onEvent(mcontext, mcontext.getString(R.string.translateoverhoneycombutil_0_document_module),mcontext.getString(R.string.translateoverhoneycombutil_0_translate));
				onSearchMethod();
			}
		};
	}
	
	private void onSearchMethod()
	{
		String translateStr = translateSearchEdit.getEditableText().toString();
		// On empty text only a reminder dialog appears and the bar stays open.
		if(TextUtils.isEmpty(translateStr))
		{
			ConstantDialog.showInfoDialog(mcontext, mcontext.getString(R.string.reminder), mcontext.getString(R.string.translateoverhoneycombutil_0_not_null));
		}else
		{
			// The text was read before closing, so the query survives. Closing also notifies the
			// listener before the browser opens.
			closeTranslateMode();
			IntentActService.IntentToURLBrowerAct((Activity) mcontext, 
					mcontext.getString(R.string.translateoverhoneycombutil_0_title_online_translate),"http://wireless.translate-host.example/Translate/t?key="+Uri.encode(translateStr), 1);
		}
	};
	
	/**
	 * 判断翻译模式是否打开
	 */
	public boolean isTranslateLayoutVisible()
	{
		// Only VISIBLE counts as open, so INVISIBLE or GONE reports false.
		if(translateLayout !=null && translateLayout.getVisibility() ==View.VISIBLE)
		{
			return true;
		}
		return false;
	}
	
	public interface OnTranslateUnderHoneycombListener
	{
		public void AfterIntoTranslateMode();
		public void AfterOutTranslateMode();
	}
	public void setOntranslateUnderHoneycomblistener(
			OnTranslateUnderHoneycombListener ontranslatelistener) {
		// Only one listener is kept, so each call replaces the last, and null stops the
		// notifications.
		this.ontranslatelistener = ontranslatelistener;
	}
}//end of class
