/*
 * Shows a wrapped FeedElement with a feed-type cover image, title, publisher and an optional tag,
 * without a time field. Binding writes the element into the views and saves it on the holder. A
 * tap is handled by a listener set up once in the holder constructor: it recolours the title, sets
 * the element's index to the row position and passes the element to EPocketRouter for reporting
 * and navigation.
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

public class TopImageBottomTextItemViewBinder extends ItemViewBinder<TopImageBottomTextItem, TopImageBottomTextItemViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_templete_top_image_bottom_text, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull TopImageBottomTextItem topImageBottomTextItem) {
        holder.setData(topImageBottomTextItem);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textTitle;
        private TextView textTag;
        private TextView textPublisher;
        private ImageView imageCover;
        /**
         * Saved last in setData, so the click listener sends the row's current element rather than
         * one from an earlier use of this holder.
         */
        private FeedElement element;

        ViewHolder(View itemView) {
            super(itemView);

            textTitle = (TextView) itemView.findViewById(R.id.text_title);
            textTag = (TextView) itemView.findViewById(R.id.text_tag);
            textPublisher = (TextView) itemView.findViewById(R.id.text_publisher);
            imageCover = (ImageView) itemView.findViewById(R.id.image_cover);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gives instant visual feedback; EPocketRouter adds a read record only for a
                    // recognised action name.
                    textTitle.setTextColor(ColorUtil.getColor(R.color.item_subtitle_color));
                    // getAdapterPosition reflects the position at tap time, which can differ from
                    // the position at bind time after inserts or removals above the row.
                    element.setIndex(getAdapterPosition());
                    EPocketRouter.start(v.getContext(), element);
                }
            });
        }

        void setData(@NonNull TopImageBottomTextItem topImageBottomTextItem) {
            FeedElement feedElement = topImageBottomTextItem.feedElement;
            textTitle.setText(feedElement.getTitle());
            // Setting a colour in both cases resets any read colour left on a reused holder.
            if(feedElement.isRead()){
                textTitle.setTextColor(ColorUtil.getColor(R.color.item_subtitle_color));
            }else {
                textTitle.setTextColor(ColorUtil.getColor(R.color.item_title_color));
            }
            textPublisher.setText(feedElement.getPublisher());
            ImageLoaderUtils.displayImageForIv(imageCover, feedElement.getPicUrl(), ImageLoaderUtils.ImageType.ImageTypeFeed);

            String tag = feedElement.getTag();
            // A null or empty tag hides its view with GONE so the layout closes the gap; otherwise
            // the view is made visible again and filled.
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
