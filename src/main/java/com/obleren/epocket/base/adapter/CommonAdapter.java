package com.obleren.epocket.base.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obleren.epocket.features.image.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A ListView adapter over {@link CommonDataItem}s: each row is inflated from the item's layout and
 * the item's bound values are applied to the views of that layout. A {@link ViewHooker} may take
 * over the binding of single values.
 */
public class CommonAdapter extends BaseAdapter {

    /**
     * Called for every value bound to a view before the adapter applies it. Returning true means
     * the hooker has handled the value and the adapter skips it.
     */
    public interface ViewHooker {
        boolean isHookSuccess(int position, View view, Object viewData);
    }

    private Context mContext;
    private LayoutInflater mInflater;
    private List<CommonDataItem> mDataSource;
    /** layouts of the view types, in type order; grows when the layouts are not given up front */
    private List<Integer> mLayoutIds = new ArrayList<>();
    private int mViewTypeCount;
    private DisplayImageOptions mImageOptions;
    private ViewHooker mViewHooker;

    public CommonAdapter(Context context, List<CommonDataItem> dataSource, int[] layoutIds) {
        this(context, dataSource, layoutIds, null);
    }

    public CommonAdapter(Context context, List<CommonDataItem> dataSource, int[] layoutIds, DisplayImageOptions imageOptions) {
        init(context, dataSource, imageOptions, null);
        if (layoutIds != null) {
            for (int layoutId : layoutIds) {
                if (!mLayoutIds.contains(layoutId)) {
                    mLayoutIds.add(layoutId);
                }
            }
        }
        mViewTypeCount = Math.max(1, mLayoutIds.size());
    }

    /**
     * The layouts are learnt from the items; all rows share one view type.
     */
    public CommonAdapter(Context context, List<CommonDataItem> dataSource, DisplayImageOptions imageOptions) {
        this(context, dataSource, 1, imageOptions, null);
    }

    /**
     * The layouts are learnt from the items as they come, up to maxViewTypeCount view types.
     */
    public CommonAdapter(Context context, List<CommonDataItem> dataSource, int maxViewTypeCount,
                         DisplayImageOptions imageOptions, ViewHooker viewHooker) {
        init(context, dataSource, imageOptions, viewHooker);
        mViewTypeCount = Math.max(1, maxViewTypeCount);
    }

    private void init(Context context, List<CommonDataItem> dataSource, DisplayImageOptions imageOptions, ViewHooker viewHooker) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDataSource = dataSource == null ? new ArrayList<CommonDataItem>() : dataSource;
        mImageOptions = imageOptions;
        mViewHooker = viewHooker;
    }

    public void setViewHooker(ViewHooker viewHooker) {
        mViewHooker = viewHooker;
    }

    public ViewHooker getViewHooker() {
        return mViewHooker;
    }

    /**
     * The live list behind this adapter; changes need notifyDataSetChanged.
     */
    public List<CommonDataItem> getDataSource() {
        return mDataSource;
    }

    public void setDataSource(List<CommonDataItem> dataSource) {
        mDataSource = dataSource == null ? new ArrayList<CommonDataItem>() : dataSource;
        notifyDataSetChanged();
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public CommonDataItem getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return mViewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        int layoutId = getItem(position).getLayoutId();
        int index = mLayoutIds.indexOf(layoutId);
        if (index < 0) {
            mLayoutIds.add(layoutId);
            index = mLayoutIds.size() - 1;
        }
        // more layouts than view types: they share the last type, and getView checks the layout
        return Math.min(index, mViewTypeCount - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonDataItem item = getItem(position);
        ViewHolder holder = null;
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
            if (holder.layoutId != item.getLayoutId()) {
                holder = null;
            }
        }
        if (holder == null) {
            convertView = mInflater.inflate(item.getLayoutId(), parent, false);
            holder = new ViewHolder(convertView, item.getLayoutId());
            convertView.setTag(holder);
        }
        bindItem(mContext, position, holder, item, mViewHooker, mImageOptions);
        return convertView;
    }

    /**
     * Keeps the views of a row, found by id once.
     */
    public static class ViewHolder {
        public final View itemView;
        final int layoutId;
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView, int layoutId) {
            this.itemView = itemView;
            this.layoutId = layoutId;
        }

        /**
         * The view with the id in this row (the row itself for its own id), null if absent.
         */
        public View getView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.getId() == viewId ? itemView : itemView.findViewById(viewId);
                if (view != null) {
                    views.put(viewId, view);
                }
            }
            return view;
        }
    }

    /**
     * Applies all bound values of the item to the views of the row.
     */
    static void bindItem(Context context, int position, ViewHolder holder, CommonDataItem item,
                         ViewHooker hooker, DisplayImageOptions imageOptions) {
        for (Map.Entry<Integer, List<Object>> entry : item.getBindMap().entrySet()) {
            View view = holder.getView(entry.getKey());
            if (view == null) {
                continue;
            }
            for (Object value : entry.getValue()) {
                if (hooker != null && hooker.isHookSuccess(position, view, value)) {
                    continue;
                }
                bindValue(context, view, value, imageOptions);
            }
        }
    }

    private static void bindValue(Context context, View view, Object value, DisplayImageOptions imageOptions) {
        if (value == null || value instanceof CharSequence) {
            if (view instanceof TextView) {
                ((TextView) view).setText((CharSequence) value);
            } else if (view instanceof ImageView) {
                String url = value == null ? null : value.toString();
                if (imageOptions != null) {
                    ImageLoaderUtils.displayImageForIv((ImageView) view, url, imageOptions);
                } else {
                    ImageLoaderUtils.displayImageForIv((ImageView) view, url);
                }
            }
        } else if (value instanceof Boolean) {
            boolean bool = (Boolean) value;
            if (view instanceof Checkable) {
                ((Checkable) view).setChecked(bool);
            } else {
                view.setVisibility(bool ? View.VISIBLE : View.GONE);
            }
        } else if (value instanceof Integer) {
            bindIntValue(context, view, (Integer) value);
        } else if (value instanceof View.OnClickListener) {
            view.setOnClickListener((View.OnClickListener) value);
        } else if (value instanceof Drawable) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable((Drawable) value);
            } else {
                view.setBackgroundDrawable((Drawable) value);
            }
        } else if (value instanceof Bitmap && view instanceof ImageView) {
            ((ImageView) view).setImageBitmap((Bitmap) value);
        } else if (value instanceof Number && view instanceof TextView) {
            ((TextView) view).setText(String.valueOf(value));
        }
    }

    private static void bindIntValue(Context context, View view, int value) {
        String resType = null;
        if (value != 0) {
            try {
                resType = context.getResources().getResourceTypeName(value);
            } catch (Resources.NotFoundException e) {
                // a plain number
            }
        }
        if ("color".equals(resType)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(context.getResources().getColorStateList(value));
            } else {
                view.setBackgroundResource(value);
            }
        } else if ("drawable".equals(resType) || "mipmap".equals(resType)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(value);
            } else {
                view.setBackgroundResource(value);
            }
        } else if ("string".equals(resType)) {
            if (view instanceof TextView) {
                ((TextView) view).setText(value);
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setText(String.valueOf(value));
        }
    }
}
