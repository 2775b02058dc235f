/*
 * Renders search results as rows with text on the left and an image on the right, used for the
 * "case", "web", "course" and "circle" actions. onCreateViewHolder inflates the row and wraps it
 * in a ViewHolder that binds its fields; onBindViewHolder hands the item and its position to
 * setValue. setValue picks the description source and the play icon's visibility by action, loads
 * the image, sets the tag through SearchUtil, and for every item makes a tap on the container call
 * SearchUtil.route.
 */
package com.obleren.epocket.features.search.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Drarorel.R;
import com.Dordara.util.StringUtils;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.search.SearchUtil;
import com.obleren.epocket.features.search.model.SearchResultViewModel;
import com.obleren.epocket.utils.TextViewUtils;

import me.drakeet.multitype.ItemViewBinder;

public class SearchResultLeftTextRightImageBinder extends ItemViewBinder<SearchResultViewModel, SearchResultLeftTextRightImageBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to the list itself; parent only
        // supplies the layout params.
        View root = inflater.inflate(R.layout.search_item_left_text_right_image, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SearchResultViewModel searchResultBean) {
        // The position is taken once at bind time and stored in the click listener set in
        // setValue.
        holder.setValue(searchResultBean, getPosition(holder));
    }


    /**
     * Holds the row's views, filled by ButterKnife.bind in the constructor before setValue can use
     * them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.container)
        RelativeLayout container;

        @Bind(com.obleren.R.id.title)
        TextView title;

        @Bind(R.id.description)
        TextView description;

        @Bind(R.id.imageView)
        ImageView imageView;

        @Bind(R.id.video_play)
        ImageView videoPlay;

        @Bind(R.id.cardView)
        CardView cardView;

        @Bind(R.id.text_tag)
        TextView tag;


        /**
         * Joins two optional strings with " | ", skipping empty ones; TextUtils.isEmpty treats
         * null and "" alike. For example ("A", "B") gives "A | B", ("", "B") gives "B", ("A",
         * null) gives "A", and (null, null) gives "" rather than null.
         */
        private static String joinNonEmpty(String first, String second) {
            if (TextUtils.isEmpty(first)) {
                return TextUtils.isEmpty(second) ? "" : second;
            }
            return TextUtils.isEmpty(second) ? first : first + " | " + second;
        }

        ViewHolder(View itemView) {
            super(itemView);

            // Must run before setValue, since it fills every field that setValue writes to.
            ButterKnife.bind(this, itemView);
        }

        public void setValue(SearchResultViewModel searchResultBean, final int position) {

            // A null action throws NullPointerException from the string switch. Each case sets
            // videoPlay itself, so a recycled holder never keeps the icon state of the item it
            // showed before.
            switch (searchResultBean.getAction()) {
                // For "case" the description line shows the publisher.
                case "case":
                    title.setText(StringUtils.getHighlightHtml(searchResultBean.getTitle()));
                    TextViewUtils.setTextAndVisibility(description, searchResultBean.getPublisher());
                    ImageLoaderUtils.displayImageForIv(imageView, searchResultBean.getImageUrl());
                    SearchUtil.setTag(tag, searchResultBean);
                    videoPlay.setVisibility(View.GONE);
                    break;
                // For "web" the description comes from the introduction rather than the publisher.
                case "web":
                    title.setText(StringUtils.getHighlightHtml(searchResultBean.getTitle()));
                    TextViewUtils.setTextAndVisibility(description, searchResultBean.getIntroduce());
                    ImageLoaderUtils.displayImageForIv(imageView, searchResultBean.getImageUrl());
                    SearchUtil.setTag(tag, searchResultBean);
                    videoPlay.setVisibility(View.GONE);
                    break;
                // "course" is the only case that shows the play icon; its description joins
                // hospital and professional title, such as "H | P", or just one of them if the
                // other is empty.
                case "course":
                    title.setText(StringUtils.getHighlightHtml(searchResultBean.getTitle()));
                    TextViewUtils.setTextAndVisibility(description, joinNonEmpty(searchResultBean.getHospital(), searchResultBean.getProfessionalTitle()));
                    ImageLoaderUtils.displayImageForIv(imageView, searchResultBean.getImageUrl());
                    SearchUtil.setTag(tag, searchResultBean);
                    videoPlay.setVisibility(View.VISIBLE);
                    break;
                // For "circle" the description shows the group.
                case "circle":
                    title.setText(StringUtils.getHighlightHtml(searchResultBean.getTitle()));
                    TextViewUtils.setTextAndVisibility(description, searchResultBean.getGroup());
                    ImageLoaderUtils.displayImageForIv(imageView, searchResultBean.getImageUrl());
                    SearchUtil.setTag(tag, searchResultBean);
                    videoPlay.setVisibility(View.GONE);
                    break;
                // Unmatched actions leave every view as an earlier bind set it; only the click
                // listener below is replaced.
                default:
                    break;
            }


            // Replaces any earlier listener, so a tap routes with this item and the position
            // captured at bind time.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchUtil.route(v.getContext(), searchResultBean, position);

                }
            });

        }

    }
}
