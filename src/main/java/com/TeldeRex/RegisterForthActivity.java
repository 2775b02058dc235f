/*
 * Lets the user tick medical specialties in a list and sends the selected ids to the server. Each
 * row lives in `list` as a map with "id", "isSelected" and "content" keys, and the adapter and
 * every handler read and change that shared list. onResume refills the list from the specialties
 * saved in shared preferences. If none are saved, it fetches them from the server with
 * GetUserSpecialtyFromServciceAsyncTask. Submitting joins the ticked ids, posts them with the
 * stored session key, saves the returned user info and finishes. The back key shows a confirm
 * dialog whose right button runs the same submit.
 */
package com.TeldeRex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.AlvaTor.netdata.SelfAsyncTask;
import com.TeldeRex.Authority.UserManageConstantDialog;
import com.TeldeRex.Static.StatisticsUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.VO.SpecicalityVO;
import com.TeldeRex.VO.UserInfoVO;
import com.TeldeRex.net.UserInfoDataFromService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class RegisterForthActivity extends UserManageBaseActivity implements View.OnClickListener{
	
	/**
	 * Assigned to this instance in onCreate. The tasks, dialogs and toasts
	 * below all use it as their context.
	 */
	private Context mcontext = null;
	
	private Button submitBtn;
	private ListView special_listView = null;
	private RegisterForthListAdapter specialistAdapter = null;
	private Intent homeIntent = null;
	/**
	 * View ids handed to the list adapter together with form_name when it is built.
	 */
	private int [] to_name = new int[]{
			R.id.afum_specialist_item_state_leftlogo,
			R.id.afum_specialist_item_content,
			R.id.afum_specialist_item_right_rightlogo};
	private String [] form_name = new String[]{"content","isSelected","id"};
	/**
	 * Backing rows for the adapter. Handlers change the maps in place and then call
	 * notifyDataSetChanged, so the adapter must keep this same list object.
	 */
	private ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();	
	/**
	 * Toggle state for the right title button. It starts false, so the first press clears every
	 * tick and the second press ticks every row.
	 */
	private boolean SelectAll = false;
	private UserInfoDataFromService gdfs = null;
	private UserInfoShareprefrence uiu = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		// Must run before initView, which uses the inherited mainlayout and title-bar views.
		super.onStaticCreate(savedInstanceState,this);
		mcontext = this;
		
		initView();
		homeIntent = getIntent();
		gdfs = UserInfoDataFromService.getInstance(mcontext);
		uiu = UserInfoShareprefrence.getInstance(mcontext);
	}
	
	private void initView()
	{
		View mainView = LayoutInflater.from(mcontext).inflate(R.layout.afum_registerforth_main, null);
		mainlayout.addView(mainView);
		mainlayout.setBackgroundResource(R.color.common_layout_bg);
		
		top_textview.setText(R.string.RegisterForthActivity_title);
		
		// Hidden views take no touches, so the back path is normally the hardware back key. The
		// listener is still set.
		leftButton.setVisibility(View.INVISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn );
		leftButton.setOnClickListener(this);
		
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(R.drawable.afum_special_checkclear_btn);
		rightButton.setOnClickListener(this);
		
		special_listView = (ListView) findViewById(R.id.common_listview);
		submitBtn = (Button) findViewById(R.id.regsterforth_main_submit_btn);
		submitBtn.setOnClickListener(this);
		
		specialistAdapter = new RegisterForthListAdapter(mcontext,list,
				R.layout.afum_specialist_item,
				form_name,
				to_name
				);
		special_listView.setAdapter(specialistAdapter);
		special_listView.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				HashMap<String,Object> itemListData = list.get(position);
				// The cast works because getSpecialistData puts a Boolean under "isSelected" in
				// every row.
				itemListData.put("isSelected", !(Boolean)itemListData.get("isSelected"));
				specialistAdapter.notifyDataSetChanged();			
			}
			
		});
	}
	
	@Override
	protected void onResume() {
		super.onStaticResume(this,null);
		// Each resume rebuilds the rows from preferences, so ticks that were never submitted are
		// lost.
		list.clear();
		list.addAll(getSpecialistData(UserInfoShareprefrence.getInstance(mcontext).getSpecialList()));
		if(list.isEmpty()){
    		// The fetched rows replace the list's contents in onPostExecuteDeal.
    		if(CheckInternet.getInstance(mcontext).checkInternet())GetUserSpecialtyFromServciceAsyncTask().execute();
    		else Toast.makeText(mcontext, R.string.net_exception, Toast.LENGTH_SHORT).show();  
    	}
		specialistAdapter.notifyDataSetChanged();	
	}
	
	
	@Override
	protected void onPause() {
		super.onStaticPause(this,null);
		Log.d("SpecialistActivity", "onPause=========================================");
	}

	@Override
	public void onClick(View v) {

		if(leftButton.equals(v)){
			StatisticsUtil.UMStatistics(mcontext,
					getString(R.string.RegisterForthActivity_btn_back) +
					getString(R.string.RegisterForthActivity_statistic_module));
			
			JudgeSaveDialog();
		}
		
		if(rightButton.equals(v)){
			
			StatisticsUtil.UMStatistics(mcontext,
					getString(R.string.RegisterForthActivity_btn_selectAll) +
					getString(R.string.RegisterForthActivity_statistic_module));
			
			// The state is read before it is flipped. With SelectAll true, every row is ticked and
			// the flag goes back to false; with false, every row is cleared and the flag becomes
			// true.
			if(SelectAll){
				for(HashMap<String,Object> itemcontent : list ){
					itemcontent.put("isSelected", true);
				}
				SelectAll = false;
				rightButton.setImageResource(R.drawable.afum_special_checkall_btn);
			}
			else{
				for(HashMap<String,Object> itemcontent : list ){
					itemcontent.put("isSelected", false);
				}
				SelectAll = true;
				rightButton.setImageResource(R.drawable.afum_special_checkclear_btn);
			}
			specialistAdapter.notifyDataSetChanged();	
		}
		
		if(submitBtn.equals(v)){
			getUpdateInfo();
		}
	}
	
	private void getUpdateInfo()
	{		
		StatisticsUtil.UMStatistics(mcontext,
				getString(R.string.RegisterForthActivity_btn_submit) +
				getString(R.string.RegisterForthActivity_statistic_module));
		
		// Builds a comma-terminated id string. For example, rows with ids 3 and 7 ticked give
		// "3,7,"; the task later trims the last comma.
		StringBuffer idArrStr = new StringBuffer();
		int len = list.size();
		for(int i=0; i< len;i++){
			if((Boolean)list.get(i).get("isSelected")){
				idArrStr.append(list.get(i).get("id"));
				idArrStr.append(",");
			}
		}
		String idStr = idArrStr.toString();
		
		// An empty string means nothing is ticked, so only an info dialog is shown and no request
		// is made.
		if("".equals(idStr))
		{
			UserManageConstantDialog.showInfoDialog(mcontext,
					getString(R.string.RegisterForthActivity_dialog_title)
					,getString(R.string.RegisterForthActivity_dialog_content));
		}else{
			SendSpecialListDataAsyncTask().execute(idStr);
		}		
	}
	
	private SelfAsyncTask SendSpecialListDataAsyncTask()
	{
		SelfAsyncTask sat = new SelfAsyncTask(mcontext,true);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

			@Override
			public BaseObjectVO doInBackgroundDeal(String... params) {
				
				BaseObjectVO baseObject = null;
				String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				// Without a stored session key no request is sent, and null is returned.
				if(sessionkey != null)
				{
					String idStr = params[0];
					// drop the trailing separator
					if(idStr.length() != 0)idStr = idStr.substring(0, idStr.length()-1);
					String returnData =  gdfs.UpdateUserInfoSecondTOService(
							sessionkey,
							idStr);
					
					if(returnData != null)
					{												
						baseObject = ReturnDataUtil.getBaseObjectResult(returnData);					
					}
				}
				return baseObject;
			}

			@Override
			public void onPostExecuteDeal(BaseObjectVO baseObject) {
				
				// A failed result shows the server's reason as a toast when one is given and
				// leaves the screen open.
				if(!baseObject.isResultObj())
				{
					if(baseObject.getReason() != null){
						Toast.makeText(mcontext, baseObject.getReason(), Toast.LENGTH_SHORT).show();
					}
				}else{
					
					String returnData = baseObject.getObj();
					UserInfoShareprefrence uiu = UserInfoShareprefrence.getInstance(mcontext);
					// The screen closes only after the returned user info is saved; a save failure
					// leaves it open with an error toast.
					boolean flag = uiu.SaveUserInfo(returnData);
					if(flag)
					{
			        	finish();					
					}
			        else {
			        	Toast.makeText(mcontext, R.string.operate_error, Toast.LENGTH_LONG).show();
			        }
				}
			}

			@Override
			public void onFinishedExecute() {
			}});
		return sat;
	}
	
	private SelfAsyncTask GetUserSpecialtyFromServciceAsyncTask()
	{
		SelfAsyncTask sat = new SelfAsyncTask(mcontext,true);
		sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {

			@Override
			public BaseObjectVO doInBackgroundDeal(String... params) {
				
				BaseObjectVO baseObject = null;
				String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				if(sessionkey != null)
				{
					// Runs on the background thread, with the session key read from preferences.
					String returnData =  gdfs.GetUserSpecialtyFromServcice(sessionkey);
					if(returnData != null)
					{
						baseObject = ReturnDataUtil.getBaseObjectResult(returnData);
					}
				}
				return baseObject;
			}

			@Override
			public void onPostExecuteDeal(BaseObjectVO baseObject) {
				if(!baseObject.isResultObj())
				{
					if(baseObject.getReason() != null){
						Toast.makeText(mcontext, baseObject.getReason(), Toast.LENGTH_SHORT).show();
					}
				}else{
					
					String returnData = baseObject.getObj();
					if(returnData != null){
						
						// The specialties are taken from the full user info that is parsed from
						// the returned JSON.
						UserInfoVO userInfo = UserInfoShareprefrence.getInstance(mcontext).JSONToUserInfoVO(returnData);
                    	List<SpecicalityVO> specialist = userInfo.getSpecialtylist();
                    	// Replaced rather than appended, since an earlier fetch may already have
                    	// filled the list.
                    	list.clear();
                    	list.addAll(getSpecialistData(specialist));
                    	specialistAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFinishedExecute() {
			}});
		return sat;
	}
	
	/**
	 * Maps each specialty to a row, ticking it when its status equals 1. A null input gives an
	 * empty list. If an exception stops the loop, the rows built so far are returned.
	 */
	private List<HashMap<String, Object>> getSpecialistData(List<SpecicalityVO> specialist)
	{
		List<HashMap<String, Object>> listdata = new ArrayList<HashMap<String, Object>>();
		if(specialist != null){
		try{
			int len = specialist.size();
			for(int i=0;i<len;i++){
				
				HashMap<String, Object> map=new HashMap<String, Object>();
				SpecicalityVO speciality = specialist.get(i);
				
				map.put("id", speciality.getId());
				map.put("isSelected", (speciality.getMystatus() == 1)? true:false);
				map.put("content", speciality.getSpecialtyname());
				
				listdata.add(map);
			}
			}catch(Exception e){
				e.getStackTrace();
			}
		}
		return listdata;
	}

	/**
	 * The back key opens the confirm dialog instead of finishing. Other keys go to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK ){
			JudgeSaveDialog();
			return false;
		}else{			
			return super.onKeyDown(keyCode,  event);
		}
	}
	
	/**
	 * The dialog is shown first and then filled in. Its right button calls getUpdateInfo, so with
	 * nothing ticked it opens the empty-selection info dialog instead of submitting.
	 */
	private void JudgeSaveDialog()
	{
		BaseDialog dialog = new BaseDialog(mcontext);
		dialog.show();
		dialog.setTitle(getString(R.string.RegisterForthActivity_save_dialog_title));
		dialog.setContent(getString(R.string.RegisterForthActivity_save_dialog_content));
		dialog.setBtnName(null, 
				getString(R.string.RegisterForthActivity_save_dialog_btn_cancel),
				getString(R.string.RegisterForthActivity_save_dialog_btn_ok));
		dialog.setDialogRightBtnOnClickListener(new AbsBaseDialog.DialogRightBtnOnClickListener(){
			@Override
			public void onButtonClick(View view) {
				getUpdateInfo();
			}
		});			
	}
	
	private void FinishActivity()
	{
		// Returns the intent that launched this screen as an OK result, then plays the left slide
		// transition.
		setResult(Activity.RESULT_OK, homeIntent);
		finish();
		UserManageActTransUtilty.LeftPushInTrans(this);
	}
}
