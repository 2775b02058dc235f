/*
 * Shows the items of one catalog in an alphabet-indexed list loaded from local databases. onAttach
 * reads the catalog from the host activity's intent, and onResume starts a worker thread when
 * nothing is loaded yet. The worker queries the drug, test or calculator controller chosen by the
 * catalog's product id, converts the rows to ProductColumnVO and posts them to mHandler. The
 * handler appends them to the shared list, refreshes the adapter and stops the spinner. Item
 * clicks label the chosen item and open its detail screen, and the alphabet index jumps to the
 * first item starting with the chosen letter.
 */
package com.Dordara.ProductColumn;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.Drarorel.R;
import com.AlvaTor.widgets.AlphabetListView;
import com.AlvaTor.widgets.AlphabetOnItemClickListener;
import com.AlvaTor.widgets.AlphabetPositionListener;
import com.AlvaTor.widgets.OnScrollLoadMoreListener;
import com.Dordara.BaseFragment;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.DBUtil.Bean.CalculatorBean;
import com.Dordara.DBUtil.Bean.DrugLocalBean;
import com.Dordara.DBUtil.Bean.TestLocalBean;
import com.Dordara.DBUtil.db.CalculatorDBController;
import com.Dordara.DBUtil.db.DrugDbController;
import com.Dordara.DBUtil.db.TestDbController;
import com.Dordara.ProductTabBarCatalog.ProductCatalogVO;
import com.Dordara.Satistics.EpStatisticsUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 专栏目录列表界面
 * 
 */
public class ColumnListFragment extends BaseFragment {
	/**
	 * The adapter is built over this same list; only mHandler adds to it, and it calls
	 * notifyDataSetChanged right after.
	 */
	private List<ProductColumnVO> productColumnList = new ArrayList<ProductColumnVO>();
	private int pageIndex = 0;
	private ProductCatalogVO mproductCatalog = null;
	private ProductColumnListAdapter pclAdapter;
	/**
	 * Total the list is compared against: the scroll listener loads more only while it exceeds the
	 * number of items held, and the adapter's footer handling receives it too.
	 */
	private int numRows = 0;
	/**
	 * Set by the host and copied onto each clicked item as its item type.
	 */
	private String checkType;
	private AlphabetListView listView;
	private SwipeRefreshLayout swipeRefreshLayout;

	public void setCheckType(String checkType) {
		this.checkType = checkType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.product_column_list_main,
				null);
		initView(mainView);
		return mainView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Requires the launching intent to carry a bundle extra ProductCatalogBundle; without it
		// getBundleExtra returns null and this line throws.
		mproductCatalog = (ProductCatalogVO) activity.getIntent()
				.getBundleExtra("ProductCatalogBundle")
				.getSerializable("ProductCatalog");
	}

	private void initView(View mainView) {
		listView = (AlphabetListView) mainView.findViewById(R.id.product_column_main_listview);
		listView.getmListView().setDivider(
				getResources().getDrawable(R.color.common_layout_bg));
		listView.getmListView().setDividerHeight(2);
		swipeRefreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.swipe_refresh_widget);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads only when nothing is loaded; otherwise it just stops the
				// spinner.
				if(productColumnList.isEmpty()) {
					new GetProductColumnItemDataAsyncTask(mproductCatalog.getProductid(),
							mproductCatalog.getId(), false).start();
				} else {
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});
		pclAdapter = new ProductColumnListAdapter(getActivity(),
				productColumnList);
		// positionListener is a field initialised before onCreateView runs, so it is non-null
		// here.
		listView.setAdapter(pclAdapter,positionListener);
		listView.setOnItemClickListener(new AlphabetOnItemClickListener() {
            @Override
            public void OnItemClickListener(AdapterView<?> parent, View view,
                    int position, long id) {
                ProductColumnVO productColumn=(ProductColumnVO) parent.getItemAtPosition(position);
                if(productColumn!=null){
                    // The event label joins product and item ids: product 3, item 42 gives 3--42.
                    EpStatisticsUtility.onEvent(getActivity(), "产品列表界面", productColumn.getProductId()+"--"+productColumn.getItemID());
                    // Product id 7 is the id stamped on calculator rows by
                    // calculatorNewToProductColumnList; every other id gets the other source
                    // label.
                    if(productColumn.getProductId()==7){
                        productColumn.setSource("计量工具列表页");
                    }else{
                        productColumn.setSource("检验列表页");
                    }
                    productColumn.setItemType(checkType);
                    IntentUtil.goDetail(getActivity(), productColumn);
                }
            }
        });
        listView.setOnScrollLoadMoreListener(new OnScrollLoadMoreListener() {

            @Override
            public void OnScrollLoadMore(View view) {
                if(numRows > productColumnList.size()){
                    new GetProductColumnItemDataAsyncTask(mproductCatalog.getProductid(),
                            mproductCatalog.getId(), false).start();
                }
            }
        });
	}

	@Override
	public void onResume() {
		super.onResume();
        // Loads on first show, or again when an earlier load produced nothing, provided the intent
        // supplied a catalog; true turns on the spinner.
        if(productColumnList.isEmpty()&&mproductCatalog!=null){
            productColumnList.clear();
            // 异步获取栏目标题列表
            new GetProductColumnItemDataAsyncTask(mproductCatalog.getProductid(),
                    mproductCatalog.getId(), true).start();
        }
	}

	/**
	 * The constructor runs on the caller's thread, so it may touch swipeRefreshLayout; run does
	 * the database work off that thread and hands results back only through mHandler.
	 */
	public class GetProductColumnItemDataAsyncTask extends Thread {
		private int productId = 0;
		private int catalogId = 0;

		public GetProductColumnItemDataAsyncTask(int productId, int catalogId,
				boolean needProgress) {
			this.productId = productId;
			this.catalogId = catalogId;
			if (needProgress) {
                swipeRefreshLayout.setRefreshing(true);
			}
		}
		@Override
		public void run() {
			// This local shadows the field, so the worker never touches the list the adapter
			// reads.
			List<ProductColumnVO> productColumnList = new ArrayList<ProductColumnVO>();
			// Product ids 5, 3 and 7 select the drug, test and calculator controllers; any other
			// id posts an empty list, which still clears the spinner.
			if (productId == 5) {
				productColumnList = drugLocalItemsToProductColumnList(DrugDbController.getInstance().getDrugLocalsByCID(catalogId));
			} else if (productId == 3) {
				productColumnList = testLocalItemsToProductColumnList(TestDbController.getInstance().getTestLocalsByCategoryID(catalogId));
			}else if(productId == 7){
				productColumnList = calculatorNewToProductColumnList(CalculatorDBController.getInstance().getCalculatorsByCategoryID(catalogId));
			}
			mHandler.obtainMessage(0, productColumnList).sendToTarget();
		}
	}
	/**
	 * Created without an explicit Looper, so it is bound to the looper of the thread that
	 * constructs the fragment, and handleMessage runs there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				@SuppressWarnings("unchecked")
				List<ProductColumnVO> itemList = (List<ProductColumnVO>) msg.obj;
				if (itemList != null) {
					productColumnList.addAll(itemList);
					// Example: with numRows 0, a first batch of 10 items makes the size 10, so
					// pageIndex goes from 0 to 1. A non-empty batch that brings the size exactly
					// to numRows after the first page leaves pageIndex unchanged.
					if(numRows == productColumnList.size() && !itemList.isEmpty() && pageIndex != 0) {
						
					} else {
						pageIndex++;
					}
				}
				pclAdapter.FooterViewDeal(listView,productColumnList, numRows);
				pclAdapter.notifyDataSetChanged();
				listView.getmListView().onRefreshComplete();
                swipeRefreshLayout.setRefreshing(false);
                // Pull-to-refresh is switched off after the first delivery, whether it was empty
                // or not.
                swipeRefreshLayout.setEnabled(false);
				break;
			}
		};
	};
	
	/**
	 * Expects a non-null list, since the for-each would throw on the worker thread. Every row is
	 * marked with download status 1, uses its id as both item id and download item id, and gets
	 * product id 7, which the click handler branches on.
	 */
	private List<ProductColumnVO> calculatorNewToProductColumnList(
			List<CalculatorBean> CalculatorNewVOs) {
		List<ProductColumnVO> productColumnVOs = new ArrayList<ProductColumnVO>();
		ProductColumnVO productColumnVO;
		for(CalculatorBean calculatorNewVO : CalculatorNewVOs){
			productColumnVO = new ProductColumnVO();
			productColumnVO.setDownloadStatus(1);
			productColumnVO.setCatalogID(calculatorNewVO.getCategoryID());
			productColumnVO.setDownloadItemID(calculatorNewVO.getID());
			productColumnVO.setItemID(calculatorNewVO.getID());
			productColumnVO.setCharTag(calculatorNewVO.getCharTag());
			productColumnVO.setTag(calculatorNewVO.getTag());
			productColumnVO.setTitle(calculatorNewVO.getTitle());
			productColumnVO.setProductId(7);
			productColumnVOs.add(productColumnVO);
		}
		return productColumnVOs;
	}

	/**
	 * Same mapping for test rows, stamped with product id 3.
	 */
	private List<ProductColumnVO> testLocalItemsToProductColumnList(
			List<TestLocalBean> testLocalItemsVOs) {
		List<ProductColumnVO> productColumnVOs = new ArrayList<ProductColumnVO>();
		ProductColumnVO productColumnVO;
		for(TestLocalBean testLocalItemsVO : testLocalItemsVOs){
			productColumnVO = new ProductColumnVO();
			productColumnVO.setDownloadStatus(1);
			productColumnVO.setCatalogID(testLocalItemsVO.getCategoryID());
			productColumnVO.setDownloadItemID(testLocalItemsVO.getItemID());
			productColumnVO.setItemID(testLocalItemsVO.getItemID());
			productColumnVO.setCharTag(testLocalItemsVO.getCharTag());
			productColumnVO.setTag(testLocalItemsVO.getTag());
			productColumnVO.setTitle(testLocalItemsVO.getTitle());
			productColumnVO.setProductId(3);
			productColumnVOs.add(productColumnVO);
		}
		return productColumnVOs;
	}
	
	/**
	 * Drug rows also carry publication date, subtitle and type, and are stamped with product id 5.
	 */
	private List<ProductColumnVO> drugLocalItemsToProductColumnList(
			List<DrugLocalBean> drugLocalItemsVOs) {
		List<ProductColumnVO> productColumnVOs = new ArrayList<ProductColumnVO>();
		ProductColumnVO productColumnVO;
		for(DrugLocalBean drugLocalItemsVO : drugLocalItemsVOs){
			productColumnVO = new ProductColumnVO();
			productColumnVO.setCatalogID(drugLocalItemsVO.getCategoryID());
			productColumnVO.setCharTag(drugLocalItemsVO.getCharTag());
			productColumnVO.setDownloadItemID(drugLocalItemsVO.getItemID());
			productColumnVO.setDownloadStatus(1);
			productColumnVO.setItemID(drugLocalItemsVO.getItemID());
			productColumnVO.setTag(drugLocalItemsVO.getTag());
			productColumnVO.setTitle(drugLocalItemsVO.getTitle());
			productColumnVO.setPubDate(drugLocalItemsVO.getPubDate());
			productColumnVO.setSubTitle(drugLocalItemsVO.getSubTitle());
			productColumnVO.setProductId(5);
			productColumnVO.setType(drugLocalItemsVO.getType());
			productColumnVOs.add(productColumnVO);
		}
		return productColumnVOs;
	}
	
	/**
	 * Returns the index of the first item whose charTag begins with s ignoring case, or -1 if none
	 * does; for example, tags A, B, Bx with s equal to b give 1. Items with a null charTag are
	 * skipped.
	 */
	private AlphabetPositionListener positionListener = new AlphabetPositionListener() {
        
        @Override
        public int getPosition(String s) {
            int position = -1;
            if (productColumnList != null) {
                for (int i = 0; i < productColumnList.size(); i++) {
                	String pinyinHeadWord = productColumnList.get(i).getCharTag();
                    if (pinyinHeadWord != null) {
                        Character header = pinyinHeadWord.charAt(0);
                        if (header != null && header.toString().equalsIgnoreCase(s)) {
                            position = i ;
                            break;
                        }
                    }
                }
            }
            return position;
        }
    };
}
