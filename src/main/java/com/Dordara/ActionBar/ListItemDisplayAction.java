/*
 * Subclass of com.Drarorel.ActionBar.ListItemDisplayAction that exposes an item type and a
 * listener type of this package. Its listener setter wraps the caller's listener in the base
 * listener type, so clicks report this instance as the source.
 */
package com.Dordara.ActionBar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 菜单列表弹窗:每项一个图标加文字,点击后回调并关闭。与老程序的 com.Drarorel.ActionBar.ListItemDisplayAction
 * 相同,只是菜单项和监听用本包的类型。
 */
public class ListItemDisplayAction extends com.Drarorel.ActionBar.ListItemDisplayAction {

	/** 菜单项点击监听 */
	public interface OnActionItemClickListener {
		/**
		 * actionId is the id given to the clicked ListActionItem.
		 */
		void onItemClick(ListItemDisplayAction source, View currentView, int actionId);
	}

	/** 一个菜单项 */
	public static class ListActionItem extends com.Drarorel.ActionBar.ListItemDisplayAction.ListActionItem {
		/**
		 * Passes id, title and icon straight to the base item.
		 */
		public ListActionItem(int actionId, String title, Drawable icon) {
			super(actionId, title, icon);
		}
	}

	public ListItemDisplayAction(Context context) {
		super(context);
	}

	public void setOnActionItemClickListener(final OnActionItemClickListener listener) {
		// A null listener is passed on as null, which clears the base listener. Otherwise the
		// wrapper ignores the base source and hands over this instance with the same view and
		// actionId.
		super.setOnActionItemClickListener(listener == null ? null
				: new com.Drarorel.ActionBar.ListItemDisplayAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(com.Drarorel.ActionBar.ListItemDisplayAction source, View currentView, int actionId) {
						listener.onItemClick(ListItemDisplayAction.this, currentView, actionId);
					}
				});
	}
}
