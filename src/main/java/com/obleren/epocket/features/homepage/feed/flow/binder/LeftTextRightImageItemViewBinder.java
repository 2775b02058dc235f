/*
 * Shows a wrapped FeedElement as a row with title, publisher, an optional time and tag, and a
 * cover image on the right. Binding fills the views and keeps the element on the holder. The
 * holder's single click listener greys the title, stamps the element with its adapter position and
 * sends it to EPocketRouter, which reports the click and may open a detail screen.
 */
package com.obleren.epocket.features.homepage.feed.flow.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Drarorel.R;
import com.obleren.epocket.features.homepage.feed.flow.EPocketRouter;
import com.obleren.epocket.features.homepage.feed.flow.FeedElement;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.utils.ColorUtil;

import me.drakeet.multitype.ItemViewBinder;

public class LeftTextRightImageItemViewBinder extends ItemViewBinder<LeftTextRightImageItem, LeftTextRightImageItemViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_templete_left_text_right_image, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull LeftTextRightImageItem leftTextRightImageItem) {
        holder.setData(leftTextRightImageItem);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textTitle;
        private TextView textTag;
        private TextView textPublisher;
        private TextView textTime;
        private ImageView imageCover;
        /**
         * Set at the end of setData and read by the click listener, so a tap routes the element
         * last bound to this reused holder.
         */
        private FeedElement element;

        ViewHolder(View itemView) {
            super(itemView);
            textTitle = (TextView) itemView.findViewById(R.id.text_title);
            textTag = (TextView) itemView.findViewById(R.id.text_tag);
            textPublisher = (TextView) itemView.findViewById(R.id.text_publisher);
            textTime = (TextView) itemView.findViewById(R.id.text_time);
            imageCover = (ImageView) itemView.findViewById(R.id.image_cover);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textTitle.setTextColor(ColorUtil.getColor(R.color.item_subtitle_color));
                    // The index is written into the element before routing because EPocketRouter
                    // reads it from there for both the banner and the feed click reports.
                    element.setIndex(getAdapterPosition());
                    EPocketRouter.start(v.getContext(), element);
                }
            });
        }

        void setData(@NonNull LeftTextRightImageItem leftTextRightImageItem) {
            FeedElement feedElement = leftTextRightImageItem.feedElement;

            // Passes ImageTypeFeed where the book row passes ImageTypeBook, so ImageLoaderUtils
            // receives a different image type for this row.
            ImageLoaderUtils.displayImageForIv(imageCover, feedElement.getPicUrl(), ImageLoaderUtils.ImageType.ImageTypeFeed);

            textTitle.setText(feedElement.getTitle());
            // Both colours are set explicitly because the holder may be recycled from a row that
            // was already read.
            if(feedElement.isRead()){
                textTitle.setTextColor(ColorUtil.getColor(R.color.item_subtitle_color));
            }else {
                textTitle.setTextColor(ColorUtil.getColor(R.color.item_title_color));
            }
            textPublisher.setText(feedElement.getPublisher());

            String time = feedElement.getTime();
            // Time and tag are handled independently. A null or empty value collapses its view
            // with GONE, and a non-empty one makes it visible again, which a recycled holder needs
            // after it has hidden the view.
            if (TextUtils.isEmpty(time)) {
                textTime.setVisibility(View.GONE);
            } else {
                textTime.setVisibility(View.VISIBLE);
                textTime.setText(time);
            }

            String tag = feedElement.getTag();
            if (TextUtils.isEmpty(tag)) {
                textTag.setVisibility(View.GONE);
            } else {
                textTag.setVisibility(View.VISIBLE);
                textTag.setText(tag);
            }
            this.element = feedElement;
        }
    }
}
