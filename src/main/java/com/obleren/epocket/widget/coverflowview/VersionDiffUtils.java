/*
 * Applies a horizontal or vertical scale factor to a view, using the view's scale properties on
 * Honeycomb and later and a zero-length, fill-after scale animation on older releases; a null view
 * is ignored.
 */
package com.obleren.epocket.widget.coverflowview;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class VersionDiffUtils {

	/**
	 * 将View进行X方向缩放
	 * @param view：进行缩放的View（不进行缩放的子view.scaleX报空指针）
	 * @param scaleX：缩放的倍率
	 */
	public static void scaleX(View view, float scaleX) {
		if(view != null){
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				view.setScaleX(scaleX);
			}else{
				// Scales both axes by the same factor around the view's center, so on older
				// releases scaleX and scaleY act alike.
				ScaleAnimation anim = new ScaleAnimation(
						scaleX, scaleX, scaleX, scaleX,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				anim.setDuration(0);
				// Keeps the scaled state after the instant animation ends.
				anim.setFillAfter(true);
				view.startAnimation(anim);
			}
		}
	}
	
	/** 
	 * 将View进行Y方向缩放
	 * @param view：进行缩放的View（不进行缩放的子view.scaleY报空指针）
	 * @param scaleY：缩放的倍率
	 */
	public static void scaleY(View view, float scaleY) {
		if(view != null){
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				view.setScaleY(scaleY);
			}else{
				ScaleAnimation anim = new ScaleAnimation(
						scaleY, scaleY, scaleY, scaleY,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				anim.setDuration(0);
				anim.setFillAfter(true);
				view.startAnimation(anim);
			}
		}
	}
}
