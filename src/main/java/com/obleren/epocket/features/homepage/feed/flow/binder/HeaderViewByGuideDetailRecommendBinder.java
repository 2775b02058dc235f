/*
 * Renders a Header item with the guide-detail recommend head layout instead of the feed head. The
 * same Header model can therefore show a different static header depending on which binder is
 * registered for it.
 */
package com.obleren.epocket.features.homepage.feed.flow.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Drarorel.R;

import me.drakeet.multitype.ItemViewBinder;

public class HeaderViewByGuideDetailRecommendBinder extends ItemViewBinder<Header, HeaderViewByGuideDetailRecommendBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.guide_detail_recommend_head, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Empty because Header carries nothing to bind.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Header header) {
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
