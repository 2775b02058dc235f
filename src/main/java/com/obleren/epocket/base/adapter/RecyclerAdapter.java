/*
 * Feeds a RecyclerView from a list of CommonDataItem and uses each item's layout id as its view
 * type, so onCreateViewHolder inflates that layout directly. Each ItemViewHolder wraps a
 * CommonAdapter.ViewHolder, and binding is handed to CommonAdapter.bindItem along with the
 * optional view hooker and image options. The adapter holds the caller's list itself, so changes
 * to that list need the usual RecyclerView notify calls.
 */
package com.obleren.epocket.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The RecyclerView counterpart of {@link CommonAdapter}: rows are inflated from each item's layout
 * and bound the same way.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ItemViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<CommonDataItem> mDataSource;
    private DisplayImageOptions mImageOptions;
    private CommonAdapter.ViewHooker mViewHooker;

    public RecyclerAdapter(Context context, List<CommonDataItem> dataSource, int[] layoutIds) {
        this(context, dataSource, layoutIds, null);
    }

    /**
     * The view type of a row is its layout id, so layoutIds only documents the expected layouts.
     */
    public RecyclerAdapter(Context context, List<CommonDataItem> dataSource, int[] layoutIds, DisplayImageOptions imageOptions) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        mDataSource = dataSource == null ? new ArrayList<CommonDataItem>() : dataSource;
        mImageOptions = imageOptions;
    }

    public void setViewHooker(CommonAdapter.ViewHooker viewHooker) {
        // A hooker set after construction takes effect from the next bind onward.
        mViewHooker = viewHooker;
    }

    public List<CommonDataItem> getDataSource() {
        return mDataSource;
    }

    public CommonDataItem getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView hands this value back as viewType, so it must be a valid layout resource
        // id.
        return mDataSource.get(position).getLayoutId();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false keeps the parent's layout params but leaves attaching the view to
        // RecyclerView.
        View itemView = mInflater.inflate(viewType, parent, false);
        return new ItemViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        CommonAdapter.bindItem(mContext, position, holder.holder, mDataSource.get(position), mViewHooker, mImageOptions);
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Wrapping the shared holder type lets the same bindItem code serve both adapters.
         */
        final CommonAdapter.ViewHolder holder;

        public ItemViewHolder(View itemView, int layoutId) {
            super(itemView);
            holder = new CommonAdapter.ViewHolder(itemView, layoutId);
        }

        public View getView(int viewId) {
            return holder.getView(viewId);
        }
    }
}
