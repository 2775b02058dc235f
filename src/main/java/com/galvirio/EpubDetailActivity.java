/*
 * Shows an EPUB file as a paged reader in a ViewPager. EpubLoader parses the file in the
 * background and reports through EPubLoadCallBack: first a quick-open page list, then the current
 * chapter, then progress for each chapter, then the whole book. Each step replaces mPageList and
 * notifies MyPagerAdapter, which draws PageDetail objects into recycled EpubPageView layouts.
 * While mSearchResultList is non-empty the pager shows search results instead, and page numbers,
 * titles and the saved position are mapped back through each result's page number. Font changes
 * parse again through EPubReloadCallback. Every jump sets the pager item and then calls
 * onPageSelected explicitly.
 */
package com.galvirio;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Drarorel.R;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.ProductDetail.ImageShowActivity;
import com.Dordara.share.SocialShareUtil;
import com.galvirio.entity.BookDirEntity;
import com.galvirio.entity.EPubLocalInfo;
import com.galvirio.entity.EpubBook;
import com.galvirio.entity.PageDetail;
import com.galvirio.entity.SearchResult;
import com.galvirio.tool.BaseUtil;
import com.galvirio.tool.EpubLoader;
import com.galvirio.tool.EpubUtils;
import com.galvirio.tool.Preferences;
import com.galvirio.view.EpubPageView;
import com.galvirio.view.EpubSearchView;
import com.galvirio.view.PopoverView;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.UMShareAPI;
import com.obleren.base.utils.ScreenUtil;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.exception.FileCorruptedException;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.guide.GuideUtils;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.StatisticsUtil;
import com.obleren.epocket.utils.UIUtils;
import com.obleren.epocket.widget.EpubMenuLayout;
import com.obleren.epocket.widget.NoScrollViewPager;
import com.obleren.epocket.widget.dialog.EPocketTipsDialog;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

import java.util.ArrayList;
import java.util.List;

public class EpubDetailActivity extends EPocketBaseActivity implements
        PopoverView.PopoverViewDelegate, ViewPager.OnPageChangeListener {

	/**
	 * Storage key counting how often the use-guide overlay has been dismissed; checkIfShowUseGuide
	 * shows the overlay while this count is below 3.
	 */
	private static final String KEY_SHOW_USE_GUIDE_COUNT = "EPUB.KEY_SHOW_USE_GUIDE_COUNT";
	private NoScrollViewPager mViewPager;
	private RelativeLayout rootView;
	/**
	 * Pages behind the pager in reading mode. Depending on which callback last replaced it, this
	 * holds one chapter, a contiguous run of parsed chapters or the whole book. The adapter's
	 * 1-based page number n maps to index n - 1 here.
	 */
	private List<PageDetail> mPageList = new ArrayList<>();
	/**
	 * A non-empty list means search mode: pager positions then index this list instead of
	 * mPageList.
	 */
	private List<SearchResult> mSearchResultList = new ArrayList<>();
	EpubSearchView mEpubSearchView;
	TextView tvChapterTitle;
	TextView tvPageNo;
    private EpubMenuLayout mEpubMenuLayout;
	private AnimationDrawable mLoadingDrawable;
	/**
	 * Time of the last setEpubSource triggered by chapter progress, used to limit those rebuilds
	 * to one per 500 ms.
	 */
	private long lastUpdateTime = 0;
	/**
	 * Set in onStartParse; parse durations sent to Analyzer are measured from this value.
	 */
	private long startParseTime = 0;
	/**
	 * Set by onLoadFailed so that onDestroy does not also log the parse as interrupted.
	 */
	private boolean parseFailed = false;
	private boolean nightStyle = false;
	/**
	 * Page on screen, set in onPageSelected and showCurrentChapter. It stays null until the first
	 * page is selected, and onQuickOpenSuccess only fills the pager while it is null.
	 * getCurrentChapter and the reload logic locate the reader by this object.
	 */
	private PageDetail mCurrentPage;
	private ImageView ivLoading;
	private TextView tvLoadingHint;
	private View loadingCover;
	private View mSearchControlPanel;
	private MyPagerAdapter pagerAdapter;
	private ImageButton btnShowPreSearch;
	private ImageButton btnShowNextSearch;
	private ImageButton btnShowSearch;
	private Preferences preferences;
	private EpubLoader mEpubLoader;
	private EpubBook mEpubBook;
	private String filePath = "";
	private String saveFilePath = "";
	private String itemId;
	private String itemTitle;
	private String itemType;
	/**
	 * Compared with the item_type extra to decide which item is deleted and which details screen
	 * opens after a corrupted file.
	 */
	public static final String EXTRA_ITEM_TYPE_BOOK = "图书";
	public static final String EXTRA_ITEM_TYPE_GUIDE = "指南";
	private long readingStartTime;
	private EPubLocalInfo ePubLocalInfo;
	/**
	 * Margins in pixels subtracted from the screen size to get the page area passed to EpubLoader.
	 */
	private int offsetWidth;
	private int offsetHeight;

	/**
	 * Request code that onActivityResult matches to read back the page chosen in the catalog.
	 */
	private static final int REQUEST_CODE_SHOW_BOOK_CATALOG = 1000;

	/**
	 * Shared by every EpubPageView the adapter binds; it turns taps into page turns, the menu,
	 * image and link screens, footnote popovers and search exit.
	 */
	public EpubPageView.onContentClickListener mEpubClickListener = new EpubPageView.onContentClickListener() {

		@Override
		public void onPageCenterClick(PageDetail mPage) {
			showMenu();
		}

		@Override
		public void onPageLeftClick() {
			toLast();
		}

		@Override
		public void onPageRightClick() {
			toNext();
		}

		@Override
		public void onImageClick(String url) {
			Intent intent = new Intent(EpubDetailActivity.this,
					ImageShowActivity.class);
			intent.putExtra("imageUrl", ImageDownloader.Scheme.FILE.wrap(url));
			startActivity(intent);
		}

		@SuppressWarnings("deprecation")
        @Override
		public void onReMarkClick(List<PageDetail> remarkList, Rect rect) {
			if(!ListUtils.isEmpty(remarkList)) {
				Rect popoverRect = new Rect();
				// The popover anchor is the tapped rect shifted right by half its width and down
				// by its height plus 12dp. For example, rect (100,200,300,240) at density 3 gives
				// hoffset 100 and voffset 76, so the anchor is (200,276,400,316).
				int hoffset = rect.width()/2;
				int voffset = rect.height() + ScreenUtil.dip2px(mContext, 12);
				popoverRect.set(rect.left + hoffset, rect.top + voffset, rect.right + hoffset, rect.bottom + voffset);
				PopoverView popoverView = new PopoverView(EpubDetailActivity.this, R.layout.popover_showed_view, nightStyle);
				popoverView.setPageViewSize(mEpubLoader.getRemarkWidth(), mEpubLoader.getRemarkHeight());
				popoverView.setContent(remarkList);
				// Content width is the remark width plus 20dp, and the height is a fixed 1500 px.
				popoverView.setContentSizeForViewInPopover(new Point(mEpubLoader.getRemarkWidth() + UIUtils.convertDpToPixel(20,EpubDetailActivity.this), 1500));
				popoverView.setDelegate(EpubDetailActivity.this);
				popoverView.showPopoverFromRectInViewGroup(rootView, popoverRect,
						3, true);
			}
		}

		@Override
		public void onLinkClick(String url) {
			if (!TextUtils.isEmpty(url)) {
				IntentUtil.goSysBrower(EpubDetailActivity.this, url);
			}
		}

		@Override
		public void onSearchClick() {
			// Leaves search mode. The result's page index must be read before clearing, because
			// afterwards the pager position indexes mPageList. It assumes search mode is active,
			// since the current item is used as an index into mSearchResultList.
			int currentPageIndex = mSearchResultList.get(
					mViewPager.getCurrentItem()).getPageNo();
			mSearchResultList.clear();
			mSearchControlPanel.setVisibility(View.GONE);
			pagerAdapter.notifyDataSetChanged();
			// The stored page number is 0-based, so it is used directly as the mPageList position.
			mViewPager.setCurrentItem(currentPageIndex, false);
		}

		@Override
		public void onCopyStateChanged(boolean isInCopyMode) {
			// Swiping is turned off while copy mode is on, so that a drag to select text does not
			// flip the page.
			mViewPager.setScrollEnable(!isInCopyMode);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// preferences must exist before initViews, because setNightStyle reads it there. The views
		// must exist before initEpubLoader starts callbacks that update them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_epublayout);
		hideToolbar();
		hideStatusBar();
		preferences = new Preferences(this);
		initViews();
		initEpubLoader();
	}

	public static Intent getStartIntent(Activity activity, String filePath,
			String saveFilePath, String itemId, String itemTitle,String itemType) {
		// The extra keys here are the ones initEpubLoader reads back.
		Intent intent = new Intent(activity,EpubDetailActivity.class);
		intent.putExtra("filePath", filePath);
		intent.putExtra("saveFilePath", saveFilePath);
		intent.putExtra("item_nid",itemId);
		intent.putExtra("item_title", itemTitle);
		intent.putExtra("item_type",itemType);
		return intent;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Start of the reading session; onPause reports the time elapsed since this point.
		readingStartTime=System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		super.onPause();
		int currentItem = mViewPager.getCurrentItem();
		// In search mode the pager position is a result index, so it is turned into that result's
		// page index before saving. For example, with results on pages 4, 4 and 9 and item 2
		// selected, 9 is saved.
		if (!ListUtils.isEmpty(mSearchResultList)) {
			currentItem = mSearchResultList.get(currentItem).getPageNo();
		}
		mEpubLoader.saveReadProgress(getCurrentChapter(mEpubBook),mPageList,currentItem);
		long readingDurationTime=System.currentTimeMillis()-readingStartTime;
		Analyzer.trackReadingClose(itemType, itemId, itemTitle,readingDurationTime);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // A null book at destroy with no reported failure means parsing never reported success or
        // failure, so the parse is logged as interrupted.
        if (mEpubBook == null && !parseFailed) {
            Analyzer.trackAnalysisResult("结束", itemType, itemId, System.currentTimeMillis() - startParseTime, "interrupt", "");
        }
		// Releases the loader; this runs on every exit, including when parsing is still in
		// progress.
		mEpubLoader.destroy();
	}

	private void initViews() {
		tvChapterTitle = (TextView) findViewById(R.id.tv_chapter_name);
		tvPageNo = (TextView) findViewById(R.id.tv_page_index);

		rootView=(RelativeLayout) findViewById(R.id.rootview);
		mEpubSearchView = (EpubSearchView) findViewById(R.id.ePub_search_view);

		mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
		ivLoading = (ImageView) findViewById(R.id.iv_loading);
		tvLoadingHint = (TextView) findViewById(R.id.tv_loading_hint);
		ivLoading.setImageResource(R.drawable.epub_loading);
		loadingCover = (View) findViewById(R.id.loading_cover);

		mSearchControlPanel = findViewById(R.id.panel_search_controller);
		btnShowNextSearch = (ImageButton) findViewById(R.id.btn_next_page);
		btnShowPreSearch = (ImageButton) findViewById(R.id.btn_pre_page);
		btnShowSearch = (ImageButton) findViewById(R.id.btn_search_page);

		// The cast requires the epub_loading drawable to be an animation list.
		mLoadingDrawable = (AnimationDrawable) ivLoading.getDrawable();
		mLoadingDrawable.start();
		pagerAdapter = new MyPagerAdapter();
		mViewPager.setAdapter(pagerAdapter);
		// One page is kept on each side, so at most three page views are attached; removed views
		// go into the adapter's cache.
		mViewPager.setOffscreenPageLimit(1);
		// Needs preferences, rootView, the search view and both labels, which are all found above.
		setNightStyle(preferences.getNightStyle());
		mViewPager.addOnPageChangeListener(this);

		mEpubSearchView
				.addOnSearchResultClickListener(new EpubSearchView.OnSearchResultClickListener() {
					@Override
					public void onClick(SearchResult result,
							List<SearchResult> list) {
						mSearchControlPanel.setVisibility(View.VISIBLE);
						mEpubSearchView.setVisibility(View.GONE);
						hideStatusBar();

						// Enters search mode. The adapter count becomes the number of results, and
						// the pager jumps to the clicked result. onPageSelected is called directly
						// because setCurrentItem does not fire it when the position is unchanged.
						mSearchResultList.clear();
						mSearchResultList.addAll(list);
						pagerAdapter.notifyDataSetChanged();
						int index = list.indexOf(result);
						mViewPager.setCurrentItem(index, false);
						onPageSelected(index);
					}
				});
		btnShowPreSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The previous result is animated only if it is on a different page; a result on
				// the same page switches without a flip.
				int index = mViewPager.getCurrentItem();
				if (index > 0) {
					boolean isFlip = true;
					int curPageNo = mSearchResultList.get(index).getPageNo();
					if (curPageNo == mSearchResultList.get(index - 1)
							.getPageNo()) {
						isFlip = false;
					}
					mViewPager.setCurrentItem(index - 1, isFlip);
					onPageSelected(index - 1);
				}
			}
		});
		btnShowNextSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = mViewPager.getCurrentItem();
				// Mirrors the previous-result button. The last result is the upper bound.
				if (index < mSearchResultList.size() - 1) {
					boolean isFlip = true;
					int curPageNo = mSearchResultList.get(index).getPageNo();
					if (curPageNo == mSearchResultList.get(index + 1)
							.getPageNo()) {
						isFlip = false;
					}
					mViewPager.setCurrentItem(index + 1, isFlip);
					onPageSelected(index + 1);
				}
			}
		});
		btnShowSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showStatusBar();
				showSearchView();
			}
		});

		checkIfShowUseGuide();
	}

	public void showSearchView() {
		// Hides the search panel and the menu and moves system-window fitting from the menu to the
		// search view. The loader is handed over on every show so the search view searches the
		// current parse. mEpubMenuLayout is created by showMenu.
		mSearchControlPanel.setVisibility(View.GONE);
        mEpubMenuLayout.setVisibility(View.GONE);
        mEpubMenuLayout.setFitsSystemWindows(false);
        mEpubSearchView.setFitsSystemWindows(true);
		mEpubSearchView.setVisibility(View.VISIBLE);
		mEpubSearchView.setEpubLoader(mEpubLoader);
	}

	private void checkIfShowUseGuide() {
        // The count only rises when the user taps the overlay away. An overlay left undismissed
        // does not count, and showCount is the value read when the overlay was added.
        final int showCount = EPocketUserStorage.getInstance().getIntValue(KEY_SHOW_USE_GUIDE_COUNT,0);
        if(showCount < 3){
            final View guideView = mInflater.inflate(R.layout.view_book_use_guide, null);
            rootView.addView(guideView);
            guideView.setOnClickListener(new OnContinuousClickListener(){
            	@Override
            	public void onContinuousClick(View v) {
            		rootView.removeView(guideView);
                    EPocketUserStorage.getInstance().storeIntValue(KEY_SHOW_USE_GUIDE_COUNT,showCount+ 1);
            	}
            });
        }
	}

	private void initEpubLoader() {

		// itemId and filePath must be read before loadLocalEpubInfo, which uses both.
		itemId = getIntent().getStringExtra("item_nid");
		itemTitle = getIntent().getStringExtra("item_title");
		itemType = getIntent().getStringExtra("item_type");
		filePath = getIntent().getStringExtra("filePath");
		ePubLocalInfo = loadLocalEpubInfo();
		// With a 1080x1920 screen at density 3, the page is about 1080 - 90 = 990 px wide and 1920
		// - 195 = 1725 px high. The footnote area is about 1080 - 180 = 900 px wide and 1152 px
		// (60%) high.
		offsetHeight = BaseUtil.dip2px(this, 65);
		offsetWidth = BaseUtil.dip2px(this, 30);
		saveFilePath = getIntent().getStringExtra("saveFilePath");
		CrashReport.setUserSceneTag(this, 1000);
		// Attaches the book path to crash reports.
		CrashReport.setSdkExtraData(this, "BookPath", filePath);
		Analyzer.trackReadingOpen(itemType, itemId, itemTitle);

		mEpubLoader = new EpubLoader(ePubLocalInfo, filePath, saveFilePath);
		mEpubLoader.setPageWidth(getResources().getDisplayMetrics().widthPixels
				- offsetWidth);
		mEpubLoader
				.setPageHeight(getResources().getDisplayMetrics().heightPixels
						- offsetHeight);

		mEpubLoader
				.setRemarkWidth(getResources().getDisplayMetrics().widthPixels
						- ScreenUtil.dip2px(this,60));
		mEpubLoader
				.setRemarkHeight((int) (getResources().getDisplayMetrics().heightPixels * 0.6));
		// Starts parsing in the background; results arrive in EPubLoadCallBack.
		mEpubLoader.loadEpub(new EPubLoadCallBack());
	}

	private EPubLocalInfo loadLocalEpubInfo() {
		// Uses the stored record for this item. If none exists, it builds one with font size 18
		// and the last reading position that BookUtil keeps under the file path.
		EPubLocalInfo ePubLocalInfo = EpubUtils.getEPubLocalInfo(itemId);
		if (ePubLocalInfo == null) {
			ePubLocalInfo = new EPubLocalInfo();
			ePubLocalInfo.itemId = itemId;
			ePubLocalInfo.fontSize = 18;
			ePubLocalInfo.lastReadIndex = BookUtil
					.getBookReadPageIndex(filePath);
			ePubLocalInfo.lastReadChapterIndex = BookUtil
					.getBookReadChapterIndex(filePath);
			ePubLocalInfo.lastReadTagInChapter = BookUtil
					.getBookReadTagIndex(filePath);
		}
		return ePubLocalInfo;
	}

	private void showFileCorruptedDialog() {
		// Confirming closes the reader. For a book or guide it deletes the local copy and opens
		// that item's details screen; other types only finish. itemId must be numeric, because it
		// goes through Integer.parseInt.
		EPocketTipsDialog
				.getInstance()
				.showTipsContent(getSupportFragmentManager(),
						getString(R.string.failed_tips_book_broken),
						new OnContinuousClickListener() {
							@Override
							public void onContinuousClick(View v) {
								finish();
								if(TextUtils.equals(itemType, EXTRA_ITEM_TYPE_BOOK)){
									BookUtil.deleteBook(Integer.parseInt(itemId));
									startActivity(BookDetailsActivity.getStartIntent(EpubDetailActivity.this, itemId, "图书阅读页"));
								}else if(TextUtils.equals(itemType, EXTRA_ITEM_TYPE_GUIDE)){
									GuideUtils.deleteGuide(Integer.parseInt(itemId));
									startActivity(ClinicalGuideInfoActivity.getStartIntent(
											EpubDetailActivity.this,
											Integer.parseInt(itemId),
											"指南阅读页"));
								}
							}
						});
	}

	private void hideEpubLoading() {
		// The visibility of ivLoading is the loading flag that isLoading reads, so the show and
		// hide methods must keep it in step with the overlay.
		mLoadingDrawable.setVisible(false, true);
		ivLoading.setVisibility(View.GONE);
		tvLoadingHint.setVisibility(View.GONE);
		loadingCover.setVisibility(View.GONE);
	}

	private void showEpubLoading() {
		mLoadingDrawable.setVisible(true, true);
		ivLoading.setVisibility(View.VISIBLE);
		tvLoadingHint.setVisibility(View.VISIBLE);
		loadingCover.setVisibility(View.VISIBLE);
	}

	private boolean isLoading() {
		return ivLoading.getVisibility() == View.VISIBLE;
	}

	private void setEpubSource(EpubBook epubBook,
			EpubBook.ChapterEntity currentChapter, PageDetail currentPage) {
		if (currentPage == null || epubBook == null || currentChapter == null) {
			return;
		}
		// Builds a contiguous run around the current chapter, extending backward and then forward
		// until a chapter without parsed pages. For example, with chapters 0 to 3 parsed, 4 empty
		// and 5 parsed, a current chapter 2 gives chapters 0+1+2+3. Chapter 5 is left out until 4
		// is ready.
		List<PageDetail> pageDetailList = new ArrayList<>();
		pageDetailList.addAll(0, currentChapter.pageDetailList);
		EpubBook.ChapterEntity chapterEntity;
		for (int i = currentChapter.index - 1; i >= 0; i--) {
			chapterEntity = epubBook.getChapterEntities().get(i);
			if (ListUtils.isEmpty(chapterEntity.pageDetailList)) {
				break;
			} else {
				pageDetailList.addAll(0, chapterEntity.pageDetailList);
			}
		}
		for (int i = currentChapter.index + 1; i < epubBook.getChapterEntities()
				.size(); i++) {
			chapterEntity = epubBook.getChapterEntities().get(i);
			if (ListUtils.isEmpty(chapterEntity.pageDetailList)) {
				break;
			} else {
				pageDetailList.addAll(chapterEntity.pageDetailList);
			}
		}
		int pageIndex = pageDetailList.indexOf(currentPage);
		// A run of the same size is treated as unchanged, so repeated progress calls do not reset
		// the pager. The position is restored only when the current page is inside the new run.
		if (mPageList.size() != pageDetailList.size()) {
			mPageList.clear();
			mPageList.addAll(pageDetailList);
			pagerAdapter.notifyDataSetChanged();
			if(pageIndex >= 0){
                mViewPager.setCurrentItem(pageIndex, false);
                onPageSelected(pageIndex);
            }
		}
	}

	private void toNext() {
		int currentPageIndex = mViewPager.getCurrentItem();
		// The bound is the page list size. The explicit onPageSelected updates the labels without
		// waiting for the pager callback.
		if (currentPageIndex < mPageList.size() - 1) {
			mViewPager.setCurrentItem(currentPageIndex + 1, true);
			onPageSelected(currentPageIndex + 1);
		}
	}

	private void toLast() {
		int currentPageIndex = mViewPager.getCurrentItem();
		if (currentPageIndex > 0) {
			mViewPager.setCurrentItem(currentPageIndex - 1, true);
			onPageSelected(currentPageIndex - 1);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Skips out-of-range positions such as -1 from indexOf, or a catalog position past the
		// parsed pages. In search mode the current page is the result's book page.
		if (position >= 0 && position < pagerAdapter.getCount()
				&& pagerAdapter.getPageNo(position) <= mPageList.size()) {
			// The page number is 1-based, hence the - 1. In search mode it comes from the result,
			// so mCurrentPage is the book page that contains the match.
			mCurrentPage = mPageList.get(pagerAdapter.getPageNo(position) - 1);
			tvChapterTitle.setText(pagerAdapter.getPageTitle(position));
			// The n/total text appears only after the full load; until then updateProgress writes
			// the parse percentage into the same label.
			if(mEpubLoader.isEpubLoadFinished()) {
				tvPageNo.setText(String.format("%d/%d",
                        pagerAdapter.getPageNo(position), mPageList.size()));
			}

			// Disables the previous and next search buttons at the ends of the result list; with a
			// single result both are disabled.
			if (!ListUtils.isEmpty(mSearchResultList)) {
				if (mViewPager.getCurrentItem() == 0) {
					btnShowPreSearch.setEnabled(false);
				} else {
					btnShowPreSearch.setEnabled(true);
				}
				if (mViewPager.getCurrentItem() == mSearchResultList.size() - 1) {
					btnShowNextSearch.setEnabled(false);
				} else {
					btnShowNextSearch.setEnabled(true);
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private void showMenu() {
		showStatusBar();
        // The menu is built and added to rootView once; later calls only show it again.
        if(mEpubMenuLayout == null) {
            mEpubMenuLayout = new EpubMenuLayout(this);
            mEpubMenuLayout.setNightMode(nightStyle);
            mEpubMenuLayout.setCallback(new EpubMenuLayout.Callback() {

                @Override
                public void onDismiss() {
                    hideStatusBar();
                }

                @Override
                public void onCatalogCalled() {
                	Analyzer.trackReadingLookCatalog(itemType, itemId,itemTitle);
                    // The catalog needs the full parse and a known current chapter. It receives
                    // every chapter's directory entries in order, along with the current pager
                    // position.
                    if (mEpubBook != null && getCurrentChapter(mEpubBook) != null && mEpubLoader.isEpubLoadFinished()) {
                        ArrayList<BookDirEntity> dirEntities=new ArrayList<>();
                        for(EpubBook.ChapterEntity chapterEntity:mEpubBook.getChapterEntities()){
                            dirEntities.addAll(chapterEntity.bookDirList);
                        }
                        startActivityForResult(EpubDirActivity.getStartIntent(EpubDetailActivity.this,dirEntities,mViewPager.getCurrentItem()), REQUEST_CODE_SHOW_BOOK_CATALOG);
                        overridePendingTransition(R.anim.left_in, 0);
                        mEpubMenuLayout.setVisibility(View.GONE);
                    }else {
                        showToast(R.string.tips_book_parse_failed);
                    }
                }

                @Override
                public void onSearch() {
                    showStatusBar();
                    showSearchView();
                }

                @Override
                public void onModeChanged(boolean newStyle) {
                    setNightStyle(newStyle);
                    Analyzer.trackReadingModeChange(itemType, itemId, itemTitle);
                }

                @Override
                public void onShare() {
                   StatisticsUtil.UMStatistics(EpubDetailActivity.this,"内容页工具栏购买图书页面分享");
                    // Sharing needs a numeric item id. The guide type picks the guide category,
                    // and every other type is shared as a book.
                    if (itemId != null && TextUtils.isDigitsOnly(itemId)) {
                        if ("指南".equals(itemType)) {
                            new SocialShareUtil(EpubDetailActivity.this).shareContent(MenuCategory.MENU_CATEGORY_GUIDE.getProductId(), Integer.parseInt(itemId), itemTitle);
                        } else {
                            new SocialShareUtil(EpubDetailActivity.this).shareContent(MenuCategory.MENU_CATEGORY_BOOK.getProductId(), Integer.parseInt(itemId), itemTitle);
                        }
                    }
                    mEpubMenuLayout.setVisibility(View.GONE);
                }

                @Override
                public int getCurrentFontSize() {
                    return ePubLocalInfo.fontSize;
                }

                @Override
                public void onFontSizeIncrease(int currentSize) {
                    Analyzer.trackFontSizeIncrease(itemType, itemId, itemTitle, currentSize);
                    // Both font buttons reload the book at the size the menu passes in.
                    reloadEPub(currentSize);
                }

                @Override
                public void onFontSizeDecrease(int currentSize) {
                    Analyzer.trackFontSizeDecrease(itemType, itemId, itemTitle, currentSize);
                    reloadEPub(currentSize);
                }
            });
            rootView.addView(mEpubMenuLayout);
        }
        mEpubMenuLayout.setFitsSystemWindows(true);
        mEpubMenuLayout.setVisibility(View.VISIBLE);
    }

	public void reloadEPub(int fontSize) {
		// The current chapter index and the tag position inside it are captured before parsing
		// again, so EPubReloadCallback can return to the same passage. A request made while the
		// loading overlay is visible is ignored.
		EpubBook.ChapterEntity curChapter = getCurrentChapter(mEpubBook);
		int curChapterIndex = mEpubLoader.getCurrentChapterIndex(curChapter);
		int curTagInChapterIndex = mEpubLoader
				.getTagIndexInChapter(mCurrentPage);
		if (!isLoading()) {
			showEpubLoading();
			mEpubLoader.reloadEpub(new EPubReloadCallback(fontSize,
					curChapterIndex, curTagInChapterIndex), curChapterIndex,
					fontSize);
		}
	}

	private void updateFontSettings(int fontSize) {
		// Saves the size both as the global default and in this item's record. It then refreshes
		// the menu's font controls, which exist because reloads start from the menu.
		EpubUtils.cacheGlobalFontSize(fontSize);
		ePubLocalInfo.fontSize = fontSize;
		EpubUtils.updateEpubLocalInfo(ePubLocalInfo);
		mEpubMenuLayout.updateFontViewStatus(fontSize);
	}

	private void showCurrentChapter(EpubBook.ChapterEntity chapterEntity,
			int tagInChapterIndex) {
		// Replaces the pager with only this chapter's pages. It clears the view cache, because
		// cached views hold pages from the previous parse. The page list must be non-empty.
		if (chapterEntity == null) {
			return;
		}
		List<PageDetail> pageinChapter = chapterEntity.pageDetailList;
		if(pageinChapter == null){
			return;
		}
		mPageList.clear();
		mPageList.addAll(pageinChapter);
		pagerAdapter.clearCache();
		pagerAdapter.notifyDataSetChanged();
		int lastPosition = 0;
		PageDetail page;
		// Picks the first page whose real index range contains the tag, or 0 if none does. For
		// example, with ranges [0,40], [41,95] and [96,130], tag 60 selects position 1.
		for (int i = 0; i < pageinChapter.size(); i++) {
			page = pageinChapter.get(i);
			if (page != null && page.getRealStartIndex() <= tagInChapterIndex
					&& page.getRealEndIndex() >= tagInChapterIndex) {
				lastPosition = i;
				break;
			}
		}
		mCurrentPage = mPageList.get(lastPosition);
		mViewPager.setCurrentItem(lastPosition, false);
		onPageSelected(lastPosition);
	}

	private void hideStatusBar() {
		// Below KitKat this uses the fullscreen window flag. On KitKat and above, sticky immersive
		// flags hide both system bars while the layout stays stable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.GONE);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|
					View.SYSTEM_UI_FLAG_FULLSCREEN|
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
					View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	private void showStatusBar() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_VISIBLE);
			getWindow()
					.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN);

		} else {
			// The layout flags stay set, so the content does not shift when the bars come back.
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

			View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	/**
	 * The popover callbacks are implemented as no-ops.
	 */
	@Override
	public void popoverViewWillShow(PopoverView view) {

	}

	@Override
	public void popoverViewDidShow(PopoverView view) {

	}

	@Override
	public void popoverViewWillDismiss(PopoverView view) {

	}

	@Override
	public void popoverViewDidDismiss(PopoverView view) {

	}

	public class MyPagerAdapter extends PagerAdapter {
		/**
		 * Views from destroyItem are kept here and reused by instantiateItem.
		 */
		private List<View> cacheViewList = new ArrayList<>();

		@Override
		public int getCount() {
			return ListUtils.isEmpty(mSearchResultList) ? mPageList.size()
					: mSearchResultList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A fresh layout is inflated even when a cached view is then used, in which case the
			// inflated one is dropped.
			View view = mInflater.inflate(R.layout.layout_epubpage, null);
			if (cacheViewList.size() != 0) {
				view = cacheViewList.remove(0);
			}
			PageDetail entity;
			if (ListUtils.isEmpty(mSearchResultList)) {
				entity = mPageList.get(position);
			} else {
				entity = mSearchResultList.get(position).getPageDetail();
			}
			EpubPageView pageView = (EpubPageView) view
					.findViewById(R.id.pageview);
			// Each bind sets the listener, night style and page again, so a reused view shows
			// nothing from its previous page.
			pageView.setOnContentClickListener(mEpubClickListener);
            pageView.setNightStyle(nightStyle);
			pageView.setContentPage(entity);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			// The contains check keeps one view from entering the cache twice.
			if (!cacheViewList.contains(object)) {
				cacheViewList.add((View) object);
			}
		}

		public int getPageNo(int position) {
			int pageNo;
			// Reading mode returns position + 1. Search mode returns the result's page index + 1,
			// with the position clamped to the last result. For example, with results on pages 4
			// and 9, position 5 is clamped to 1 and returns 10.
			if (ListUtils.isEmpty(mSearchResultList)) {
                pageNo = position + 1;
            } else {
                int maxIndex = mSearchResultList.size() - 1;
                if (position > maxIndex) {
                    position = maxIndex;
                }
                pageNo =  mSearchResultList.get(position).getPageNo() + 1;
            }
			return pageNo;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// Returns an empty string for a position past the end of the active list.
			return ListUtils.isEmpty(mSearchResultList) ? (mPageList.size() <= position ? ""
					: mPageList.get(position).getTitle())
					: (mSearchResultList.size() <= position ? ""
							: mSearchResultList.get(position).getTitle());
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged rebuild the attached pages; list
			// swaps and night-style changes rely on this to redraw.
			return PagerAdapter.POSITION_NONE;
		}

		public void clearCache() {
			cacheViewList.clear();
		}
	}

	@TargetApi(21)
	private void setNightStyle(boolean nightStyle) {
		// Saves the choice, then rebinds the pages so each EpubPageView receives the new style.
		// The navigation bar color is only set on Lollipop and above, where the call exists.
		this.nightStyle = nightStyle;
		preferences.setNightStyle(this.nightStyle);
		mEpubSearchView.setNightStyle(nightStyle);
        if(pagerAdapter != null){
            pagerAdapter.notifyDataSetChanged();
        }
        if (nightStyle) {
			mEpubSearchView.setBackgroundResource(R.color.epub_book_background_nightsytle);
			rootView.setBackgroundResource(R.color.epub_book_background_nightsytle);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setNavigationBarColor(
						getResources().getColor(R.color.epub_book_background_nightsytle));
			}
			tvChapterTitle.setTextColor(getResources().getColorStateList(R.color.epub_book_titleandpageindex_nightsytle));
			tvPageNo.setTextColor(getResources().getColorStateList(R.color.epub_book_titleandpageindex_nightsytle));
		} else {
			tvChapterTitle.setTextColor(getResources().getColorStateList(R.color.epub_book_titleandpageindex_whitesytle));
			tvPageNo.setTextColor(getResources().getColorStateList(R.color.epub_book_titleandpageindex_whitesytle));

			rootView.setBackgroundResource(R.color.epub_book_background_whitesytle);
			mEpubSearchView.setBackgroundResource(R.color.epub_book_background_whitesytle);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setNavigationBarColor(getResources().getColor(R.color.epub_book_background_whitesytle));
			}
		}
	}

	private class EPubReloadCallback implements EpubLoader.ReloadCallback {
		/**
		 * Holds the font size and position captured in reloadEPub until parsing reports back.
		 */
		private final int newFontSize;
		private final int chapterIndex;
		private final int tagInChapterIndex;

		public EPubReloadCallback(int newFontSize, int chapterIndex,
				int tagInChapterIndex) {
			this.newFontSize = newFontSize;
			this.chapterIndex = chapterIndex;
			this.tagInChapterIndex = tagInChapterIndex;
		}

		@Override
		public void onStartParse() {
			// Font settings change only once the reload has actually started.
			updateFontSettings(newFontSize);
		}

		@Override
		public void onLoadChapterFinished(EpubBook epubBook) {
			hideEpubLoading();
			mEpubBook = epubBook;
			// The reader is looked up in the new full list. If showCurrentChapter already ran,
			// mCurrentPage is a page of this parse and is found. Otherwise indexOf gives -1, the
			// pager clamps it to 0 and onPageSelected skips it.
			List<PageDetail> newPageDetailList = new ArrayList<>();
			for (EpubBook.ChapterEntity chapterEntity : epubBook
					.getChapterEntities()) {
				newPageDetailList.addAll(chapterEntity.pageDetailList);
			}
			int pageIndex = newPageDetailList.indexOf(mCurrentPage);
			mPageList.clear();
			mPageList.addAll(newPageDetailList);
			pagerAdapter.notifyDataSetChanged();
			mViewPager.setCurrentItem(pageIndex, false);
			onPageSelected(pageIndex);
		}

		@Override
		public void onChapterLoadSuccess(EpubBook.ChapterEntity chapterEntity) {
			updateProgress();
			// Only the chapter that held the reader hides the overlay and jumps the view; other
			// chapters only update the progress text.
			if (chapterEntity.index == chapterIndex) {
				hideEpubLoading();
				showCurrentChapter(chapterEntity, tagInChapterIndex);
			}
		}

		@Override
		public void onLoadFailed(Throwable throwable) {
			// A failed reload only hides the overlay and shows a toast; the pages shown before
			// stay in place.
			hideEpubLoading();
			showToast("图书解析可能出现了异常...");
			throwable.printStackTrace();
		}
	}

	private class EPubLoadCallBack implements EpubLoader.Callback {
		@Override
		public void onStartParse() {
			startParseTime = System.currentTimeMillis();
			Analyzer.trackAnalysisStart("开始", itemType, itemId);
		}

		@Override
		public void onQuickOpenSuccess(List<PageDetail> pageDetails,
				int chapterIndex) {
			// Used only before any page has been selected. The index is passed straight to
			// setCurrentItem.
			if (mCurrentPage == null) {
				mPageList.clear();
				mPageList.addAll(pageDetails);
				pagerAdapter.notifyDataSetChanged();
				mViewPager.setCurrentItem(chapterIndex, false);
				onPageSelected(chapterIndex);
			}
			hideEpubLoading();
		}

		@Override
		public void onCurrentChapterLoaderSuccess(EpubBook epubBook,
				EpubBook.ChapterEntity currentChapter, int pageIndex) {
			// Acts only if quick open left the pager empty; the loader's pageIndex picks the start
			// page within the chapter.
			if (ListUtils.isEmpty(mPageList)) {
				hideEpubLoading();
				setEpubSource(epubBook, currentChapter,
						currentChapter.pageDetailList.get(pageIndex));
			}
		}

		@Override
		public void onLoadChapterFinished(EpubBook epubBook, int pageIndex) {

			Analyzer.trackAnalysisResult("结束", itemType, itemId, System.currentTimeMillis() - startParseTime, "success", "");
			mEpubBook = epubBook;
			hideEpubLoading();
			List<PageDetail> newPageDetailList = new ArrayList<>();
			for (EpubBook.ChapterEntity chapterEntity : epubBook
					.getChapterEntities()) {
				newPageDetailList.addAll(chapterEntity.pageDetailList);
			}
			// Keeps the reader on the page already on screen when it is found at an index above 0.
			// For example, a page found at index 57 moves the pager to 57; otherwise the loader's
			// pageIndex is used.
			if (!ListUtils.isEmpty(mPageList)) {
				PageDetail page = mPageList.get(mViewPager.getCurrentItem());
				int newPageIndex = newPageDetailList.indexOf(page);
				if (newPageIndex > 0) {
					pageIndex = newPageIndex;
				}
			}
			mPageList.clear();
			mPageList.addAll(newPageDetailList);
			pagerAdapter.notifyDataSetChanged();
			mViewPager.setCurrentItem(pageIndex, false);
			onPageSelected(pageIndex);
		}

		@Override
		public void onChapterLoadSuccess(EpubBook epubBook,
				EpubBook.ChapterEntity chapterEntity) {
			updateProgress();
			if (mCurrentPage != null) {
				EpubBook.ChapterEntity curChapter = getCurrentChapter(epubBook);
				// Extends the run only if every chapter from the current one up to the finished
				// one has pages, so the list stays contiguous. Rebuilds happen at most once every
				// 500 ms.
				if (curChapter != null && chapterEntity.index > curChapter.index) {
					for (int i = curChapter.index + 1; i <= chapterEntity.index; i++) {
						if (ListUtils.isEmpty(epubBook.getChapterEntities().get(i).pageDetailList)) {
							return;
						}
					}
					if (System.currentTimeMillis() - lastUpdateTime > 500) {
						lastUpdateTime = System.currentTimeMillis();
						setEpubSource(epubBook, curChapter, mCurrentPage);
					}
				}
			}
		}

		@Override
		public void onLoadFailed(Throwable throwable) {
			hideEpubLoading();
			String why = "";
			// A corrupted file gets the delete-and-reopen dialog. Any other failure is reported as
			// lack of storage space.
			if (throwable instanceof FileCorruptedException) {
				why = getString(R.string.unzip_failed);
				showFileCorruptedDialog();
			}else {
				why = getString(R.string.no_free_space);
				showToast(R.string.no_enoughstorage_error);
			}
			parseFailed = true;
			Analyzer.trackAnalysisResult("结束", itemType, itemId, System.currentTimeMillis() - startParseTime, "failed", why);
		}

	}

	private EpubBook.ChapterEntity getCurrentChapter(EpubBook epubBook){
		// Scans every chapter and keeps the last one whose pages contain mCurrentPage. It returns
		// null for a null book or for a page that is not found.
		EpubBook.ChapterEntity curChapter = null;
		if (epubBook == null) {
			curChapter = null;
		} else {
			for (EpubBook.ChapterEntity chapterEntity : epubBook
					.getChapterEntities()) {
				if (chapterEntity.pageDetailList != null && chapterEntity.pageDetailList.contains(mCurrentPage)) {
					curChapter = chapterEntity;
				}
			}
		}
		return curChapter;
	}

	public void updateProgress() {
		// %% prints a literal percent sign after the loader's progress value.
		tvPageNo.setText(String.format("图书解析中，已完成 %d%%", mEpubLoader.getProgress()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK before the catalog request is checked.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SHOW_BOOK_CATALOG) {
			// A page the catalog reports beyond the parsed pages still triggers the jump after the
			// toast. The pager clamps the position, and onPageSelected's range check skips the
			// label update.
			int pageIndex = data.getIntExtra("curpageindex_key", -1);
			if(pageIndex > 0 && pageIndex >= mPageList.size()){
				showToast("章节未解析完，请稍等...");
			}
			mViewPager.setCurrentItem(pageIndex,false);
			onPageSelected(pageIndex);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result;
		// The volume keys turn pages on ACTION_DOWN, and both down and up events are consumed, so
		// the system volume does not change. The menu is hidden before the page turns.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if(mEpubMenuLayout != null){
                    mEpubMenuLayout.setVisibility(View.GONE);
                }
				toLast();
			}
			result = true;
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if(mEpubMenuLayout != null){
                    mEpubMenuLayout.setVisibility(View.GONE);
                }
				toNext();
			}
			result = true;
			break;
		default:
			result = super.dispatchKeyEvent(event);
			break;
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// Back closes an open search view first; only otherwise does it leave the reader.
		if (mEpubSearchView != null
				&& mEpubSearchView.getVisibility() == View.VISIBLE) {
			mEpubSearchView.setVisibility(View.GONE);
			hideStatusBar();
		} else {
			super.onBackPressed();
		}
	}

}
