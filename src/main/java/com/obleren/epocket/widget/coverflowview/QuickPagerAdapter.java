package com.obleren.epocket.widget.coverflowview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter that inflates one layout per page and lets a subclass fill it through a
 * {@link BaseAdapterHelper}. The list is used as given, not copied.
 */
public abstract class QuickPagerAdapter<T> extends PagerAdapter {

    protected final Context context;
    protected final int layoutResId;
    protected final List<T> data;

    public QuickPagerAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /**
     * Fills the page of item through helper.
     */
    protected abstract void convertView(BaseAdapterHelper helper, T item);

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(layoutResId, container, false);
        BaseAdapterHelper helper = new BaseAdapterHelper(view, position);
        convertView(helper, getItem(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt on notifyDataSetChanged, so a changed list shows at once.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
