/*
 * Holds the views of one magazine list row so an adapter can reuse them; position stays -1 until
 * the row is bound to an item.
 */
package com.Drarorel.Magazine;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MagazineViewHolder {
	/**
	 * 封面
	 */
	public ImageView imageView;
	/**
	 * 标题
	 */
	public TextView titleTextView;
	/**
	 * 因子
	 */
	public TextView factorsView;
	/**
	 * 总浏览数
	 */
	public TextView readCountView;

	public Button button;

	/**
	 * 订阅期刊标识
	 */
	public ImageView imageViewFlag;
	
	/**
	 * 该行对于的位置
	 */
	public int position = -1;

	/**
	 * 因子整个布局
	 */
	public LinearLayout factorsLayout;
}
