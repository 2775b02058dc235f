package com.Dordara;

import android.app.Activity;

import com.Drarorel.R;

/**
 * Activity transitions of the current program. The push and slide transitions are those of the
 * journal reader's TransitionUtility; only the box zoom is added here.
 */
public class TransitionUtility extends com.Drarorel.TransitionUtility {

	public static void BoxZoomOutInTrans(Activity activity) {
		if (activity != null) {
			activity.overridePendingTransition(R.anim.box_zoom_in_a01, R.anim.box_zoom_out_a01);
		}
	}
}
