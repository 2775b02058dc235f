/*
 * Renders each MyBookBean as a grid cell for the multi-type adapter. The view holder shows the
 * cover, title, download overlay and selection mark, and sends taps and long presses back to the
 * presenter. Edit mode and VIP validity are read from the presenter on every bind, so a change in
 * either shows only after the items are bound again. Books with charge type 1 are shown with an
 * expiry hint and without download progress whenever the presenter reports no valid VIP.
 */
package com.obleren.epocket.features.book.mybook;

import android.app.Activity;
import android.content.Context;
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
import com.obleren.epocket.features.book.download.BookDownloadCircleProgressBar;
import com.obleren.epocket.features.image.ImageLoaderUtils;

import me.drakeet.multitype.ItemViewBinder;

public class MyBookItemBinder extends ItemViewBinder<MyBookBean, MyBookItemBinder.ViewHolder> {

    private MyBookContract.Presenter presenter;
    private Activity activity;

    public MyBookItemBinder(MyBookContract.Presenter presenter, Activity activity) {
        this.presenter = presenter;
        this.activity = activity;
    }

    @NonNull @Override protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // The third argument is false because the RecyclerView adds the cell itself; the parent is
        // passed only to apply its layout parameters.
        View view = inflater.inflate(R.layout.my_book_item, parent, false);
        return new ViewHolder(view);
    }

    @Override protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MyBookBean item) {
        holder.bindView(item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.image_my_book) ImageView bookCover;
        @Bind(R.id.pb_book_download) BookDownloadCircleProgressBar bookDownloadProgressBar;
        @Bind(R.id.my_book_download_cover) RelativeLayout itemCover;
        @Bind(R.id.iv_selected) ImageView selectedStatus;
        @Bind(R.id.my_book_title) TextView bookTitle;
        @Bind(R.id.panel_book_view) RelativeLayout container;
        @Bind(R.id.vip_expire_hint) TextView vipExpireHint;

        private final Context context;

        ViewHolder(View view) {
            super(view);
            context = view.getContext();
            ButterKnife.bind(this, view);
        }

        public void bindView(final MyBookBean item) {
            ImageLoaderUtils.displayImageForIv(bookCover, item.getCoverImage());

            // The overlay covers the cell until the download is complete; the VIP check further
            // down can show it again.
            itemCover.setVisibility(item.isDownloadComplete() ? View.GONE : View.VISIBLE);
            bookTitle.setText(item.getCnTitle());
            selectedStatus.setImageDrawable(
                    context.getResources().getDrawable(item.isSelected() ? R.drawable.choice_p : R.drawable.choice_n));
            // The selection mark appears only in edit mode; its image reflects the item's selected
            // flag.
            selectedStatus.setVisibility(presenter.isInEditMode() ? View.VISIBLE : View.GONE);

            // Taps on the cell and on the progress bar both go to notifyBookClicked, and the
            // presenter chooses between download, open or select.
            container.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    presenter.notifyBookClicked(v, item);
                }
            });

            container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override public boolean onLongClick(View v) {
                    presenter.switchToEditMode(item);
                    // Returning true consumes the long press, so no normal click is sent
                    // afterwards.
                    return true;
                }
            });

            // Shown again on every bind because a recycled holder may have been used for a book
            // whose progress bar was hidden below.
            bookDownloadProgressBar.setVisibility(View.VISIBLE);
            bookDownloadProgressBar.setBoughtBookInfo(item);
            bookDownloadProgressBar.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    presenter.notifyBookClicked(v, item);
                }
            });

            // Reset first, so a recycled holder does not keep the hint from a previous book.
            vipExpireHint.setVisibility(View.GONE);
            // This check runs after the overlay was set from download state, so a fully downloaded
            // book in this case still gets the overlay and hint.
            if (item.getChargeType() == 1 && !presenter.isVipValid()) {
                vipExpireHint.setVisibility(View.VISIBLE);
                itemCover.setVisibility(View.VISIBLE);
                bookDownloadProgressBar.forceHide();
            }
        }

    }
}
