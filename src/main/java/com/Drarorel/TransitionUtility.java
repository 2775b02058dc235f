/*
 * Static helpers that set enter and exit animations for an activity's next transition through
 * overridePendingTransition; a null activity is ignored.
 */
package com.Drarorel;

import android.app.Activity;

public class TransitionUtility {

	public static void RightPushInTrans(Activity activity) {
		if (activity != null) {
			// An exit animation of 0 means the outgoing activity is not animated.
			activity.overridePendingTransition(R.anim.common_push_left_in, 0);
		}
	}

	public static void LeftPushInTrans(Activity activity) {
		if (activity != null) {
			activity.overridePendingTransition(R.anim.common_push_right_in, R.anim.common_push_right_out);
		}
	}

	public static void DownToTopInTrans(Activity activity) {
		if (activity != null) {
			activity.overridePendingTransition(R.anim.common_push_up_in, R.anim.common_push_up_out);
		}
	}

	public static void SlideUpInTrans(Activity activity) {
		if (activity != null) {
			activity.overridePendingTransition(R.anim.common_slide_up_in, R.anim.common_slide_down_out);
		}
	}
}
