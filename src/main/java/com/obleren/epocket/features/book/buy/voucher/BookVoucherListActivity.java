/*
 * A screen that lists book vouchers for a chosen book, accepts a typed voucher code, and hands the
 * chosen or cancelled voucher back to its caller as an activity result. onCreate reads the book
 * and the currently selected voucher from the Intent, builds the presenter, adds an input header
 * to the list, and starts the list, whose rows come from presenter.getVoucherList(). The presenter
 * calls back into the view methods to reload the list, show or clear input errors, and report
 * selection. Selecting finishes the screen with RESULT_OK, while cancelling only sets the result
 * and leaves the screen open.
 */
package com.obleren.epocket.features.book.buy.voucher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Drarorel.R;
import com.Dordara.Book.POJO.BookDetailInfo;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.book.recommendation.BookRecommendationActivity;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.widget.lv.XslRefreshListView;

import java.util.List;

import rx.Observable;

/**
 * 兑换券列表
 *
 */
public class BookVoucherListActivity extends EPocketBaseActivity implements BookVoucherListContract.View {

    /**
     * 选中的兑换券
     */
    public static final String EXTRA_SELECTED_BOOK_VOUCHER = "EXTRA_SELECTED_BOOK_VOUCHER";

    /**
     * Read only in onCreate; getStartIntent(Context) sets neither this extra nor the voucher
     * extra, so the presenter then receives null for both.
     */
    private static final String EXTRA_BOOK_INFO = "EXTRA_BOOK_INFO";

    private static final String EXTRA_SELECTED_BOOK_VOUCHER_INFO = "EXTRA_SELECTED_BOOK_VOUCHER_INFO";

    /**
     * 是否取消兑换券的选择
     */
    public static final String EXTRA_IS_CANCEL_SELECTED = "EXTRA_IS_CANCEL_SELECTED";

    @Bind(R.id.listView)
    XslRefreshListView mVoucherLv;

    @Bind(R.id.panel_buy_books)
    LinearLayout panelBuyBooks;


    private BookVoucherListContract.Presenter mPresenter;

    private View mHeaderView;

    private TextView mTvErrorTips;

    private EditText mEtVoucher;

    /**
     * 构建启动本页面的Intent
     * @param context
     * @param book 本次选中的book
     * @param selectedVoucher 本次选中的voucher
     * @return
     */
    public static Intent getStartIntent(Context context, BookDetailInfo book, BookVoucher selectedVoucher) {
        Intent intent = new Intent(context, BookVoucherListActivity.class);
        intent.putExtra(EXTRA_BOOK_INFO, book);
        // The selected voucher uses the public key, the same key notifyVoucherSelected puts into
        // the result Intent.
        intent.putExtra(EXTRA_SELECTED_BOOK_VOUCHER, selectedVoucher);
        return intent;
    }

    /**
     * 构建启动本页面的Intent
     * @return
     */
    public static Intent getStartIntent(Context context){
        Intent intent = new Intent(context,BookVoucherListActivity.class);
        return intent;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_voucher_list);
		// Binding must come after setContentView, or the listView and panel ids cannot be found.
		ButterKnife.bind(this);
		setMyTitle(R.string.title_activity_book_voucher_list);

		BookDetailInfo bookInfo = (BookDetailInfo) getIntent().getSerializableExtra(EXTRA_BOOK_INFO);
		BookVoucher selectedVoucher = (BookVoucher) getIntent().getSerializableExtra(EXTRA_SELECTED_BOOK_VOUCHER);
		// The presenter is created before the header button and the fetch listener below, both of
		// which call mPresenter.
		setPresenter(new BookVoucherListPresenter(this, bookInfo,selectedVoucher));


		//add header
		mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_add_book_voucher, null);
		// The header is added before start() so that it sits above every voucher row.
		mVoucherLv.addHeaderView(mHeaderView);
		mTvErrorTips = (TextView) mHeaderView.findViewById(R.id.tv_err_tips);
		mEtVoucher = (EditText) mHeaderView.findViewById(R.id.et_book_voucher);
		Button mhvBtnAddVoucher = (Button) mHeaderView.findViewById(R.id.btn_add_book_voucher);
		mhvBtnAddVoucher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code is trimmed, so an input of only spaces reaches the presenter as an
				// empty string.
				mPresenter.addVoucher(mEtVoucher.getText().toString().trim());
			}
		});

        mVoucherLv.setLoadMoreEnable(false);
        // Rows whose root view carries a Boolean are shown at full opacity when it is true and at
        // half opacity when it is false; the hook returns true only in that case.
        mVoucherLv.setViewHooker(new CommonAdapter.ViewHooker() {

            @Override
            public boolean isHookSuccess(int position, View view, Object viewData) {
                if (view.getId() == R.id.rootview && viewData != null && viewData instanceof Boolean) {
                    boolean isEnable = (boolean) viewData;
                    view.setAlpha(isEnable ? 1f : 0.5f);
                    return true;
                }
                return false;
            }
        });

		mEtVoucher.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					AppUtils.showKeyboard(mContext, v);
				}
				// Returning false lets the EditText still handle the touch itself, so focus and
				// cursor placement work as usual after the keyboard is shown.
				return false;
			}
		});

        mVoucherLv.setFetchDataListener(new XslRefreshListView.OnFetchDataListener() {
            @Override
            public Observable<List<CommonDataItem>> getData(int pageNum, int pageSize) {
            	// pageNum and pageSize are not used, and load-more is turned off above, so each
            	// fetch asks the presenter for the list without paging.
            	return mPresenter.getVoucherList();
            }

            @Override
            public void onFetchError(int pageNum, Throwable throwable) {
                showNetworkErrorView();
            }
        });
        mVoucherLv.start();

	}

    @Override
    public Context context() {
        return this;
    }

    @Override
    public void reloadListView() {
        // A reload goes through start() again, which fetches through the same listener set in
        // onCreate.
        mVoucherLv.start();
    }

    @Override
    public void showNetworkErrorView() {
    }


	@Override
	public void hideAddVoucherFailedTips() {
		// INVISIBLE keeps the space of the tip line, so the header height stays the same whether
		// or not an error is shown.
		mTvErrorTips.setVisibility(View.INVISIBLE);
	}

	@Override
	public void showAddVoucherFailedTips(String errMsg) {
		mTvErrorTips.setVisibility(View.VISIBLE);
		mTvErrorTips.setText(errMsg);
	}

    @Override
    public void clearInputVoucherData() {
        mEtVoucher.setText("");
    }


    @Override
    public void notifyVoucherSelected(BookVoucher selectVoucher) {
        Intent intent = new Intent();
        // The selected voucher goes back under the same key the caller used to pass it in.
        intent.putExtra(EXTRA_SELECTED_BOOK_VOUCHER, selectVoucher);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     *
     * 取消当前兑换券的选中和使用
     * @param cancelVoucher
     */
    @Override
    public void notifyVoucherCancelSelected(BookVoucher cancelVoucher) {
        // The list is refreshed and a cancel flag is set as the result, but the activity keeps
        // running; the caller sees the flag only when the user later leaves the screen.
        mVoucherLv.notifyDataChanged();
        Intent intent = new Intent();
        intent.putExtra(EXTRA_IS_CANCEL_SELECTED, true);
        setResult(RESULT_OK, intent);
    }

	@Override
	public void showGoBookStore(boolean show) {
		panelBuyBooks.setVisibility(show? View.VISIBLE : View.GONE);
	}

	@Override
	public void setPresenter(BookVoucherListContract.Presenter presenter) {
		mPresenter = presenter;
	}

	@OnClick(R.id.panel_buy_books)
	void showBookStore(){
		// An empty string is passed as the second argument.
		BookRecommendationActivity.go(context(),"");
	}
}
