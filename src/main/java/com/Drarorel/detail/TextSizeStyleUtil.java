/*
 * Constructing the object immediately shows a list dialog offering a normal and a big text size.
 * Each size is drawn as a radio row, and the current choice is marked from the boolean argument.
 * Tapping a row reports the matching TextSizeStyle to the registered callback, if any, and closes
 * the dialog. The caller keeps no handle on the dialog itself.
 */
package com.Drarorel.detail;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.Drarorel.R;
import com.Drarorel.detail.SimpleMenuAdapter.MenuItemVO;
import com.AlvaTor.Dialog.ListItemDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextSizeStyleUtil {

	public enum TextSizeStyle implements Serializable {
		TextSizeNormal, TextSizeBig,
	}

	public interface TextSizeStyleChangedInteface {
		void afterStyleChanged(TextSizeStyle style);
	}

	/**
	 * Read when a row is tapped, not when the dialog opens, so a listener set later through the
	 * setter still receives the choice; if it is null, the dialog just closes.
	 */
	public TextSizeStyleChangedInteface textSizeStyleChangeInter = null;
	public TextSizeStyleUtil(Context mcontext, boolean textSizeStyle,
			TextSizeStyleChangedInteface textSizeStyleChangeInter) {

		this.textSizeStyleChangeInter = textSizeStyleChangeInter;

		toolbar_textSize(mcontext, textSizeStyle);

	}

	private void setSharePreTextSize(Context mcontext, boolean textSizeStyle) {
	}

	// 设置字体大小
	private void toolbar_textSize(final Context mcontext, boolean textSizeStyle) {

		final ListItemDialog dialog = new ListItemDialog(mcontext);

		dialog.show();

		dialog.setTitle(R.drawable.common_dialog_textsize_logo,
				mcontext.getString(R.string.textsizestyleutil_0_font));

		ListView menulist = dialog.getListView();

		List<MenuItemVO> sizeItemList = new ArrayList<MenuItemVO>();

		// Row 0 is the normal size and is checked when textSizeStyle is false; row 1 below is
		// checked when it is true, so exactly one row starts checked.
		MenuItemVO size_menuItem_smail = new MenuItemVO();
		size_menuItem_smail.setItemId(0);
		size_menuItem_smail.setChecked(!textSizeStyle);
		size_menuItem_smail
				.setItemText(mcontext
						.getString(R.string.textsizestyleutil_0_default));
		sizeItemList.add(size_menuItem_smail);

		MenuItemVO size_menuItem_big = new MenuItemVO();
		size_menuItem_big.setItemId(1);
		size_menuItem_big.setChecked(textSizeStyle);
		size_menuItem_big.setItemText(mcontext
				.getString((R.string.textsizestyleutil_0_big)));
		sizeItemList.add(size_menuItem_big);

		// Icons are derived from the checked flags set above, giving the selected or unselected
		// radio image.
		for (Iterator<MenuItemVO> itArgs = sizeItemList.iterator(); itArgs
				.hasNext();) {
			MenuItemVO menuItem = itArgs.next();
			menuItem.setItemImage((menuItem.isChecked()) ? R.drawable.common_radiobox_selected_logo
					: R.drawable.common_radiobox_unselect_logo);
		}

		SimpleMenuAdapter smadapter = new SimpleMenuAdapter(mcontext,
				sizeItemList, 0);

		menulist.setAdapter(smadapter);

		menulist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions follow the insertion order of sizeItemList: 0 maps to TextSizeNormal
				// and 1 to TextSizeBig.
				switch (position) {
				case 0:
					// 默认字号

					setSharePreTextSize(mcontext, false);

					if (textSizeStyleChangeInter != null) {
						textSizeStyleChangeInter
								.afterStyleChanged(TextSizeStyle.TextSizeNormal);
					}

					dialog.dismiss();

					break;
				case 1:
					// 大字体
					setSharePreTextSize(mcontext, true);
					if (textSizeStyleChangeInter != null) {
						textSizeStyleChangeInter
								.afterStyleChanged(TextSizeStyle.TextSizeBig);
					}

					dialog.dismiss();
					break;

				// Any other position leaves the dialog open and notifies no one.
				default:
					break;
				}
			}
		});

	}

	public void setTextSizeStyleChangeInter(
			TextSizeStyleChangedInteface textSizeStyleChangeInter) {
		this.textSizeStyleChangeInter = textSizeStyleChangeInter;
	}

}
