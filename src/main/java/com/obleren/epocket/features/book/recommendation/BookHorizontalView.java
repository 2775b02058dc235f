/*
 * A RelativeLayout row that shows a book's cover, name, author and publisher side by side. Each
 * constructor chains to the three-argument one. That constructor inflates book_horizontal_layout
 * into this view and binds the fields, so the setters can be called straight after construction.
 * create builds a row and fills all four parts in one call. Text parts whose value is null or
 * empty are hidden rather than shown blank.
 */
package com.obleren.epocket.features.book.recommendation;

import android.content.Context;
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
import com.obleren.epocket.features.image.ImageLoaderUtils;

public class BookHorizontalView extends RelativeLayout{
    private Context context;

    public static BookHorizontalView create(Context context, String coverPath, String bookName, String
            author, String publisher){
        BookHorizontalView horizontalView = new BookHorizontalView(context);
        horizontalView.setCoverImage(coverPath);
        horizontalView.setBookName(bookName);
        horizontalView.setAuthor(author);
        horizontalView.setPublisher(publisher);
        return horizontalView;
    }

    @Bind(R.id.cover_image)
    ImageView coverImage;

    @Bind(R.id.book_name)
    TextView bookName;

    @Bind(R.id.author)
    TextView author;

    @Bind(R.id.publisher)
    TextView publisher;

    public BookHorizontalView(Context context){
        this(context, null);
    }

    public BookHorizontalView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public BookHorizontalView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView(){
        // Passing this as the root attaches the layout's children to this view, so ButterKnife
        // finds the bound ids inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.book_horizontal_layout, this);
        ButterKnife.bind(this, view);
    }

    public void setCoverImage(String coverImageStr){
        ImageLoaderUtils.displayImageForIv(coverImage, coverImageStr);
    }

    public void setBookName(String bookNameString){
        setText(bookName, bookNameString);
    }

    /**
     * TextUtils.isEmpty treats null and an empty string alike, so either one collapses the
     * TextView with GONE; a later non-empty value makes it VISIBLE again.
     */
    private void setText(TextView textView, String text){
        if(TextUtils.isEmpty(text)){
            textView.setVisibility(GONE);
        }else{
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        }
    }

    public void setAuthor(String authorString){
        setText(author, authorString);
    }

    public void setPublisher(String publisherString){
        setText(publisher, publisherString);
    }

    /**
     * Same as setOnClickListener, so the whole row is the click target.
     */
    public void setClickListener(OnClickListener clickListener){
        setOnClickListener(clickListener);
    }
}
