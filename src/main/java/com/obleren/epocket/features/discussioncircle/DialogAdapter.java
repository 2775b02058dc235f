/*
 * Supplies the two fixed rows of an image-source choice list: position 0 picks the album and
 * position 1 the camera. Each row is a centred, black, 16sp TextView, 50 dp high, built in code
 * and reused when the list passes back a TextView.
 */
package com.obleren.epocket.features.discussioncircle;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.AlvaTor.DensityUtil;

/**
 * 选择图片来源的对话框列表：0 相册，1 拍照
 */
public class DialogAdapter extends BaseAdapter {

    private static final String[] ITEMS = {"从相册选择", "拍照"};

    private Context context;

    public DialogAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return ITEMS.length;
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0..1 throw ArrayIndexOutOfBoundsException, here and in getView.
        return ITEMS[position];
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so a caller can tell the choice from either value.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A recycled TextView keeps its size, gravity and colour, and only gets new text.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            textView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 50)));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(Color.BLACK);
        }
        textView.setText(ITEMS[position]);
        return textView;
    }
}
