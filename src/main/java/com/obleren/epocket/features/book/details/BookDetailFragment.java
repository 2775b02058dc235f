/*
 * Shows one book's detail page: cover, titles, author, prices, publishing data, purchase and VIP
 * state, related books and a download button whose state decides what a tap does. It is the View
 * side of BookDetailContract. setPresenter must supply the presenter before onViewCreated, which
 * starts it. It is started again on pull-to-refresh, on a network-error retry and on login,
 * registration and payment broadcasts, and it answers through showBookDetail, showFav,
 * showBuyRelatedBooks, showLoading and hideLoading. showBookDetail caches the bean and its book
 * info in mCurrentBookDetail and mBookDetailInfo, and the favourite, VIP, download and catalog
 * handlers read those caches. onDestroyView destroys the presenter and then unbinds the views.
 */
package com.obleren.epocket.features.book.details;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Drarorel.R;
import com.AlvaTor.CheckInternet;
import com.Dordara.Book.BookDirActivity;
import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.share.SocialShareUtil;
import com.Dordara.util.StringUtils;
import com.Dordara.view.ContentLoadingProgressDialog;
import com.welveza.usercenter.utils.StringUtil;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.constants.IntentConstants;
import com.obleren.epocket.features.book.BookIntroduceBean;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.buy.purchase.BookPaidShare;
import com.obleren.epocket.features.book.buy.vip.OpenVIPActivity;
import com.obleren.epocket.features.book.dialog.BookShareDialog;
import com.obleren.epocket.features.book.dialog.ShareGetFreeBookDialog;
import com.obleren.epocket.features.book.download.BookDownloadProgressBar;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.StatisticsUtil;
import com.obleren.epocket.utils.TextViewUtils;

import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class BookDetailFragment extends EPocketBaseFragment implements BookDetailContract.View {

    /**
     * The bound fields are filled by ButterKnife.bind when the view is created and set to null by
     * ButterKnife.unbind in onDestroyView, so they are valid only between those two points.
     */
    @Bind(R.id.iv_book_image)
    ImageView ivBookImage;
    @Bind(R.id.tv_book_name)
    TextView tvBookName;
    @Bind(R.id.tv_book_author)
    TextView tvBookAuthor;
    @Bind(R.id.tv_book_origin_price)
    TextView tvBookOrignPrice;
    /**
     * Despite its name this field is bound to tv_book_publisher. showBookDetail writes the
     * formatted current price and credits into it.
     */
    @Bind(R.id.tv_book_publisher)
    TextView tvBookPrice;
    @Bind(R.id.pb_book_download)
    BookDownloadProgressBar pbDownloadBook;
    @Bind(R.id.tv_pay_notice)
    TextView tvPayNotice;
    @Bind(R.id.tv_book_introduce)
    TextView tvBookIntroduce;
    @Bind(R.id.layout_book_introduce)
    LinearLayout layoutBookIntroduce;
    @Bind(R.id.tv_book_copywriter)
    TextView tvBookCopywriter;
    @Bind(R.id.tv_book_translator)
    TextView tvBookTranslator;
    @Bind(R.id.tv_book_publish_date)
    TextView tvBookPublishDate;
    @Bind(R.id.tv_book_number)
    TextView tvBookNumber;
    @Bind(R.id.tv_book_words_count)
    TextView tvBookWordsCount;
    @Bind(R.id.tv_book_file_size)
    TextView tvBookFileSize;
    @Bind(R.id.panel_show_feedback)
    RelativeLayout panelShowFeedback;
    @Bind(R.id.layout_swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.panel_main_detail)
    ScrollView panelMainDetail;
    @Bind(R.id.panel_show_book_catalog)
    View panelShowBookCatalog;
    @Bind(R.id.tv_detail_fav)
    TextView tvBookFav;

    @Bind(R.id.rv)
    RecyclerView recyclerView;
    @Bind(R.id.relative_books_layout)
    LinearLayout relativeBooksLayout;
    @Bind(R.id.rootview)
    View mRootView;
    @Bind(R.id.panel_bottom)
    View mBottomView;
    @Bind(R.id.tv_vip_notice_desc)
    TextView tvVipNoticeDesc;
    @Bind(R.id.tv_vip_notice_promotion)
    TextView tvVipNoticePromotion;
    @Bind(R.id.layout_vip_notice)
    LinearLayout layoutVipNotice;
    /**
     * A container, not a text view. showBookDetail shows either it or tvPaidTips, never both.
     */
    @Bind(R.id.tv_pre_pay_price_info)
    LinearLayout tvPrePayPriceInfo;
    @Bind(R.id.tv_paid_tips)
    TextView tvPaidTips;
    /**
     * Created lazily on the first showLoading and reused afterwards.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Must be set before onViewCreated, which calls start on it without a null check.
     */
    private BookDetailContract.Presenter mPresenter;
    /**
     * Both caches stay null until showBookDetail renders a bean with a non-null book. They keep
     * the last rendered values, which the click handlers read at click time.
     */
    private BookDetailInfo mBookDetailInfo;
    private BookDetailBean mCurrentBookDetail;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and bound right away, so the fields are usable as soon as the
        // content view exists.
        View contentView = inflater.inflate(R.layout.fragment_book_detail, null);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    public static BookDetailFragment newInstance() {
        return new BookDetailFragment();
    }

    public BookDetailFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds again against the root view returned by the base class. Fields found there are
        // simply reassigned.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first load. The presenter calls back into the show and hide methods below.
        mPresenter.start();
        swipeRefreshLayout.setColorSchemeResources(R.color.pull_refresh_color_1, R.color.pull_refresh_color_2,
                R.color.pull_refresh_color_3);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.start();
            }
        });

        // A new CompositeSubscription is made each time the view is created, so the broadcast
        // subscription below belongs to this view instance.
        subscriptionList = new CompositeSubscription();
        // reload whenever login, registration or payment state changes
        subscriptionList.add(RxLocalBroadReceiver
                .fromBroadcast(getActivity(), IntentConstants.ACTION_LOGIN_STATUS_CHANGED,
                        "com.Aprocotforest.ACTION_LOGIN_OUT",
                        "com.TeldeRex.registcompletion",
                        "xsl.epocket.vip.PAYED",
                        "xsl.epocket.book.PAYED")
                .subscribe(new Action1<RxLocalBroadReceiver.IntentWithContext>() {
                    @Override
                    public void call(RxLocalBroadReceiver.IntentWithContext intentWithContext) {
                        // Any of the listed actions triggers a full reload, so the favourite,
                        // purchase and VIP parts of the page reflect the new account state.
                        mPresenter.start();
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is destroyed before unbind nulls the bound fields. Any view callback
        // arriving after unbind would find those fields null.
        mPresenter.destroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        // Handles three event kinds. A change in the share-for-free-book state makes the download
        // bar recompute from the cached bean. A book deletion event re-renders the cached bean,
        // which does nothing if no bean has been shown yet. A BookPaidShare opens the share dialog
        // and requires the host to be a BaseActivity.
        if (event.getData() instanceof EPocketConfigRepository.ShareGetFreeBookState) {
            pbDownloadBook.setBookDetailBean(mCurrentBookDetail);
        } else if ("EVENT_DEL_BOOK".equals(event.getEventName())) {
            showBookDetail(mCurrentBookDetail);
        } else if (event.getData() instanceof BookPaidShare) {
            BookPaidShare bookPaidShare = (BookPaidShare) event.getData();
            BookShareDialog.show(((BaseActivity) getActivity()), bookPaidShare);
        }
    }

    @Override
    public Context context() {
        return getActivity();
    }

    @Override
    public void showFav(boolean isFav) {
        // Chooses between the two collect icons by isFav and draws the chosen icon to the left of
        // the text.
        Drawable dFav = getResources().getDrawable(isFav ? R.drawable.icon_collect_toolsbar_p : R.drawable.icon_collect_toolsbar_n);
        tvBookFav.setCompoundDrawablesWithIntrinsicBounds(dFav, null, null, null);
    }

    @OnClick(R.id.tv_detail_fav)
    void onBookFavClicked() {
        // A logged-out user gets the login dialog, and the login-box source is recorded first. A
        // logged-in user is tracked, and the favourite is toggled only once a detail has been
        // rendered.
        if (!UserRepository.getInstance().isLogin()) {
            Analyzer.currentSourceForLoginBox = "图书详情页";
            EpocketUserManageConstantDialog.unLoginNewDialog(getActivity(), "注册或登录账户，即可妥善保存收藏数据，并且多设备同步，轻松查阅。");
        } else {
            StatisticsUtil.UMStatistics(getContext(), "图书购买之图书收藏");
            if (mCurrentBookDetail != null) {
                mPresenter.toggleFavStatus();
            }
        }
    }

    @OnClick(R.id.tv_detail_share)
    void onBookShareClicked() {
        // Does nothing until a detail has been rendered. The id and Chinese title come from the
        // presenter's book info, not from mBookDetailInfo, and the literal 9 is passed unchanged
        // to shareContent.
        if (mCurrentBookDetail != null) {
            StatisticsUtil.UMStatistics(getActivity(), "内容页工具栏购买图书页面分享");
            new SocialShareUtil(getActivity())
                    .shareContent(9, mPresenter.getBookDetailInfo().getId(), mPresenter.getBookDetailInfo().getCnTitle());
        }
    }

    @OnClick(R.id.layout_vip_notice)
    public void onVipNoticeClicked() {
        // Reads mBookDetailInfo and mCurrentBookDetail without null checks, so it relies on
        // showBookDetail having run. A bought book opens the VIP page without book info; otherwise
        // the book info is passed along.
        Analyzer.trackClickForBookDetailPageBuyButton(mBookDetailInfo.getId(), BookUtil.getBookName(mBookDetailInfo.getCnTitle(), mBookDetailInfo.getEnTitle()));

        if (BookUtil.haveBoughtBook(mCurrentBookDetail.getBuyStatus())) {
            OpenVIPActivity.go(getActivity());
        } else {
            OpenVIPActivity.go(getActivity(), mBookDetailInfo);
        }
    }

    public BookDetailContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void showBookDetail(BookDetailBean bookDetailBean) {
        // With a null bean or a null book nothing changes, including the caches, so the page keeps
        // showing the previous book.
        if (bookDetailBean == null || bookDetailBean.getBookVo() == null) {
            return;
        }
        // If the fragment has no activity the whole render is skipped, again leaving the caches
        // untouched.
        BookDetailsActivity holdAct = (BookDetailsActivity) getActivity();
        if (holdAct != null) {
            showFav(bookDetailBean.isCollectStatus());
            mCurrentBookDetail = bookDetailBean;
            mBookDetailInfo = bookDetailBean.getBookVo();
            // Each optional field below follows one rule: an empty value hides its view and a
            // non-empty value shows it with formatted text.
            if (!TextUtils.isEmpty(mBookDetailInfo.getIntroduce())) {
                layoutBookIntroduce.setVisibility(View.VISIBLE);
                tvBookIntroduce.setText(mBookDetailInfo.getIntroduce());
            } else {
                layoutBookIntroduce.setVisibility(View.GONE);
            }
            ImageLoaderUtils.displayImageForIv(ivBookImage, mBookDetailInfo.getCoverImage(), ImageLoaderUtils.ImageType.ImageTypeBook);

            tvBookName.setText(mBookDetailInfo.getCnTitle());

            // Joins the writing type and the author with ": ". For example, a writing type of
            // "Author" and an author of "Li" give "Author: Li".
            tvBookAuthor.setText(mBookDetailInfo.getWriteType() + ": " + mBookDetailInfo.getAuthor());
            if (TextUtils.isEmpty(mBookDetailInfo.getOrgPrice())) {
                tvBookOrignPrice.setVisibility(View.GONE);
            } else {
                tvBookOrignPrice.setVisibility(View.VISIBLE);
                // The original price is formatted through a string resource and then shown with a
                // strikethrough, next to the current price.
                String originalPrice = getString(R.string.original_price, mBookDetailInfo.getOrgPrice());
                tvBookOrignPrice.setText(StringUtils.getStrikethroughLine(originalPrice));
            }
            if (TextUtils.isEmpty(mBookDetailInfo.getPress())) {
                tvBookCopywriter.setVisibility(View.GONE);
            } else {
                tvBookCopywriter.setVisibility(View.VISIBLE);
                tvBookCopywriter.setText(getString(R.string.tv_book_copywriter, mBookDetailInfo.getPress()));
            }
            //  出版日期
            if (TextUtils.isEmpty(mBookDetailInfo.getBookPrintDate())) {
                tvBookPublishDate.setVisibility(View.GONE);
            } else {
                tvBookPublishDate.setVisibility(View.VISIBLE);
                tvBookPublishDate.setText(getString(R.string.tv_book_publish_date, mBookDetailInfo.getBookPrintDate()));
            }
            // isbn
            if (TextUtils.isEmpty(mBookDetailInfo.getIsbn())) {
                tvBookNumber.setVisibility(View.GONE);
            } else {
                tvBookNumber.setVisibility(View.VISIBLE);
                tvBookNumber.setText(getString(R.string.tv_book_isbn, mBookDetailInfo.getIsbn()));
            }
            // 字数
            if (TextUtils.isEmpty(mBookDetailInfo.getWordCount())) {
                tvBookWordsCount.setVisibility(View.GONE);
            } else {
                tvBookWordsCount.setVisibility(View.VISIBLE);
                // The word count gets "万" appended before formatting. For example, a count of "12"
                // becomes "12万" inside the resource text.
                tvBookWordsCount.setText(getString(R.string.tv_book_words_count, mBookDetailInfo.getWordCount() + "万"));
            }
            // A non-empty tip means the book is bought or the user is a VIP. In that case the
            // price block is hidden and the tip shown; otherwise the price block is shown with the
            // current price and credits.
            String paidTips = getPaidTips(bookDetailBean);
            // 已购买,已开通畅读VIP
            if (!TextUtils.isEmpty(paidTips)) {
                tvPrePayPriceInfo.setVisibility(View.GONE);
                tvPaidTips.setVisibility(View.VISIBLE);
                tvPaidTips.setText(paidTips);
            } else {
                //00元 或 00冰芽
                tvPrePayPriceInfo.setVisibility(View.VISIBLE);
                tvPaidTips.setVisibility(View.GONE);

                String cuPrice = mBookDetailInfo.getCuPrice();
                int credits = mBookDetailInfo.getCredits();
                // The resource format takes the price string and the integer credits as its two
                // arguments.
                tvBookPrice.setText(getString(R.string.tv_book_price, cuPrice, credits));
                tvBookPrice.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(mBookDetailInfo.getTranslator())) {
                tvBookTranslator.setVisibility(View.GONE);
            } else {
                tvBookTranslator.setVisibility(View.VISIBLE);
                // The translator is shown as its raw value, without a resource format.
                tvBookTranslator.setText(mBookDetailInfo.getTranslator());
            }

            if (TextUtils.isEmpty(mBookDetailInfo.getSize())) {
                tvBookFileSize.setVisibility(View.GONE);
            } else {
                tvBookFileSize.setVisibility(View.VISIBLE);
                tvBookFileSize.setText(getString(R.string.tv_book_file_size, mBookDetailInfo.getSize()));
            }
            BookDetailBean.VipSaleNotice vipSaleNotice = mCurrentBookDetail.getVipSaleNotice();
            // With no VIP sale notice the whole notice row is hidden. Otherwise the promotion and
            // description are each passed to TextViewUtils.setTextAndVisibility.
            if (vipSaleNotice == null) {
                layoutVipNotice.setVisibility(View.GONE);
            } else {
                layoutVipNotice.setVisibility(View.VISIBLE);
                TextViewUtils.setTextAndVisibility(tvVipNoticePromotion, vipSaleNotice.getPromotion());
                TextViewUtils.setTextAndVisibility(tvVipNoticeDesc, vipSaleNotice.getDesc());
            }

            // The listeners are replaced on every render. Because they read the cached fields when
            // clicked, they always act on the latest rendered book.
            panelShowFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When offline, only the network dialog appears. When online, the feedback
                    // screen opens with prefilled text.
                    if (!CheckInternet.getInstance(getActivity()).checkInternet()) {
                        CheckInternet.netDialog(getActivity());
                    } else {
                        IntentUtil.goFeedBackAct(getActivity(), "我还想要看这些书：", true);
                    }
                }
            });
            panelShowBookCatalog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(BookDirActivity.getStartIntent(getActivity(),
                            BookUtil.getBookName(mBookDetailInfo.getCnTitle(), mBookDetailInfo.getEnTitle()), mCurrentBookDetail.getBookDir()));
                }
            });

            // The download bar takes the bean to work out its ProgressState, which
            // buyOrDownloadBook reads when the bar is tapped.
            pbDownloadBook.setBookDetailBean(bookDetailBean);
            pbDownloadBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyOrDownloadBook();
                }
            });
            // Every render, including reloads after refresh or broadcasts, scrolls the page back
            // to the top.
            panelMainDetail.fullScroll(ScrollView.FOCUS_UP);


        }
    }

    /**
     * Bought takes precedence over VIP. A book that is bought while the user is also a VIP returns
     * the first label. Neither state returns an empty string, which makes showBookDetail show the
     * price block.
     */
    private String getPaidTips(BookDetailBean bookDetailBean) {
        int buyStatus = bookDetailBean.getBuyStatus();
        int vipStatus = bookDetailBean.getVipStatus();
        return BookUtil.haveBoughtBook(buyStatus)
                ? "已购买"
                : (BookUtil.isVIP(vipStatus)
                        ? "已开通畅读VIP"
                        : StringUtil.EMPTY_STRING);
    }

    @Override
    public void showBuyRelatedBooks(final List<BookIntroduceBean> books) {
        // The adapter keeps the given list, and the click handler indexes into that same list. The
        // tapped book opens in a new detail activity, tagged with a fixed source string.
        GalleryAdapter adapter = new GalleryAdapter(books);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                BookIntroduceBean bookIntroduceBean = books.get(position);
                String bookId = String.valueOf(bookIntroduceBean.getId());
                getActivity().startActivity(
                        BookDetailsActivity.getStartIntent(getActivity(), bookId, "图书推荐"));
            }
        });
        recyclerView.setAdapter(adapter);
        // Laid out horizontally. The section becomes visible only once an adapter is set.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        relativeBooksLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBuyRelatedBooks() {
        relativeBooksLayout.setVisibility(View.GONE);
    }

    @Override
    public void startBuyBook() {
        // Reads mCurrentBookDetail without a null check. A bought book is downloaded; otherwise
        // the VIP page opens with the book info.
        if (BookUtil.haveBoughtBook(mCurrentBookDetail.getBuyStatus())) {
            BookUtil.downloadBook(getActivity(), mBookDetailInfo);
        } else {
            OpenVIPActivity.go(getActivity(), mBookDetailInfo);
        }
    }

    @Override
    public void showShareTipsWindow(BookDetailInfo bookDetailInfo) {

    }

    private void buyOrDownloadBook() {
        // Each tap dispatches on the bar's current state. DOWNLOADING and PENDING pause the task,
        // OPEN_BOOK opens the local book, SHARE_AND_GET_FREE_BOOK shows the share dialog, and
        // BUY_BOOK tracks the click and goes through startBuyBook.
        BookDownloadProgressBar.ProgressState currentState = pbDownloadBook.getBookState();

        if (currentState == BookDownloadProgressBar.ProgressState.OPEN_BOOK) {
            BookUtil.openBook(getActivity(), mBookDetailInfo);
        } else if (currentState == BookDownloadProgressBar.ProgressState.SHARE_AND_GET_FREE_BOOK) {
            Analyzer.trackEPocketClick("object_id", "detail.share.chucheng");
            ShareGetFreeBookDialog.newInstance().show(getFragmentManager());
        } else if (currentState == BookDownloadProgressBar.ProgressState.DOWNLOADING || currentState == BookDownloadProgressBar.ProgressState.PENDING) {
            // The download task is keyed by the book id as a string together with the book item
            // type.
            DownloaderTaskManager.getInstance().pause(String.valueOf(mBookDetailInfo.getId()), DownloaderTaskManager.ITEM_TYPE_BOOK);
        } else if (currentState == BookDownloadProgressBar.ProgressState.FREE_BOOK_AFTER_SHARED) {
            BookUtil.downloadBook(getActivity(), mBookDetailInfo);
        } else if (currentState == BookDownloadProgressBar.ProgressState.RESUME_DOWNLOAD) {
            StatisticsUtil.UMStatistics(getActivity(), "图书分享获取图书");
            BookUtil.downloadBook(getActivity(), mBookDetailInfo);
        } else if (currentState == BookDownloadProgressBar.ProgressState.BUY_BOOK) {
            Analyzer.trackClickForBookDetailPageBuyButton(mBookDetailInfo.getId(), BookUtil.getBookName(mBookDetailInfo.getCnTitle(), mBookDetailInfo.getEnTitle()));
            startBuyBook();
        } else {
            // Any state not matched above downloads directly. The book's charge type is first set
            // to single if it was bought, or to VIP otherwise.
            if (BookUtil.haveBoughtBook(mCurrentBookDetail.getBuyStatus())) {
                mBookDetailInfo.setChargeTypeSingle();
            } else {
                mBookDetailInfo.setChargeTypeVip();
            }
            BookUtil.downloadBook(getActivity(), mBookDetailInfo);
        }
    }


    @Override
    public void showNetworkErrorView() {
        showNetworkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying restarts the presenter, the same as a pull-to-refresh.
                mPresenter.start();
            }
        });
    }

    @Override
    public void showLoading() {
        // The dialog is created once and then shown again on later calls.
        if (mProgressDialog == null) {
            mProgressDialog = ContentLoadingProgressDialog.show(getActivity(), null, "处理中...", false, false);
        }
        mProgressDialog.show();
    }

    @Override
    public void hideLoading() {
        // Also stops the pull-to-refresh spinner, since both refresh loads and dialog loads end
        // here.
        swipeRefreshLayout.setRefreshing(false);
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    @Override
    public void showLoadMoreError() {

    }

    @Override
    public void setPresenter(BookDetailContract.Presenter presenter) {
        // Must be called before the view is created, because onViewCreated starts this presenter.
        mPresenter = presenter;
    }


    /**
     * Reports the adapter position of a tapped related book.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Shows related books as cover and Chinese title cells. It holds the caller's list, and
     * getItemCount reads that list's size.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryHolder> {

        private List<BookIntroduceBean> mDatas;

        private OnItemClickListener mOnItemClickListener;

        public GalleryAdapter(List<BookIntroduceBean> datats) {
            mDatas = datats;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        @Override
        public GalleryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_gallery_item, parent, false);
            GalleryHolder holder = new GalleryHolder(view);
            // The holder's two views are looked up once here and reused on every bind.
            holder.itemText = (TextView) view.findViewById(R.id.item_text);
            holder.itemImage = (ImageView) view.findViewById(R.id.item_image);

            return holder;
        }

        @Override
        public void onBindViewHolder(final GalleryHolder holder, final int position) {
            BookIntroduceBean bookIntroduceBean = mDatas.get(position);
            holder.itemText.setText(bookIntroduceBean.getCnTitle());
            ImageLoaderUtils.displayImageForIv(holder.itemImage, bookIntroduceBean.getCoverImage(), ImageLoaderUtils.ImageType.ImageTypeBook);
            // The listener is attached only if it was set before binding. It reports the position
            // captured at bind time.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }


        public class GalleryHolder extends RecyclerView.ViewHolder {
            TextView itemText;
            ImageView itemImage;

            public GalleryHolder(View itemView) {
                super(itemView);
            }
        }
    }

}
