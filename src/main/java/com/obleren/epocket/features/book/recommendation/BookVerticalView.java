/*
 * A RelativeLayout tile showing one book's cover and name, plus a hint and a cover view that
 * appear only for expired books. The constructors inflate book_vertical_layout into the tile and
 * bind the fields before any setter can run. They then install a click handler that opens book
 * details for the stored id. create fills id, name, cover and expired state in one call. The id
 * may be set after the handler exists, because the handler reads it only at click time.
 */
package com.obleren.epocket.features.book.recommendation;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Drarorel.R;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.image.ImageLoaderUtils;

/**
 * Describe: 书籍垂直样式展示类包含封面，标题，会员到期提示
 */
public class BookVerticalView extends RelativeLayout{
    private Context context;

    public static BookVerticalView create(Context context,String id, String bookName, String coverImage, boolean isExpired){
        BookVerticalView verticalView = new BookVerticalView(context);
        verticalView.setBookId(id);
        verticalView.setBookName(bookName);
        verticalView.setCoverImage(coverImage);
        verticalView.setBookExpired(isExpired);
        return verticalView;
    }

    @Bind(R.id.cover_image)
    ImageView coverImage;

    @Bind(R.id.book_name)
    TextView bookName;

    @Bind(R.id.vip_expire_hint)
    TextView vipExpireHint;

    @Bind(R.id.cover)
    TextView cover;

    /**
     * Read only when the tile is clicked; it stays null until setBookId, and a null or empty id
     * makes the tile ignore clicks.
     */
    private String id;

    public BookVerticalView(Context context){
        this(context, null);
    }

    public BookVerticalView(Context context, @Nullable AttributeSet attrs){
        this(context, attrs, 0);
    }

    public BookVerticalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView(){
        View view = LayoutInflater.from(context).inflate(R.layout.book_vertical_layout, this);
        ButterKnife.bind(this, view);
        setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view){
                if(!TextUtils.isEmpty(id)){
                    // The view's own context starts the activity; the id goes to
                    // BookDetailsActivity together with an empty string as the second argument.
                    view.getContext().startActivity(BookDetailsActivity.getStartIntent(view
                            .getContext(), id, ""));
                }
            }
        });
    }

    public void setBookId(String bookId){
        this.id = bookId;
    }

    public void setBookName(String name){
        // Unlike the horizontal row, an empty name leaves the TextView's visibility unchanged.
        bookName.setText(name);
    }

    public void setCoverImage(String coverImageStr){
        ImageLoaderUtils.displayImageForIv(coverImage, coverImageStr);
    }

    public void setBookExpired(boolean isExpired){
        // The hint and the cover view switch together: both VISIBLE when expired, both GONE
        // otherwise.
        vipExpireHint.setVisibility(isExpired ? View.VISIBLE : View.GONE);
        cover.setVisibility(isExpired ?View.VISIBLE:View.GONE);
    }
}
