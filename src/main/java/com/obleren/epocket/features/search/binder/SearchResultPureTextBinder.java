/*
 * Renders search results that carry no image as text rows with a title, two description lines and
 * a tag. onCreateViewHolder inflates the row and the ViewHolder constructor binds its fields;
 * onBindViewHolder passes each item and its position to setValue. setValue fills the two
 * description lines from different fields depending on the action and, for every item, makes a tap
 * on the container call SearchUtil.route.
 */
package com.obleren.epocket.features.search.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Drarorel.R;
import com.Dordara.util.StringUtils;
import com.obleren.epocket.features.search.SearchUtil;
import com.obleren.epocket.features.search.model.SearchResultViewModel;
import com.obleren.epocket.utils.TextViewUtils;

import me.drakeet.multitype.ItemViewBinder;

public class SearchResultPureTextBinder extends ItemViewBinder<SearchResultViewModel, SearchResultPureTextBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row; parent supplies only the
        // layout params.
        View root = inflater.inflate(R.layout.search_item_pure_text, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SearchResultViewModel searchResultBean) {
        // Position is read once here and captured by the click listener set in setValue.
        holder.setValue(searchResultBean, getPosition(holder));
    }



    /**
     * Holds the row's views; ButterKnife.bind in the constructor fills them before setValue runs.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.container)
        RelativeLayout container;

        @Bind(com.obleren.R.id.title)
        TextView title;

        @Bind(R.id.description1)
        TextView description1;

        @Bind(R.id.description2)
        TextView description2;



        @Bind(R.id.text_tag)
        TextView tag;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills the @Bind fields from itemView, which setValue relies on.
            ButterKnife.bind(this, itemView);
        }

        public void setValue(SearchResultViewModel searchResultBean, final int position) {

            // A null action throws NullPointerException from the string switch.
            switch (searchResultBean.getAction()) {
                // "literature" and "guide" share one body: time and publisher on the first line,
                // number on the second.
                case "literature":
                case "guide":
                    title.setText(StringUtils.getHighlightHtml(searchResultBean.getTitle()));
                    // The space is added unconditionally, and trim below removes it when one side
                    // is empty; for example an empty time and publisher "P" gives " P", shown as
                    // "P".
                    String description = searchResultBean.getTime() + " " + searchResultBean.getPublisher();
                    TextViewUtils.setTextAndVisibility(description1, description.trim());
                    TextViewUtils.setTextAndVisibility(description2, searchResultBean.getNumber());
                    SearchUtil.setTag(tag, searchResultBean);
                    break;
                case "web":
                    title.setText(StringUtils.getHighlightHtml(searchResultBean.getTitle()));
                    TextViewUtils.setTextAndVisibility(description1, searchResultBean.getIntroduce());
                    // Passing "" here, and in the cases below, replaces whatever an earlier bind
                    // of this recycled holder put in description2.
                    TextViewUtils.setTextAndVisibility(description2, "");
                    SearchUtil.setTag(tag, searchResultBean);
                    break;
                case "circle":
                    title.setText(StringUtils.getHighlightHtml(searchResultBean.getTitle()));
                    TextViewUtils.setTextAndVisibility(description1, searchResultBean.getPublisher());
                    TextViewUtils.setTextAndVisibility(description2, "");
                    SearchUtil.setTag(tag, searchResultBean);
                    break;

                // "case" and "drug" fill the views exactly as "circle" does above.
                case "case":
                case "drug":
                    title.setText(StringUtils.getHighlightHtml(searchResultBean.getTitle()));
                    TextViewUtils.setTextAndVisibility(description1, searchResultBean.getPublisher());
                    TextViewUtils.setTextAndVisibility(description2, "");
                    SearchUtil.setTag(tag, searchResultBean);
                    break;
                // These actions show only the title and tag; both description lines get "".
                case "inspection":
                case "calculator":
                    title.setText(StringUtils.getHighlightHtml(searchResultBean.getTitle()));
                    TextViewUtils.setTextAndVisibility(description1, "");
                    TextViewUtils.setTextAndVisibility(description2, "");
                    SearchUtil.setTag(tag, searchResultBean);
                    break;
                // Other actions leave title, descriptions and tag from any earlier bind in place;
                // only the listener below changes.
                default:
                    break;
            }


            // A new listener replaces the earlier one on each bind, routing with this item and the
            // position captured at bind time.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchUtil.route(v.getContext(), searchResultBean, position);

                }
            });

        }

    }
}
