package com.obleren.epocket.widget.coverflowview;

import android.util.SparseArray;
import android.view.View;

/**
 * Holds the view of one adapter item and caches the child views looked up by id.
 */
public class BaseAdapterHelper {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private final int position;

    public BaseAdapterHelper(View convertView, int position) {
        this.convertView = convertView;
        this.position = position;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    /**
     * The child with this id, cast to the type the caller expects; null if there is none.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public BaseAdapterHelper setImageOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
}
