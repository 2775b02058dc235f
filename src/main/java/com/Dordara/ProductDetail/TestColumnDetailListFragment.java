/*
 * Shows the detail rows for one test record in a list. onAttach reads either a serialized
 * ProductColumnVO or a numeric id from the host activity's intent. If the list is still empty,
 * onCreateView starts a background task that loads the TestBean by that id and turns each entry of
 * a fixed field table into a ColumnDetailVO. On the UI thread it then drops rows with empty
 * content, refills the shared list behind the adapter, and updates the host's title and favourite
 * logo. When no rows come back, it shows a repair dialog or a toast, depending on which intent
 * extra was present.
 */
package com.Dordara.ProductDetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.Drarorel.R;
import com.AlvaTor.netdata.BaseAsyncTask;
import com.Dordara.BaseFragment;
import com.Dordara.DBUtil.Bean.TestBean;
import com.Dordara.DBUtil.db.TestDbController;
import com.Dordara.POJO.TestTableDescriptionVO;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.upgrade.PresetDataRepairUtility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TestColumnDetailListFragment extends BaseFragment {

	/**
	 * Written by the background task and read later in onPostExecuteUtil for the title and the
	 * favourite id.
	 */
	private TestBean testVO;
	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place rather than
	 * replaced, so the adapter keeps seeing the same instance.
	 */
	private List<ColumnDetailVO> ColumnDetailList = new ArrayList<ColumnDetailVO>();
	private ListView listView;
	private ColumnDetailListAdapter cdlAdapter;
	//新加的专栏内容不为空时需要产品专栏进行获取数据，
	private ProductColumnVO productColumn;
	/**
	 * Used only when the intent carries no ProductColumnBundle; otherwise it stays 0.
	 */
	private int testId;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v = inflater.inflate(R.layout.column_detail_list_main_list_fragment, container,
				false);	
		initView(v);
		
		// A recreated view reuses rows already loaded instead of querying the database again.
		if(ColumnDetailList.isEmpty())
		 {
			// The column's item id takes priority over the raw id from the intent.
			if(productColumn != null)
			{
				new GetProductColumnDataAsyncTask(productColumn.getItemID()).execute();
			}else{
				new GetProductColumnDataAsyncTask(testId).execute();
			}
			
			
		 }
		return v;
	}
	private void initView(View v) {
		listView = (ListView)v.findViewById(R.id.column_detail_list_main_listview);
		cdlAdapter = new ColumnDetailListAdapter(getActivity(), ColumnDetailList);
		listView.setAdapter(cdlAdapter);
	}
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// onAttach runs before onCreateView, so productColumn or testId is already set when the
		// load task starts.
		Intent intent = activity.getIntent();
		Bundle bundle = intent.getBundleExtra("ProductColumnBundle");
		if(bundle != null)
		{
			productColumn = (ProductColumnVO)bundle.getSerializable("ProductColumn");
		}else{
			// Requires webinfoid_key to hold a decimal integer string; Integer.valueOf throws on a
			// null or non-numeric value.
			testId = Integer.valueOf(intent.getStringExtra("webinfoid_key"));
		}
		
	}
	public ColumnDetailListAdapter getCdlAdapter() {
		return cdlAdapter;
	}
	public void setCdlAdapter(ColumnDetailListAdapter cdlAdapter) {
		this.cdlAdapter = cdlAdapter;
	}



	
	/**
	 * Loads and converts on a background thread, then applies the result on the UI thread through
	 * onPostExecuteUtil.
	 */
	private class GetProductColumnDataAsyncTask extends BaseAsyncTask<String, Integer, List<ColumnDetailVO>> {
		
		private int itemId = 0;

		public GetProductColumnDataAsyncTask(int itemId) {
			super(getActivity(), true, false);
			this.itemId = itemId;
		}

		@Override
		public List<ColumnDetailVO> doInBackground(String... params) {
			List<ColumnDetailVO> columnDetailList = new ArrayList<ColumnDetailVO>();
			// A null bean leaves the list empty, which sends onPostExecuteUtil down its empty-data
			// branch.
			testVO = TestDbController.getInstance().getTestByID(itemId);
			if(testVO != null){
			columnDetailList = getTestVOToColumnDetailVO(testVO);
			}
	
			return columnDetailList;
		}

		@Override
		public void onPostExecuteUtil(List<ColumnDetailVO> list) {
			// The fragment may have been detached while the query ran; with no activity, nothing
			// is touched.
			if(getActivity() != null)
			{			
				if(list != null && list.size() != 0){
					ColumnDetailList.clear();
					// Iterator.remove is used because removing inside a for-each loop would throw
					// ConcurrentModificationException. For example, if 16 rows come back and 5
					// have null or empty content, 11 are added.
					Iterator<ColumnDetailVO> iterator = list.iterator();
					while(iterator.hasNext())
					{
						ColumnDetailVO columnDetail = iterator.next();
						if(TextUtils.isEmpty(columnDetail.getContent()))
						{
							iterator.remove();
						}
						
					}
					// Filtering happens after the size check, so a record whose fields are all
					// empty still takes this branch and leaves the list empty.
					ColumnDetailList.addAll(list);
					((ColumnDetailActivity) getActivity()).setTitle(testVO.getTestName());
					((ColumnDetailActivity) getActivity()).updateFavLogo(3,testVO.getID(), 0);
				}else{
					//走处理空文件数据逻辑
					if(productColumn != null)
					{
						PresetDataRepairUtility presetDataRepairUtility = new PresetDataRepairUtility();
						if(getActivity()!=null)
						{
							presetDataRepairUtility.showEmptyFileDialog(getActivity(),productColumn);
						}
					}else{
						//否则弹框提示数据被损坏清空缓存再进行获取
						getActivity().runOnUiThread(new Runnable(){

							@Override
							public void run() {
								Toast.makeText(getActivity(), "数据被损坏，请退出软件清除缓存，重新进入", Toast.LENGTH_SHORT).show();	
							}
							
						});
					}	
				}
				// Runs in both branches, so the ListView redraws with whatever the shared list now
				// holds.
				cdlAdapter.notifyDataSetChanged();
			}

		}

		@Override
		protected void onPreExecuteUtil() {

		}

		@Override
		protected void onCanceledUtil() {

		}

	}
	/**
	 * Builds one row per entry of the field table, in table order, reading each value from the
	 * bean by its alias through currentParam. Every row is marked shown and preset, with product
	 * id 3. Only SpecimenCollection gets show type 2 and the rest get 0, so the 16-entry table
	 * yields 16 rows with exactly one of type 2.
	 */
	public List<ColumnDetailVO> getTestVOToColumnDetailVO(TestBean testVO){
		List<ColumnDetailVO> list = new ArrayList<ColumnDetailVO>();
		List<TestTableDescriptionVO>  testVoTitleNameList= getTestVoTitleNameListInstance();
		for(TestTableDescriptionVO tableDescription : testVoTitleNameList){
			String fieldaliasname = tableDescription.getFieldAliasName();
			String fieldName = tableDescription.getFieldName();
			
			String fieldaliasContent = testVO.currentParam(fieldaliasname, testVO);
			ColumnDetailVO columnDetail = new ColumnDetailVO();
			columnDetail.setTitle(fieldName);
			columnDetail.setColumnFlag(fieldaliasname);
			columnDetail.setContent(fieldaliasContent);
			columnDetail.setItemId(testVO.getID());
			columnDetail.setProductId(3);
			if ("SpecimenCollection".equals(fieldaliasname)) {
				columnDetail.setFieldShowType(2);
			}else{
				columnDetail.setFieldShowType(0);
			}
			columnDetail.setIsShow(1);
			columnDetail.setIsPreset(1);
			list.add(columnDetail);
		}
		return list;
	}
	/**
	 * Builds a new list on each call that pairs each bean field alias with its display label; this
	 * order sets the row order on screen, and each added entry adds a row.
	 */
	private List<TestTableDescriptionVO> getTestVoTitleNameListInstance()
	{
		List<TestTableDescriptionVO> testVoTitleNameList = new ArrayList<TestTableDescriptionVO>();
		testVoTitleNameList.add(new TestTableDescriptionVO("TestName","检验名称"));
		testVoTitleNameList.add(new TestTableDescriptionVO("SampleType","样本类型"));
		testVoTitleNameList.add(new TestTableDescriptionVO("NormalValueDescription","参考范围"));
		testVoTitleNameList.add(new TestTableDescriptionVO("TestDescription","临床意义"));
		testVoTitleNameList.add(new TestTableDescriptionVO("DiseaseRelated","相关疾病"));
		testVoTitleNameList.add(new TestTableDescriptionVO("RelationTest","相关检查"));
		testVoTitleNameList.add(new TestTableDescriptionVO("Summary","简介"));
		testVoTitleNameList.add(new TestTableDescriptionVO("TestWhys","检查目的"));
		testVoTitleNameList.add(new TestTableDescriptionVO("TestWhen","检查时机"));
		testVoTitleNameList.add(new TestTableDescriptionVO("SuffererPrepare","患者准备"));
		testVoTitleNameList.add(new TestTableDescriptionVO("SwatchGather","样本收集"));
		testVoTitleNameList.add(new TestTableDescriptionVO("TestPrinciple","检验原理"));
		testVoTitleNameList.add(new TestTableDescriptionVO("ResultEffectReason","影响因素"));
		testVoTitleNameList.add(new TestTableDescriptionVO("ReferenceDocumentTitle","参考文献"));
		testVoTitleNameList.add(new TestTableDescriptionVO("RelationQuestion","相关问题"));
		testVoTitleNameList.add(new TestTableDescriptionVO("SpecimenCollection","样本采集"));

		return testVoTitleNameList;
	}

}
