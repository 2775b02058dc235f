/*
 * Holds one shared, mutable static scale factor for the cover-flow widgets.
 */
package com.obleren.epocket.widget.coverflowview;

public class Constant {
	
	/** 对称画廊，从中心向两端分别缩小的倍率*/
	public static float GALLEY_SCALE_RATE = 0.9f;
}
