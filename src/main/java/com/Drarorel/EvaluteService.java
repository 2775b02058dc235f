/*
 * Decides whether to show the app-rating popup and records which version has been rated.
 * checkEvaluteState reads the stored version, stops if it is Integer.MAX_VALUE, and otherwise
 * shows the popup on a one-in-ten random draw with a cover view behind it. setEvaluteState writes
 * the value that the next check reads.
 */
package com.Drarorel;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.Drarorel.ActionBar.EvaluteDisplayAction;
import com.Drarorel.LocalSave.SharedPrefer.AppUseStateShareService;

import java.util.Random;

public class EvaluteService {

	/**
	 * 未关闭评价提示时，按十分之一的概率弹出评价窗口并显示遮罩
	 */
	public static void checkEvaluteState(final Context mcontext, View parent,
			final View coverView) {
		int evaluteVersion = AppUseStateShareService.getInstance(mcontext)
				.getCurrentEvaluteVersion();
		// A stored value of Integer.MAX_VALUE turns prompting off entirely; any other value lets
		// the random draw run.
		if (evaluteVersion == Integer.MAX_VALUE) {
			return;
		}

		Random rand = new Random();
		// nextInt(10) returns 0 to 9, so only a 0 shows the popup, about one call in ten.
		int state = rand.nextInt(10);
		if (state == 0) {
			EvaluteDisplayAction evalutedialog = new EvaluteDisplayAction(
					mcontext);
			// The listener hides the cover again however the popup is dismissed, keeping the two
			// views in step.
			evalutedialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					coverView.setVisibility(View.GONE);
				}
			});
			evalutedialog.show(parent);
			// The cover is made visible only after the popup is shown; it stays visible until the
			// dismiss listener runs.
			coverView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 设置某个版本的评论状态 <br>
	 * Description: setEvaluteState<br>
	 * 
	 * @param evaluteversion
	 *            评论版本
	 */
	public static void setEvaluteState(Context mcontext, int evaluteversion) {
		AppUseStateShareService.getInstance(mcontext).saveCurrentEvaluteVersion(
				evaluteversion);
	}

}
