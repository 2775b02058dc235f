/*
 * Shows one tab's catalog tree for the host activity's product. Half a second after the view is
 * created, a background task loads the child categories of the tab's parent catalog (or the root
 * when the tab has none) and copies them into the list the adapter holds. The product id chooses
 * which database controller is queried. Tapping a leaf opens the column list for that entry.
 * Tapping a branch collapses it by removing the deeper rows that follow it, or expands it by
 * loading its children and inserting them right below it. The swipe layout works only as a loading
 * spinner.
 */
package com.Dordara.ProductTabBarCatalog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Drarorel.R;
import com.AlvaTor.netdata.BaseAsyncTask;
import com.Dordara.BaseFragment;
import com.Dordara.DBUtil.Bean.CalculatorCategoryBean;
import com.Dordara.DBUtil.Bean.DrugCategoryBean;
import com.Dordara.DBUtil.Bean.ProductBean;
import com.Dordara.DBUtil.Bean.TestCategoryBean;
import com.Dordara.DBUtil.db.CalculatorDBController;
import com.Dordara.DBUtil.db.DrugDbController;
import com.Dordara.DBUtil.db.TestDbController;
import com.Dordara.ProductColumn.ProductColumnListActivity;
import com.Dordara.util.TabBarVO;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.StatisticsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TabBarListFragment extends BaseFragment{

	/**
	 * Never reassigned: the adapter holds this same instance, so setList refills it and the click
	 * handler edits it in place.
	 */
	private List<ProductCatalogVO> list = new ArrayList<ProductCatalogVO>();
	
	private ListView mlistView;
	
	private SwipeRefreshLayout swipeRefreshLayout;
	
	private ProductCatalogListAdapter mlistAdapter;
	
	private TabBarVO tabBarVO;
	
	/**
	 * Extra key under which the tab title is passed to the column list activity.
	 */
	public static final String CHECK_TYPE = "CheckType";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewLayout = inflater.inflate(R.layout.product_catalog_list_main, container, false);
		
		initView(viewLayout);
		return viewLayout;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Skips the load when the fragment instance already has rows, for example when only its
		// view is recreated.
		if(list == null || list.isEmpty()){
			// Posting on the refresh layout delays the load by 500 ms and runs it on the main
			// thread once the view is attached.
			swipeRefreshLayout.postDelayed(new Runnable() {
				public void run() {
					// With no parent catalog on the tab, the task is built without a parent id and
					// so queries with its default of -1.
					ProductCatalogVO productCatalog = (ProductCatalogVO) getTabBar().getObject();
					if(getProduct() != null){
						if(productCatalog == null){
							new GetProductCatalogItemDataAsyncTask(getProduct().getId()).executeSelector();
						} else {
							new GetProductCatalogItemDataAsyncTask(getProduct().getId(), productCatalog.getId()).executeSelector();
						}
					}
				}
			}, 500);
		}
	}
	
	/**
	 * Returns null once the fragment is detached. The cast requires the host to be a
	 * ProductTabBarCatalogActivity.
	 */
	private ProductBean getProduct(){
		if(getActivity() != null){
			return ((ProductTabBarCatalogActivity)getActivity()).getProduct();
		}else {
			return null;
		}
	}
	
	private void initView(View viewLayout) {
		swipeRefreshLayout = (SwipeRefreshLayout) viewLayout.findViewById(R.id.swipe_refresh_widget);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull only hides the spinner again; it starts no reload.
				swipeRefreshLayout.setRefreshing(false);
			}
		});
		
		mlistView = (ListView) viewLayout.findViewById(R.id.product_catalog_list_main_listview);
		// Passing the tab lets the adapter read the parent catalog id it uses for row styling.
		mlistAdapter = new ProductCatalogListAdapter(getActivity(), R.layout.product_catalog_item, list, getTabBar());
		
		mlistView.setAdapter(mlistAdapter);
		
		mlistAdapter.notifyDataSetChanged();
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores taps whose position is past the current rows, which can happen after the
				// list has shrunk.
				if(list == null || list.isEmpty() || position >= list.size()){
					return;
				}
				final ProductCatalogVO productCatalog = (ProductCatalogVO) parent.getItemAtPosition(position);
				if(!productCatalog.isHasChild()){
					if(getActivity() != null){
						StatisticsUtil.UMStatistics(getActivity(), "产品目录页面", "进入子目录：" + getProduct().getProductName() + productCatalog.getCatalogName());
					}
					trackPageView(getTabBar(), String.valueOf(productCatalog.getId()));
					Intent it = new Intent(getActivity(), ProductColumnListActivity.class);
					Bundle bundle = new Bundle();  
					// The whole entry goes in the bundle as a Serializable, and the target
					// activity reads it back under these two keys.
					bundle.putSerializable("ProductCatalog", productCatalog);  
					it.putExtra("ProductCatalogBundle", bundle); 
					it.putExtra(CHECK_TYPE, getTabBar().getTabTitle());
					startActivity(it);
				} else {
					if(productCatalog.isExpanded()){
						productCatalog.setExpanded(false);
						ArrayList<ProductCatalogVO> collapsedRows = new ArrayList<ProductCatalogVO>();
						List<ProductCatalogVO> groupList = list;
						int i = position + 1;
						// Collects every following row that is deeper than the tapped one. With
						// rows A(1), a1(2), a1x(3), a2(2), B(1), tapping A at 0 gathers a1, a1x
						// and a2 and stops at B. Nested expanded rows are therefore removed along
						// with their parent.
						while(i < groupList.size() && productCatalog.getCataloglevel() < groupList.get(i).getCataloglevel()){
							collapsedRows.add(groupList.get(i));
							i++;
						}
						// removeAll matches rows by equals against the collected rows.
						groupList.removeAll(collapsedRows);
						notifyDataSetChanged();
					}else {
						if(getActivity() != null){
							StatisticsUtil.UMStatistics(getActivity(), "药典页面", "点击展开");
						}
						productCatalog.setExpanded(true);
						int level = productCatalog.getCataloglevel();
						// Children are assigned the parent's level plus one whatever the database
						// says. A level-1 parent gives level-2 children, indented 40 px, and these
						// levels drive later collapses.
						int nextLevel = level + 1;
						List<ProductCatalogVO> productCatalogList = null;
						if(getProduct().getId() == 5){
							productCatalogList = getDrugCategoryToProductCatalog(DrugDbController.getInstance().getDrugCategorysByPID(productCatalog.getId()));
						}else if (getProduct().getId() == 3) {
							productCatalogList = getTestCategoryToProductCatalog(TestDbController.getInstance().getTestCategorysByPID(productCatalog.getId()));
						}else if (getProduct().getId() == 7) {
							productCatalogList = getCalculatorCategoryToProductCatalog(CalculatorDBController.getInstance().getCalculatorCategorysByPid(productCatalog.getId()));
						}
						
						// reversed so that inserting each child right below the parent keeps the original order
						Collections.reverse(productCatalogList);
						List<ProductCatalogVO> groupList = list;
						// j stays 1, so every child goes directly under the parent. Children A,B,C
						// are reversed to C,B,A, and after inserting each at position+1 the list reads
						// A,B,C.
						int j = 1;
						for (ProductCatalogVO prodictCategoryItem : productCatalogList) {
							// Only rows whose parent id is the tapped entry are inserted; any
							// other returned row is skipped.
							if(prodictCategoryItem.getParentid() == productCatalog.getId()){
								prodictCategoryItem.setCataloglevel(nextLevel);
								prodictCategoryItem.setExpanded(false);
								// Every row is inserted at the same index, right under the parent,
								// so a row below the expanded block shifts down by the number of
								// children.
								groupList.add(position + j, prodictCategoryItem);
							}
						}
						notifyDataSetChanged();
						// Scrolls so the expanded row sits at the top of the list.
						getListView().setSelectionFromTop(position, 0);
					}
				}
			}
		});
	}
	
	/**
	 * Loads one level of categories off the main thread and hands it to setList. Its callbacks
	 * drive the swipe spinner.
	 */
	private class GetProductCatalogItemDataAsyncTask extends BaseAsyncTask<String, Integer, List<ProductCatalogVO>> {

		private int productId = 0;
		/**
		 * -1 is kept when no parent id is given and is passed as-is to the controller query.
		 */
		private int parentId = -1;
		
		public GetProductCatalogItemDataAsyncTask(int productId) {
			super(getActivity(), false, false);
			this.productId = productId;
		}
		
		public GetProductCatalogItemDataAsyncTask(int productId, int parentId) {
			super(getActivity(), false, false);
			this.productId = productId;
			this.parentId = parentId;
		}

		@Override
		public List<ProductCatalogVO> doInBackground(String... params) {
			List<ProductCatalogVO> productCategoryList = new ArrayList<ProductCatalogVO>();
			if(productId == 5){
				productCategoryList = getDrugCategoryToProductCatalog(DrugDbController.getInstance().getDrugCategorysByPID(parentId));
			}else if (productId == 3) {
				productCategoryList = getTestCategoryToProductCatalog(TestDbController.getInstance().getTestCategorysByPID(parentId));
			}else if (productId == 7){
				productCategoryList = getCalculatorCategoryToProductCatalog(CalculatorDBController.getInstance().getCalculatorCategorysByPid(parentId));
			}
			return productCategoryList;
		}

		@Override
		public void onPostExecuteUtil(List<ProductCatalogVO> list) {
			// An empty or null result leaves the current rows as they are.
			if(list != null && !list.isEmpty()){
				setList(list);
			}
			swipeRefreshLayout.setRefreshing(false);
			// Disabling the swipe after the first load stops further pull gestures.
			swipeRefreshLayout.setEnabled(false);
		}

		@Override
		protected void onPreExecuteUtil() {		
			swipeRefreshLayout.setRefreshing(true);
		}

		@Override
		protected void onCanceledUtil() {
			swipeRefreshLayout.setRefreshing(false);
		}
		
	}
	
	/**
	 * Clears and refills the shared instance instead of replacing it, because the adapter keeps a
	 * reference to this list.
	 */
	public void setList(List<ProductCatalogVO> list) {
		this.list.clear();
		this.list.addAll(list);
		if(mlistAdapter != null){
			mlistAdapter.notifyDataSetChanged();
		}
	}
	
	public ListView getListView(){
		return mlistView;
	}
	
	/**
	 * The adapter exists only after onCreateView, so this does nothing before then.
	 */
	public void notifyDataSetChanged(){
		if(mlistAdapter != null){
			mlistAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reads the tab from the fragment arguments under "tabbar_key" on first call and caches it, so
	 * arguments must be set before the view is created.
	 */
	public TabBarVO getTabBar() {
		if(tabBarVO == null){
			tabBarVO = (TabBarVO) getArguments().getSerializable("tabbar_key");
		}
		return tabBarVO;
	}
	
	private List<ProductCatalogVO> getTestCategoryToProductCatalog(List<TestCategoryBean> testCategoryVOs){
		List<ProductCatalogVO> productCatalogVOs = new ArrayList<ProductCatalogVO>();
		for (TestCategoryBean testCategoryVO : testCategoryVOs) {
			ProductCatalogVO productCatalogVO = new ProductCatalogVO();
			productCatalogVO.setId(testCategoryVO.getID());
			productCatalogVO.setParentid(testCategoryVO.getParentID());
			productCatalogVO.setCatalogName(testCategoryVO.getName());
			productCatalogVO.setProductid(3);
			productCatalogVO.setExpanded(false);
			productCatalogVO.setHasChild(testCategoryVO.isExistNextLevel());
			// Sets catalog type 0 when the bean's show-child tag is true and 1 otherwise.
			productCatalogVO.setCatalogtype(testCategoryVO.isShowChildTag() ? 0 : 1);
			productCatalogVOs.add(productCatalogVO);
		}
		return productCatalogVOs;
	}
	
	/**
	 * Same mapping as the public drug converter, plus the catalog type from the bean's show-child
	 * tag.
	 */
	private List<ProductCatalogVO> getDrugCategoryToProductCatalog(List<DrugCategoryBean> drugCategoryVOs){
		List<ProductCatalogVO> productCatalogVOs = new ArrayList<ProductCatalogVO>();
		for (DrugCategoryBean drugCategoryVO : drugCategoryVOs) {
			ProductCatalogVO productCatalogVO = new ProductCatalogVO();
			productCatalogVO.setId(drugCategoryVO.getID());
			productCatalogVO.setParentid(drugCategoryVO.getParentID());
			productCatalogVO.setCatalogName(drugCategoryVO.getName());
			productCatalogVO.setCataloglevel(drugCategoryVO.getCataloglevel());
			productCatalogVO.setCatalogtype(drugCategoryVO.getShowChildTag());
			productCatalogVO.setExpanded(false);
			productCatalogVO.setHasChild(drugCategoryVO.isExistNextLevel());
			productCatalogVO.setNew(drugCategoryVO.isNew());
			productCatalogVO.setProductid(5);
			productCatalogVO.setPubDate(drugCategoryVO.getPubDate());
			productCatalogVOs.add(productCatalogVO);
		}
		return productCatalogVOs;
	}
	
	/**
	 * Same mapping as the public calculator converter, plus the catalog type from the bean's
	 * show-child tag.
	 */
	private List<ProductCatalogVO> getCalculatorCategoryToProductCatalog(List<CalculatorCategoryBean> calculatorCategoryVOs){
		List<ProductCatalogVO> productCatalogVOs = new ArrayList<ProductCatalogVO>();
		for (CalculatorCategoryBean calculatorCategoryVO : calculatorCategoryVOs) {
			ProductCatalogVO productCatalogVO = new ProductCatalogVO();
			productCatalogVO.setId(calculatorCategoryVO.getID());
			productCatalogVO.setParentid(calculatorCategoryVO.getParentID());
			productCatalogVO.setCatalogName(calculatorCategoryVO.getName());
			productCatalogVO.setProductid(7);
			productCatalogVO.setExpanded(false);
			productCatalogVO.setHasChild(calculatorCategoryVO.isExistNextLevel());
			productCatalogVO.setCatalogtype(calculatorCategoryVO.getShowChildTag());
			productCatalogVOs.add(productCatalogVO);
		}
		return productCatalogVOs;
	}
	
	/**
	 * Sends one page-view event for four fixed tab titles. Any other title, or an empty one, sends
	 * nothing. For the first three titles the tapped category id goes in as item_nid, and the
	 * fourth sends the page name alone.
	 */
	private void trackPageView(TabBarVO tabBarVO, String categoryId) {
		if(tabBarVO != null){
			String tabTitle = tabBarVO.getTabTitle();
			if(!TextUtils.isEmpty(tabTitle)) {
				switch (tabTitle) {
					case "\u5316\u5b66\u68c0\u67e5":
						Analyzer.trackPageView("page", "\u5316\u5b66\u68c0\u67e5\u5217\u8868\u9875", "item_nid", categoryId);
						break;
					case "\u7269\u7406\u68c0\u67e5":
						Analyzer.trackPageView("page", "\u7269\u7406\u68c0\u67e5\u5217\u8868\u9875", "item_nid", categoryId);
						break;
					case "\u4f53\u683c\u68c0\u67e5":
						Analyzer.trackPageView("page", "\u4f53\u683c\u68c0\u67e5\u5217\u8868\u9875", "item_nid", categoryId);
						break;
					case "\u8ba1\u91cf\u5de5\u5177":
						Analyzer.trackPageView("page", "\u8ba1\u91cf\u5de5\u5177\u5217\u8868\u9875");
						break;
				}
			}
		}
	}

}
