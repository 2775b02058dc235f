/*
 * Shows the book home screen and fills its sections from a presenter through the
 * BookRecommendationContract view callbacks. onCreate installs a BookRecommendationPresenter,
 * builds the layout and header listeners, and then starts the presenter, which reports results by
 * calling the show and hide methods here; pull-to-refresh asks it to reload. Each section pairs a
 * CategoryHeader with a container. Its show method clears the container and rebuilds it from a
 * list, sizing items from the screen width, while its hide method sets the views to GONE. Taps
 * record an analytics click and then open book details, a category, ranking, VIP, login or
 * register screen.
 */
package com.obleren.epocket.features.book.recommendation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.Space;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.Drarorel.R;
import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.util.ScreenUtils;
import com.nex3z.flowlayout.FlowLayout;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.buy.vip.OpenVIPActivity;
import com.obleren.epocket.features.book.category.BookCategoryActivity;
import com.obleren.epocket.features.book.category.BookTypeBean;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.book.mybook.MyBookActivity;
import com.obleren.epocket.features.book.top.BookTopActivity;
import com.obleren.epocket.features.homepage.feed.block.data.Category;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.CategoryUtil;
import com.obleren.epocket.widget.CategoryHeader;

import java.util.List;
import java.util.Locale;

/**
 * 书城首页
 */

public class BookRecommendationActivity extends EPocketBaseActivity implements BookRecommendationContract.View {
    private static final int RECENT_READ_LIMIT = 3;

    /**
     * This is the gap in dp between tags in both flow layouts. It is converted to pixels on each
     * use and subtracted twice when sizing three tags per row.
     */
    private static final int ROW_SPACING = 15;

    /**
     * These fields are the ones the companion ViewBinder assigns, so they are null until it has
     * bound this activity.
     */
    @Bind(R.id.container)
    SwipeRefreshLayout container;
    @Bind(R.id.hot_read_books_container)
    GridLayout hotBooksContainer;
    @Bind(R.id.department_hot_header)
    CategoryHeader hotBooksHeader;
    @Bind(R.id.my_book_header)
    CategoryHeader myBooksHeader;
    @Bind(R.id.department_header)
    CategoryHeader departmentHeader;
    @Bind(R.id.new_books_header)
    CategoryHeader newBooksHeader;
    @Bind(R.id.more_books_header)
    CategoryHeader moreBooksHeader;
    @Bind(R.id.book_types_header)
    CategoryHeader bookTypesHeader;
    @Bind(R.id.my_book_container)
    LinearLayout myBooksContainer;
    @Bind(R.id.department_container)
    FlowLayout departmentContainer;
    @Bind(R.id.more_books_container)
    LinearLayout moreBooksContainer;
    @Bind(R.id.new_books_container)
    LinearLayout newBooksContainer;
    @Bind(R.id.book_types_container)
    FlowLayout bookTypesContainer;
    private BookRecommendationContract.Presenter presenter;
    /**
     * This is the horizontal padding in pixels for tags built by assembleTag. The two tag-showing
     * methods set it just before their loops, so it stays 0 if assembleTag were called before
     * either of them.
     */
    private int padding;

    /**
     * Starts this screen from any context without extras. The page-view event is sent only when
     * fromPage is neither null nor empty.
     */
    public static void go(Context context, String fromPage) {
        if (!TextUtils.isEmpty(fromPage)) {
            Analyzer.trackPageView("page", fromPage);
        }
        context.startActivity(new Intent(context, BookRecommendationActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is set before initView and started after it. That way the refresh and
        // header listeners have a presenter to call, and the bound views exist before start runs.
        setPresenter(new BookRecommendationPresenter(this, this));
        initView();
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its work once the screen is destroyed.
        presenter.destroy();
    }

    private void initView() {
        setContentView(R.layout.activity_book_recommend);
        setMyTitle("图书");
        // Pull-to-refresh reloads with true. The spinner itself is turned on and off through
        // showLoading and hideLoading.
        container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadData(true);
            }
        });
        myBooksHeader.setRightActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analyzer.trackClick("page", "图书首页", "type", "我的图书",
                        "description", "查看更多");
                v.getContext().startActivity(new Intent(v.getContext(), MyBookActivity.class));
            }
        });
        departmentHeader.setRightActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analyzer.trackClick("page", "图书首页", "type", "专科查找",
                        "description", "查看更多");
                // The header action stores the user's current category and opens the category
                // screen with true. A tapped department tag instead stores that tag's own
                // category.
                Category category = presenter.getUserCurrentCategory();
                CategoryUtil.storeCategory(category);
                BookCategoryActivity.go(v.getContext(), true);
            }
        });
        hotBooksHeader.setRightActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analyzer.trackClick("page", "图书首页", "type", "热读",
                        "description", "查看更多");
                // The title read here is the one setCategoryInfo wrote, so the ranking screen
                // receives the department-prefixed heading.
                String title = hotBooksHeader.getTitleText();
                BookTopActivity.goHotTop(v.getContext(), title);
            }
        });
        newBooksHeader.setRightActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analyzer.trackClick("page", "图书首页", "type", "新书上线",
                        "description", "查看更多");
                String title = newBooksHeader.getTitleText();
                BookTopActivity.goNewTop(v.getContext(), title);
            }
        });
        moreBooksHeader.setRightActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Analyzer.trackClick("page", "图书首页", "type", "医生还在看",
                        "description", "查看更多");
                String title = moreBooksHeader.getTitleText();
                BookTopActivity.goMoreBooksTop(v.getContext(), title);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu whose search item is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_drug_category_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsume = false;
        int itemid = item.getItemId();
        // Only the search item is consumed here; any other item goes to the base activity.
        if (itemid == R.id.action_search) {
            isConsume = true;
            SearchTabActivity.showSearch(this, MenuCategory.MENU_CATEGORY_BOOK, "图书首页");
        } else {
            isConsume = super.onOptionsItemSelected(item);
        }
        return isConsume;
    }

    @Override
    public void showNetworkErrorView() {

    }

    @Override
    public void showLoading() {
        // The SwipeRefreshLayout spinner serves as the loading indicator for both the first load
        // and pull refresh.
        container.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        container.setRefreshing(false);
    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void showLoadMoreError() {

    }

    @Override
    public void setPresenter(BookRecommendationContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void recentReadBookShowNotLogin() {
        // The not-logged-in and empty states each replace the row with one centered text in
        // vertical orientation, which undoes the horizontal layout used for book cards.
        myBooksContainer.removeAllViews();
        myBooksContainer.setOrientation(LinearLayout.VERTICAL);
        TextView virtualSpace = getMyRecentBookUnLoginView();
        myBooksContainer.addView(virtualSpace);
    }

    @Override
    public void recentReadBookShowEmptyView() {
        myBooksContainer.removeAllViews();
        myBooksContainer.setOrientation(LinearLayout.VERTICAL);
        TextView virtualSpace = new TextView(this);
        virtualSpace.setTextColor(getResources().getColor(R.color.textColor_gray));
        virtualSpace.setGravity(Gravity.CENTER);
        virtualSpace.setTextSize(16);
        virtualSpace.setText("书山有路勤为径");
        myBooksContainer.addView(virtualSpace);
    }

    @Override
    public void recentReadBookShowData(List<BookDetailInfo> bookDetailInfoList, boolean vip) {
        // Example with a 1080 px container: unitWidth is 135, a card is 270 wide and 135*4*5/7 =
        // 385 high, and a spacer is 135 wide. Three cards and two spacers therefore use exactly
        // the eight units.
        myBooksContainer.setOrientation(LinearLayout.HORIZONTAL);
        myBooksContainer.removeAllViews();
        Point screenSize = ScreenUtils.getScreenSize(this);
        // The width comes from the screen size minus the container's side padding, so sizing does
        // not have to wait for a layout pass.
        int containerWidth = screenSize.x - myBooksContainer.getPaddingLeft() - myBooksContainer.getPaddingRight();
        int unitWidth = containerWidth / 8;
        int unitSpacing = unitWidth;
        int cardWidth = unitWidth * 2;
        int cardHeight = unitWidth * 4 * 5 / 7;
        LinearLayout.LayoutParams spaceIcon = new LinearLayout.LayoutParams(unitSpacing, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
        for (int i = 0; i < bookDetailInfoList.size(); i++) {
            // Spacers go only between cards, never before the first one.
            if (i > 0) {
                Space space = new Space(this);
                myBooksContainer.addView(space, spaceIcon);
            }
            final BookDetailInfo bookDetailInfo = bookDetailInfoList.get(i);
            boolean vipBook = false;
            // A book is shown locked only when its charge type is 1 and the user is not VIP. A VIP
            // user, or any other charge type, gets a card that opens the book.
            if (bookDetailInfo.getChargeType() == 1) {
                if (!vip) {
                    vipBook = true;
                } else {
                    vipBook = false;
                }
            }
            Log.d(TAG, "recentReadBookShowData: " + vipBook);
            // Copied into a final local so the click listener can read it. Tapping a locked card
            // opens the VIP screen instead of the book.
            final boolean isBookExpired = vipBook;
            BookVerticalView bookView = BookVerticalView.create(this,
                    String.valueOf(bookDetailInfo.getId()),
                    bookDetailInfo.getCnTitle(),
                    bookDetailInfo.getCoverImage(),
                    vipBook);
            // One RelativeLayout params object sizes the cover image of every card in the row.
            bookView.findViewById(R.id.image_book_cover_card).setLayoutParams(iconLayoutParams);
            bookView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analyzer.trackClick("page", "图书首页", "type", "我的图书");
                    if (!isBookExpired) {
                        BookUtil.openBook(BookRecommendationActivity.this, bookDetailInfo);
                    } else {
                        OpenVIPActivity.go(BookRecommendationActivity.this);
                    }
                }
            });
            myBooksContainer.addView(bookView);
        }
    }

    @Override
    public void showRecommendDepartments(List<Category> categories) {
        setViewsVisibility(View.VISIBLE, departmentHeader, departmentContainer);
        departmentContainer.removeAllViews();
        // Each tag gets the container width minus two gaps, split three ways, so three tags fit
        // per row. For example, a 1000 px container with a 15 dp gap at density 3 (45 px) gives
        // (1000 - 90) / 3 = 303 px per tag, 32 dp high.
        departmentContainer.setChildSpacing(ScreenUtils.dpToPxInt(this, ROW_SPACING));
        int unitHeight = ScreenUtils.dpToPxInt(this, 32);
        int screenWidth = ScreenUtils.getScreenSize(this).x;
        int containerWidth = screenWidth - departmentContainer.getPaddingLeft() - departmentContainer.getPaddingRight();
        int itemWidth = (containerWidth - ScreenUtils.dpToPxInt(this, ROW_SPACING) * 2) / 3;
        padding = ScreenUtils.dpToPxInt(this, 5);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, unitHeight);
        for (final Category tag : categories) {
            String department;
            // The label prefers the second-level name, falls back to the first-level name, and is
            // empty when both are null.
            if (tag.getSecondLevel() == null) {
                if (tag.getFirstLevel() == null) {
                    department = "";
                } else {
                    department = tag.getFirstLevel().getName();
                }
            } else {
                department = tag.getSecondLevel().getName();
            }
            TextView departmentView = assembleTag(department, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analyzer.trackClick("page", "图书首页", "type", "专科查找");
                    // Stores the tapped category itself, unlike the header action, which stores
                    // the user's current one.
                    CategoryUtil.storeCategory(tag);
                    BookCategoryActivity.go(v.getContext());
                }
            });
            departmentContainer.addView(departmentView, params);
        }
    }

    @Override
    public void hideRecommendDepartments() {
        departmentContainer.setVisibility(View.GONE);
        departmentHeader.setVisibility(View.GONE);
    }

    @Override
    public void showHotReadBooks(List<BookDetailInfo> bookInfoList) {
        setViewsVisibility(View.VISIBLE, hotBooksContainer, hotBooksHeader);
        hotBooksContainer.removeAllViews();
        // Eight columns hold three books per row. Each book spans two columns, and a one-column
        // spacer sits before the second and third book: 2+1+2+1+2 = 8.
        hotBooksContainer.setColumnCount(8);
        final Point screenSize = ScreenUtils.getScreenSize(this);
        int containerWidth = screenSize.x - hotBooksContainer.getPaddingLeft() - hotBooksContainer.getPaddingRight();
        int unitWidth = containerWidth / 8;
        int cardWidth = unitWidth * 2;
        int cardHeight = unitWidth * 4 * 5 / 7;
        // This is a linear cell index across the grid; the column is position % 8 and the row is
        // position / 8.
        int position = 0;
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(cardWidth, cardHeight);

        for (int i = 0; i < bookInfoList.size(); i++) {
            final BookDetailInfo book = bookInfoList.get(i);
            // A null entry stops the build. Books already added stay, and requestLayout is
            // skipped.
            if (book == null) {
                return;
            }
            // Trace: i=0 puts a book at columns 0-1 and position becomes 2. i=1 adds a spacer at 2
            // and a book at 3-4, giving position 5. i=2 adds a spacer at 5 and a book at 6-7,
            // giving position 8. At i=3, i % 3 is 0, so there is no spacer and the book starts row
            // 1 at column 0.
            if (i % 3 > 0) {
                GridLayout.LayoutParams spacingParams = getLayoutParams(position % 8, 1, position / 8);
                Space space = new Space(this);
                // The spacer is fixed to one unit, so each spacer column is one eighth of the
                // usable width.
                spacingParams.width = unitWidth;
                hotBooksContainer.addView(space, spacingParams);
                position++;
            }
            // Hot-read cards are never shown locked. Tapping one opens book details with the home
            // page label as source.
            BookVerticalView bookView = BookVerticalView.create(this,
                    String.valueOf(book.getId()),
                    book.getCnTitle(),
                    book.getCoverImage(),
                    false);
            bookView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analyzer.trackClick("page", "图书首页", "type", "热读");
                    v.getContext().startActivity(BookDetailsActivity.getStartIntent(v.getContext(),
                            String.valueOf(book.getId()), "图书首页"));
                }
            });
            bookView.findViewById(R.id.image_book_cover_card).setLayoutParams(iconLayoutParams);
            GridLayout.LayoutParams bookParams = getLayoutParams(position % 8, 2, position / 8);
            hotBooksContainer.addView(bookView, bookParams);
            position += 2;
        }
        hotBooksContainer.requestLayout();
    }

    @NonNull
    private GridLayout.LayoutParams getLayoutParams(int columnIndex, int columnSize, int rowIndex) {
        GridLayout.LayoutParams bookParams = new GridLayout.LayoutParams();
        bookParams.columnSpec = GridLayout.spec(columnIndex, columnSize);
        bookParams.rowSpec = GridLayout.spec(rowIndex, 1);
        return bookParams;
    }

    @Override
    public void hideHotReadBooks() {
        setViewsVisibility(View.GONE, hotBooksContainer, hotBooksHeader);
    }

    @Override
    public void hideNewBooks() {
        setViewsVisibility(View.GONE, newBooksContainer, newBooksHeader);
    }

    @Override
    public void showNewBooks(List<BookDetailInfo> bookInfoList) {
        setViewsVisibility(View.VISIBLE, newBooksContainer, newBooksHeader);
        String source = "图书首页";
        addHorizontalBookView(newBooksContainer, bookInfoList, source);
    }

    @Override
    public void showMoreBooks(List<BookDetailInfo> bookInfoList) {
        setViewsVisibility(View.VISIBLE, moreBooksContainer, moreBooksHeader);
        String source = "图书首页";
        addHorizontalBookView(moreBooksContainer, bookInfoList, source);
    }

    @Override
    public void hideMoreBooks() {
        setViewsVisibility(View.GONE, moreBooksHeader, moreBooksContainer);
    }

    @Override
    public void showBookTypes(List<BookTypeBean> typeNames) {
        setViewsVisibility(View.VISIBLE, bookTypesHeader, bookTypesContainer);
        bookTypesContainer.removeAllViews();
        bookTypesContainer.setChildSpacing(ScreenUtils.dpToPxInt(this, ROW_SPACING));
        int unitHeight = ScreenUtils.dpToPxInt(this, 32);
        int screenWidth = ScreenUtils.getScreenSize(this).x;
        int containerWidth = screenWidth - bookTypesContainer.getPaddingLeft() - bookTypesContainer.getPaddingRight();
        int itemWidth = (containerWidth - ScreenUtils.dpToPxInt(this, ROW_SPACING) * 2) / 3;
        // As in showRecommendDepartments, padding must be set here before assembleTag reads it in
        // the loop.
        padding = ScreenUtils.dpToPxInt(this, 5);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, unitHeight);
        for (final BookTypeBean tag : typeNames) {
            TextView departmentView = assembleTag(tag.getTypeName(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analyzer.trackClick("page", "图书首页", "type", "类别查找");
                    // A book-type tag sets its type on the category the presenter returns, stores
                    // that category, and then opens the category screen.
                    Category category = presenter.getUserCurrentCategory();
                    category.setBookType(tag);
                    CategoryUtil.storeCategory(category);
                    BookCategoryActivity.go(v.getContext());
                }
            });
            bookTypesContainer.addView(departmentView, params);
        }
    }

    @Override
    public void setCategoryInfo(String department) {
        // The hot and more headers' click listeners later read these titles back and pass them to
        // the ranking screens.
        moreBooksHeader.setTitle(String.format(Locale.getDefault(), "%s医生还在看", department));
        hotBooksHeader.setTitle(String.format(Locale.getDefault(), "%s热读", department));
    }

    @Override
    public void hideBookTypes() {
        setViewsVisibility(View.GONE, bookTypesHeader, bookTypesContainer);
    }

    @NonNull
    private TextView getMyRecentBookUnLoginView() {
        TextView virtualSpace = new TextView(this);
        virtualSpace.setTextColor(getResources().getColor(R.color.textColor_gray));
        virtualSpace.setGravity(Gravity.CENTER);
        virtualSpace.setTextSize(16);

        final SpannableString spannableString = new SpannableString("注册 或 登录，查阅医学图书");
        ClickableSpan registerSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                UserRepository.getInstance().goToRegisterActivity(BookRecommendationActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.main_color));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan loginSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                UserRepository.getInstance().goToLoginActivity(BookRecommendationActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.main_color));
                ds.setUnderlineText(false);
            }
        };

        // The spans cover the first two characters and characters 5 to 6 of the text, which are
        // the register and login words, each with its own click target.
        spannableString.setSpan(registerSpan, 0, 2, 2);
        spannableString.setSpan(loginSpan, 5, 7, 2);
        virtualSpace.setText(spannableString);
        // The ClickableSpans respond to taps only with LinkMovementMethod set on the TextView.
        virtualSpace.setMovementMethod(LinkMovementMethod.getInstance());
        return virtualSpace;
    }

    private TextView assembleTag(String tagValue, View.OnClickListener onClickListener) {
        TextView departmentView = new TextView(this);
        departmentView.setBackground(getResources().getDrawable(R.color.main_bg_gray));
        departmentView.setTextSize(14);
        departmentView.setTextColor(getResources().getColor(R.color.item_title_color));
        // Keeps the tag to a single line at most 6 ems wide, ending with an ellipsis when the name
        // is longer.
        departmentView.setMaxEms(6);
        departmentView.setMaxLines(1);
        departmentView.setEllipsize(TextUtils.TruncateAt.END);
        departmentView.setGravity(Gravity.CENTER);
        departmentView.setText(tagValue);
        // Uses the padding field, which the calling show method must have set first.
        departmentView.setPadding(padding, 0, padding, 0);
        departmentView.setOnClickListener(onClickListener);
        return departmentView;
    }

    private void addHorizontalBookView(LinearLayout container,
                                       List<BookDetailInfo> bookInfoList,
                                       final String source) {
        container.removeAllViews();
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPxInt(this, 1));
        for (int i = 0; i < bookInfoList.size(); i++) {
            final BookDetailInfo book = bookInfoList.get(i);
            // A null book stops adding rows and skips requestLayout; rows already added stay.
            if (book == null) {
                return;
            }
            if (i > 0) {
                View bookDivider = new View(this);
                bookDivider.setBackgroundColor(getResources().getColor(R.color.main_bg_gray));
                container.addView(bookDivider, itemParams);
            }
            BookHorizontalView bookView = BookHorizontalView.create(this,
                    book.getCoverImage(),
                    book.getCnTitle(),
                    book.getAuthor(),
                    book.getPress());
            bookView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // source serves both as the analytics type and as the source passed to the
                    // details screen.
                    Analyzer.trackClick("page", "图书首页", "type", source);
                    v.getContext().startActivity(BookDetailsActivity.getStartIntent(v.getContext(),
                            String.valueOf(book.getId()), source));
                }
            });
            container.addView(bookView);
        }
        container.requestLayout();
    }

    /**
     * Applies one visibility to every given view, so a header and its container are always shown
     * or hidden together.
     */
    private void setViewsVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }
}
