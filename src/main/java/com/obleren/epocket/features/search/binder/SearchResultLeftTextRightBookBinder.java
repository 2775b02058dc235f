/*
 * Renders search results as rows with text on the left and a book cover on the right in a
 * MultiType list. onCreateViewHolder inflates the row and wraps it in a ViewHolder, whose
 * constructor fills the @Bind fields; onBindViewHolder then passes each SearchResultViewModel and
 * the holder's position to setValue. setValue fills the views only for the "book" action, but for
 * every item it makes a tap on the container call SearchUtil.route.
 */
package com.obleren.epocket.features.search.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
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

public class SearchResultLeftTextRightBookBinder extends ItemViewBinder<SearchResultViewModel, SearchResultLeftTextRightBookBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent still
        // supplies the layout params for the inflated root.
        View root = inflater.inflate(R.layout.search_item_left_text_right_book, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SearchResultViewModel searchResultBean) {
        // getPosition is read once here, at bind time; the value is captured by the click listener
        // and not read again when the row is tapped.
        holder.setValue(searchResultBean, getPosition(holder));
    }



    /**
     * Holds the row's views; the fields stay null until ButterKnife.bind runs in the constructor.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.container)
        RelativeLayout container;

        @Bind(com.obleren.R.id.title)
        TextView title;

        @Bind(R.id.author)
        TextView author;

        @Bind(R.id.publisher)
        TextView publisher;

        @Bind(R.id.imageView)
        ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            // Must run before any setValue call, since it fills the fields that setValue writes
            // to.
            ButterKnife.bind(this, itemView);

        }


        public void setValue(SearchResultViewModel searchResultBean, final int position) {

            // A switch on a String throws NullPointerException if the action is null.
            switch (searchResultBean.getAction()) {
                case "book":
                    title.setText(StringUtils.getHighlightHtml(searchResultBean.getTitle()));
                    TextViewUtils.setTextAndVisibility(author, searchResultBean.getAuthor());
                    TextViewUtils.setTextAndVisibility(publisher, searchResultBean.getPublisher());
                    ImageLoaderUtils.displayImageForIv(imageView, searchResultBean.getImageUrl());
                    break;
                // Any other action leaves the title, author, publisher and cover from an earlier
                // bind of this recycled holder in place; only the click listener below changes.
                default:
                    break;
            }


            // Each bind installs a new listener that replaces the previous one, so a tap routes
            // with this item and the position passed in, whatever the action.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchUtil.route(v.getContext(), searchResultBean, position);

                }
            });

        }

    }
}
