/*
 * Opens one product item. getStartIntent records a page view and packs the product id, item id and
 * source into the intent. onCreate parses the item id, builds the title bar and favourite panel,
 * then adds a test list or web fragment under a fixed tag, reusing the restored one after
 * recreation. For calculator items it first downloads the HTML page on an IO thread when the file
 * is absent. isFavorite, productId and itemId hold the favourite state: updateFavLogo refreshes
 * them from the local favourites database, and toggleFavorite writes to that database.
 */
package com.Dordara.ProductDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Drarorel.R;
import com.Dordara.ActionBar.ContentDisplayAction;
import com.Dordara.DBUtil.db.FavDBController;
import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.MenuBaseActivity;
import com.obleren.epocket.constants.FileConstants;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.network.EPocketHttpClient;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.io.FileUtils;

import java.io.File;

import okhttp3.Response;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 专栏详情页面:计量工具(产品 7)与药品(产品 5)的页面显示在 ColumnDetailWebFragment 中,
 * 检验手册(产品 3)的条目显示在 TestColumnDetailListFragment 中。
 * 两个 Fragment 从本页的 intent 读取 catid_key(产品 ID)与 webinfoid_key(条目 ID),
 * 或 ProductColumnBundle 中的 ProductColumn。
 */
public class ColumnDetailActivity extends MenuBaseActivity implements
		ContentDisplayAction.OnContentDisplayActionEventListener {

	public static final String KEY_PRODUCT_ID = "catid_key";
	public static final String KEY_ITEM_ID = "webinfoid_key";
	public static final String KEY_SOURCE = "source_key";

	/**
	 * Lets onCreate find the fragment the fragment manager restored, instead of adding a second
	 * one.
	 */
	private static final String FRAGMENT_TAG = "column_detail_fragment";

	private ContentDisplayAction contentDisplayAction;

	private Fragment detailFragment;

	private ImageView ivFav;
	private TextView tvFav;

	private int productId;
	private int itemId;
	private String itemTitle;
	private boolean isFavorite;

	/**
	 * Kept so onDestroy can stop the download; null when no download was started.
	 */
	private Subscription downloadSubscription;

	/**
	 * @param itemId    条目 ID
	 * @param productId 产品 ID:3 检验, 5 药品, 7 计量工具
	 * @param source    来源页面,只用于统计
	 */
	public static Intent getStartIntent(Context context, String itemId, int productId, String source) {
		// The page view is counted when the intent is built, so an intent that is never started is
		// still tracked.
		Analyzer.trackPageView("page", getPageName(productId), "item_nid", itemId, "source", source);
		Intent intent = new Intent(context, ColumnDetailActivity.class);
		intent.putExtra(KEY_PRODUCT_ID, productId);
		intent.putExtra(KEY_ITEM_ID, itemId);
		intent.putExtra(KEY_SOURCE, source);
		return intent;
	}

	/**
	 * Any id other than 3 or 5, including the -1 default that onCreate uses for a missing extra,
	 * maps to the calculator page name.
	 */
	private static String getPageName(int productId) {
		switch (productId) {
			case 3:
				return "检验详情页";
			case 5:
				return "药品详情页";
			default:
				return "计量工具详情页";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing product id becomes -1, which is treated like any non-test product: web
		// fragment and font button.
		productId = getIntent().getIntExtra(KEY_PRODUCT_ID, -1);
		try {
			// Integer.valueOf throws NumberFormatException for a null extra as well as for
			// non-numeric text, so both cases end in the catch.
			itemId = Integer.valueOf(getIntent().getStringExtra(KEY_ITEM_ID));
		} catch (NumberFormatException e) {
			// Both fragments parse the same extra; without a valid id there is nothing to show.
			finish();
			return;
		}
		initView();
		// Only calculator items (7) may need their HTML fetched before the web fragment reads it.
		if (productId == 7) {
			prepareCalculatorPage();
		}
		// A null state means a fresh start. After a configuration change the fragment manager has
		// already re-added the fragment, so adding it again would stack two copies.
		if (savedInstanceState == null) {
			detailFragment = productId == 3 ? new TestColumnDetailListFragment() : new ColumnDetailWebFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.column_detail_fragment_container, detailFragment, FRAGMENT_TAG)
					.commit();
		} else {
			detailFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
		}
		// Runs after initView so the icon and label views it updates already exist.
		updateFavLogo(productId, itemId, 0);
	}

	private void initView() {
		View mainView = LayoutInflater.from(this).inflate(R.layout.column_detail_main, null);
		mainlayout.addView(mainView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ivFav = (ImageView) mainView.findViewById(R.id.iv_column_detail_fav);
		tvFav = (TextView) mainView.findViewById(R.id.tv_column_detail_fav);
		mainView.findViewById(R.id.panel_column_detail_fav).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFavorite();
			}
		});

		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The text size bar only acts on web pages; the test list keeps its own size.
		contentDisplayAction = new ContentDisplayAction(this);
		contentDisplayAction.setmContentDisplayActionListener(this);
		// The test product (3) gets no font button, so onTextSizeToggleBtnChanged is reached only
		// for web pages.
		if (productId != 3) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setImageResource(R.drawable.menu_font_btn);
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					contentDisplayAction.show(v);
				}
			});
		}
	}

	/**
	 * The calculator page is stored under the data folder as 7/1/{id}.html. When it is missing it is
	 * fetched here; the web fragment waits a moment for it before reading the file.
	 */
	private void prepareCalculatorPage() {
		// For example, productId 7 and itemId 42 give ROOT_APP_ASSETS_DATA_PATH followed by
		// 7/1/42.html.
		final File htmlFile = new File(FileConstants.ROOT_APP_ASSETS_DATA_PATH + productId + File.separator
				+ 1 + File.separator + itemId + ".html");
		// An existing file is used as is, so no download starts and downloadSubscription stays
		// null.
		if (htmlFile.exists()) {
			return;
		}
		String url = HttpConstants.COLUMN_DETAIL_DOWNLOAD_URL + itemId + ".html";
		downloadSubscription = EPocketHttpClient.getInstance().sendGetRequest(url)
				.subscribeOn(Schedulers.io())
				.map(new Func1<Response, Boolean>() {
					@Override
					public Boolean call(Response response) {
						if (!response.isSuccessful()) {
							response.body().close();
							return false;
						}
						if (!htmlFile.getParentFile().exists()) {
							htmlFile.getParentFile().mkdirs();
						}
						return FileUtils.writeFile(htmlFile, response.body().byteStream());
					}
				})
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						throwable.printStackTrace();
					}
				});
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// Mirrors the title into the base class's top bar text view, skipping it while that view
		// is null.
		if (top_textview != null) {
			top_textview.setText(title);
		}
	}

	/**
	 * The item's title, used as the favourite label.
	 */
	public void setItemTitle(String itemTitle) {
		// When this is never called, toggleFavorite falls back to the activity title as the label.
		this.itemTitle = itemTitle;
	}

	public ContentDisplayAction getContentDisplayAction() {
		return contentDisplayAction;
	}

	/**
	 * Shows whether the current user has this item of the product in the favourites.
	 *
	 * @param favType kind of favourite; 0 for a whole item
	 */
	public void updateFavLogo(int productId, int itemId, int favType) {
		// Storing the ids means a later toggleFavorite acts on the item last passed here, not only
		// on the one from the intent.
		this.productId = productId;
		this.itemId = itemId;
		// Logged-out users always see the unfavourited state, and the && skips the database lookup
		// for them.
		isFavorite = UserRepository.getInstance().isLogin()
				&& FavDBController.getInstance().isExistFav(UserRepository.getInstance().getUserId(),
				itemId, productId, null);
		if (ivFav != null) {
			ivFav.setImageResource(isFavorite ? R.drawable.icon_collect_toolsbar_p : R.drawable.icon_collect_toolsbar_n);
		}
		if (tvFav != null) {
			tvFav.setText(isFavorite ? R.string.column_detail_fav_cancel : R.string.column_detail_fav);
		}
	}

	private void toggleFavorite() {
		if (!UserRepository.getInstance().isLogin()) {
			EpocketUserManageConstantDialog.unLoginNewDialog(this, "注册或登录账户，即可妥善保存收藏数据，并且多设备同步，轻松查阅。");
			return;
		}
		int userId = UserRepository.getInstance().getUserId();
		// isFavorite, as set by the last updateFavLogo, decides between soft delete and insert.
		if (isFavorite) {
			FavDBController.getInstance().softDeleteFav(userId, productId, itemId);
		} else {
			String label = itemTitle != null ? itemTitle : String.valueOf(getTitle());
			FavDBController.getInstance().insertFavWithSimpleData(itemId, userId, productId, 0, label,
					FavDBController.Fav_defaultUID);
			Analyzer.trackFavorite("item_type", getPageName(productId), "item_nid", String.valueOf(itemId),
					"item_title", label);
		}
		// Re-reads the database instead of flipping isFavorite, so the icon shows what was
		// actually stored.
		updateFavLogo(productId, itemId, 0);
	}

	@Override
	public void onTextSizeToggleBtnChanged(int newTextSizeStyle) {
		// The instanceof check also covers a null fragment, which the restore lookup can return.
		if (detailFragment instanceof ColumnDetailWebFragment) {
			((ColumnDetailWebFragment) detailFragment).ChangeTextSize(newTextSizeStyle);
		}
	}

	@Override
	protected void onDestroy() {
		// Null when the file already existed or the product is not 7.
		if (downloadSubscription != null) {
			downloadSubscription.unsubscribe();
		}
		super.onDestroy();
	}
}
