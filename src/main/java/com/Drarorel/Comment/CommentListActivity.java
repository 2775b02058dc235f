/*
 * Screen that lists the comments on one literature item and lets an authorised user post a new
 * one. onResume reads the item id from the launch intent and reloads from page zero whenever the
 * stored session key differs from the one last used for a fetch. Pull-to-refresh also reloads from
 * page zero, and scrolling to the end appends the next page. Both load paths go through
 * CommentListAsyncTask, which shares pageIndex, sessionkey and the adapter's commentlist.
 * EditModel switches between a collapsed hint bar and an expanded input bar; posting runs
 * AddCommentAsyncTask, whose AfterFinishTask reloads the list.
 */
package com.Drarorel.Comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Drarorel.ConstantData;
import com.Drarorel.MJAbsBaseActivity;
import com.Drarorel.MJUserRoleAuthority;
import com.Drarorel.R;
import com.Drarorel.main.BaseObject;
import com.Drarorel.main.LiteratureListDataUtil;
import com.Drarorel.netdata.GetDataFromService;
import com.Drarorel.netdata.SelfAsyncTask;
import com.Drarorel.netdata.SelfAsyncTask.AsyncTaskInterface;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.JSONDataUtils;
import com.AlvaTor.widgets.OnHeaderRefreshListener;
import com.AlvaTor.widgets.OnScrollLoadMoreListener;
import com.AlvaTor.widgets.UpFreshListView;
import com.TeldeRex.Util.UserInfoShareprefrence;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Inherited views (mainlayout, top_textview, leftButton, navigationBarLayout) come from
 * MJAbsBaseActivity and are filled in initView.
 */
public class CommentListActivity extends MJAbsBaseActivity {
	/**
	 * 评论列表View
	 */
	
	private Intent intent = null;
	private RelativeLayout addcomment_view;// 添加评论布局
	private Context mcontext;
	private UpFreshListView commentList_listview;//评论列表显示
	/**
	 * Backing list handed to the adapter. Tasks change it in place and then call
	 * notifyDataSetChanged, so it must stay the same instance.
	 */
	private ArrayList<Comment> commentlist = new ArrayList<Comment>();
	private CommentListAdapter listItemAdapter;
	private TextView commentlist_main_edittextview;// 输入文本缩略框
	private EditText contentedit_view;//添加内容editview
	private RelativeLayout barCommentLayout;// 添加评论底部布局
	private Button publish_btn;// 发布按钮
	/**
	 * Key last read by a background task. onResume compares it with the stored key to decide
	 * whether to reload.
	 */
	private String sessionkey = null;
	private String itemUID = null;// 传入评论的文献itemUID
	public static final String Intent_ItemUID = "itemUID";
	/**
	 * Zero-based page to request next. A cleaning load resets it to 0, and it advances only when a
	 * page returns at least one comment.
	 */
	private int pageIndex = 0;
	/**
	 * True while the expanded input bar is shown. Back and single taps on the list then collapse
	 * the bar instead of doing their normal action.
	 */
	private boolean EditModel =false;// 增加中输入
	private InputMethodManager inputMethodManager  = null;
	
	/**
	 * Created during construction on the main thread, so the delayed task in openKeyboard also
	 * runs there.
	 */
	Handler _handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		CloseActivityClass.activityList.add(this);// 添加activity
		inputMethodManager = (InputMethodManager) mcontext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        initView();
        // Must follow initView, which assigns the views that the delayed task touches.
        openKeyboard(contentedit_view, CommentListActivity.this);
        
	}

	/**
	 * Inflates the layout into the inherited container and wires every listener. It must run
	 * before any task, because the task callbacks use commentList_listview and listItemAdapter.
	 */
	private void initView() {

		View mainView = LayoutInflater.from(mcontext).inflate(R.layout.commentlist_main, null);
		mainlayout.addView(mainView);

		top_textview.setText(getString(R.string.commentlistactivity_0_top_textview));//设置标题
		leftButton.setVisibility(View.VISIBLE);//左侧按钮
		leftButton.setImageResource(R.drawable.detail_navigate_back_btn);
		leftButton.setBackgroundResource(R.drawable.detail_navigate_btn_bg);
		navigationBarLayout.setBackgroundColor(getResources().getColor(R.color.mupdf_main_title_bg));
		top_textview.setTextColor(Color.BLACK);
		
		
		commentlist_main_edittextview = (TextView) findViewById(R.id.commentlist_main_edittextview);//底部评论框
		
		commentList_listview = (UpFreshListView) findViewById(R.id.commentlist_main_listview);//评论listview
		listItemAdapter = new CommentListAdapter(this, commentlist);
		commentList_listview.setAdapter(listItemAdapter);
		addcomment_view = (RelativeLayout) findViewById(R.id.commentlist_main_addcomment_view);//输入框按钮
		
		
	    barCommentLayout = (RelativeLayout) findViewById(R.id.addcomment_bottom_layout);// 评论
		barCommentLayout.setVisibility(View.GONE);//设置布局的默认变现是隐藏的。
		publish_btn = (Button) findViewById(R.id.addcomment_publish_btn);
		contentedit_view = (EditText) findViewById(R.id.addcomment_contentedit_view);
		contentedit_view.clearFocus();

		commentList_listview
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

					@Override
					public void onRefresh() {
						// With no network no task runs to call onRefreshComplete, so the header
						// spinner is dismissed here.
						if(CheckInternet.getInstance(mcontext).checkInternet())
						{
							// true resets pageIndex to 0 before the fetch and clears the list once
							// results arrive.
							CommentListAsyncTask(itemUID, true).execute();
						}else{
							//没有网络，就去掉头部的加载视图
							Toast.makeText(mcontext, R.string.net_not_available, Toast.LENGTH_LONG).show();
							commentList_listview.onRefreshComplete();
						}
						
					}
				});

		commentList_listview
				.setOnScrollLoadMoreListener(new OnScrollLoadMoreListener() {

					@Override
					public void OnScrollLoadMore(View view) {
						MJStaticEventUtility.onEvent(mcontext, R.string.commentlistactivity_0_module, R.string.commentlistactivity_0_paging);//统计 slide to next page
						if(CheckInternet.getInstance(mcontext).checkInternet())
						{
							// false keeps the current items and requests the page at the current
							// pageIndex.
							CommentListAsyncTask(itemUID, false).execute();
						}else{
							//没有网络，就去掉头部的加载视图
							commentList_listview.onRefreshComplete();
							Toast.makeText(mcontext, R.string.net_not_available, Toast.LENGTH_LONG).show();
						}
						
					}
				});

		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Routed through onFinishResult, so an open input bar is collapsed first instead
				// of leaving the screen.
				onFinishResult();
			}
		});

		// 发布评论
		publish_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String addContent = contentedit_view.getText().toString();
				if (TextUtils.isEmpty(addContent)) //评论内容不能为空
				{
					Toast.makeText(mcontext, R.string.commentlistactivity_0_comment_not_null, Toast.LENGTH_SHORT).show();
				} else {
					// With the hint cleared, the next time the bar opens it copies an empty string
					// into the edit box.
					commentlist_main_edittextview.setText("");// 评论缩略
					// Order matters: AddCommentAsyncTask reads params[0] as the item id and
					// params[1] as the content.
					String datastring[] = { itemUID, addContent };
					AddCommentAsyncTask().execute(datastring);
				}
			}
		});
		// 添加评论
		addcomment_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//判断用户权限
				boolean authori = MJUserRoleAuthority.getInstance().JudgeUserRole(mcontext);
				// The input bar opens only when JudgeUserRole returns true; otherwise the tap does
				// nothing here.
				if(authori)
				{
					MJStaticEventUtility.onEvent(mcontext, R.string.commentlistactivity_0_module, R.string.commentlistactivity_0_add_comment);//统计 add a comment
					EditModel =true;
					addCommentInputMethodManage(EditModel);
					// toggleSoftInput flips the keyboard's current state, so it shows the keyboard
					// here only if it was hidden.
					inputMethodManager.toggleSoftInput(0,
			                InputMethodManager.HIDE_NOT_ALWAYS);
				}
				
				
			}
		});
		
		/*触摸输入框评论框自动对焦手势*/
		final GestureDetector mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
			@Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
				// A confirmed single tap on the list collapses the bar and copies the draft into
				// the hint, so the next open restores it.
				if(EditModel==true)
	    		{
	    			EditModel=false;
					commentlist_main_edittextview.setText(contentedit_view.getText().toString());
					addCommentInputMethodManage(EditModel);
					inputMethodManager.toggleSoftInput(0,
			                InputMethodManager.HIDE_NOT_ALWAYS);
	    		}
                return true;
            }
	     }); 
		commentList_listview.setOnTouchListener(new OnTouchListener() {  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
                    mGestureDetector.onTouchEvent(event);  
                    // Returning false lets the list still scroll and handle item touches after the
                    // detector has seen the event.
                    return false;  
            }  
         });  
	}

	
	@Override
	protected void onResume() {
		super.onStaticResume(this);
		
		intent = getIntent();
		// Reread on every resume, before the reload check below uses it.
		itemUID = intent.getStringExtra(Intent_ItemUID);
		
		//session expire session失效
		if(!TextUtils.equals(sessionkey, UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey()))
		{	if (CheckInternet.getInstance(mcontext).checkInternet()) {
				CommentListAsyncTask(itemUID, true).execute();
			} else {
				Toast.makeText(mcontext, R.string.no_net_connect, Toast.LENGTH_SHORT).show();
			}
		}
		
		
		
		
	}

      

	@Override
	protected void onPause() {
		super.onStaticPause(this);
	}

	/**
	 * @Description 评论列表异步任务
	 * @param itemuid 文献的itemuid号
	 * @param isClean 是否需要清空数据
	 * @return AsyncTask该操作返回该对象
	 * @return_type AsyncTask
	 */
	private SelfAsyncTask CommentListAsyncTask(final String itemuid, final boolean isClean) {

		// Builds the task without starting it; callers call execute().
		SelfAsyncTask sat = SelfAsyncTask.CreateInstance(mcontext, false);
		sat.setAsyncTaskDeal(new AsyncTaskInterface() {

			@Override
			public void onPreExecuteDeal() {
				commentList_listview.onPreRefreshView();
				// Only paging is reset here. The list is cleared in onSuccessPostExecuteDeal, so
				// the old comments stay visible until new results are handled.
				if(isClean)pageIndex = 0;
			}

			@Override
			public BaseObject doInBackgroundDeal(String... params) {
				// Storing the key here is what onResume later compares against. A null key ends
				// the task with a null result before any request.
				sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				if (sessionkey == null) {
					return null;
				}
				// Requests ConstantData.PageSize comments for page pageIndex. pageIndex is read on
				// the worker thread and changed only in the main-thread callbacks.
				String resultdata = GetDataFromService.getInstance(mcontext).GetCommentListFromService(sessionkey, itemuid, pageIndex, ConstantData.PageSize);
				if (resultdata == null) {
					return null;
				}
				return LiteratureListDataUtil.getBaseObjectResult(resultdata);
			}

			@Override
			public void onSuccessPostExecuteDeal(BaseObject commentBaseObject) {
				// Clearing must come before getCommentList, because floor numbers are computed
				// from the current list size.
				if(isClean)commentlist.clear();
				/** @return 返回评论列表 */
				List<Comment> commentlist_add = getCommentList(commentBaseObject.getObj(), commentBaseObject.getNumRows());
				// An empty page shows a notice and leaves pageIndex unchanged, so the next scroll
				// requests the same page again.
				if (commentlist_add.isEmpty()) {
					Toast.makeText(mcontext, R.string.commentlistactivity_0_no_comment, Toast.LENGTH_SHORT).show();
					listItemAdapter.notifyDataSetChanged();
				} else {
					commentlist.addAll(commentlist_add);
					// Advances by one per non-empty page; after two loaded pages it is 2.
					pageIndex++;
					listItemAdapter.FooterViewDeal(commentList_listview, commentlist, commentBaseObject.getNumRows());
					listItemAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void AfterFinishTask() {
			    //消掉头部加载视图
				commentList_listview.onRefreshComplete();
			}

		});
		return sat;

	}

	/**
	 * @Description 获取评论列表
	 * @param jsonData json格式数据支持各种下拉加载多页的情况
	 * @return 评论信息列表
	 * @return_type List<Comment>
	 */
	private List<Comment> getCommentList(String jsonData, int NumRows) {
		JSONArray commentitems = JSONDataUtils.StringToJSONArray(jsonData);
		List<Comment> commentList = CommentListDataUtil.getLiteratureList(commentitems);
		for(int i=0;i<commentList.size();i++)
		{
			Comment comment_item = commentList.get(i);
			// Floors count down from the total row count. With NumRows 25 and 20 comments already
			// listed, the new items get floors 5, 4, 3 and so on. This relies on being called
			// before commentlist.addAll.
			comment_item.setFloors(String.valueOf(NumRows-commentlist.size()-i));
		}
		return commentList;
	}

	@Override
	protected void onFinishResult() {
		//返回按钮是否处于输入状态
			if(EditModel==true)
			{
				EditModel =false;
				addCommentInputMethodManage(EditModel);
			}else{
				// intent is assigned in onResume, so it holds the launch intent by the time back
				// is pressed.
				setResult(ConstantData.CommentListTODetail, intent);
				finish();
			}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = false;
		// Back is consumed (flag true), so the default finish does not run and onFinishResult
		// decides instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onFinishResult();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}
	
	
	
	/**
	 * @Description添加评论窗口的显示和隐藏 
	 * @param Model true模式 false非模式
	 * @return_type void
	 */
	
	private void addCommentInputMethodManage(boolean Model){
		if(Model==true)
		{
			contentedit_view.findFocus();//获取焦点
			contentedit_view.requestFocus();//请求焦点
			// Opening copies the hint text into the edit box and puts the cursor at its end; a
			// three-character hint leaves the cursor at position 3.
			contentedit_view.setText(commentlist_main_edittextview.getText().toString());
			contentedit_view.setSelection(commentlist_main_edittextview.getText().toString().length());
			barCommentLayout.setVisibility(View.VISIBLE);//显示输入框
			addcomment_view.setVisibility(View.GONE);//隐藏灰色输入框
		}else{
			// Closing only drops focus and swaps the bars; the edit box keeps its text.
			contentedit_view.clearFocus();//失去焦点
			barCommentLayout.setVisibility(View.GONE);//隐藏输入框
			addcomment_view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @Description提交评论 
	 * @return AsyncTask该操作返回该对象
	 * @return_type AsyncTask
	 */
	private SelfAsyncTask AddCommentAsyncTask() {

		SelfAsyncTask sat = SelfAsyncTask.CreateInstance(mcontext, true);
		sat.setAsyncTaskDeal(new AsyncTaskInterface() {

			@Override
			public void onPreExecuteDeal() {
			}

			@Override
			public BaseObject doInBackgroundDeal(String... params) {
				sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				if (sessionkey == null) {
					return null;
				}
				// Arguments are session key, null, content, then item id, taken from the {itemUID,
				// content} array built by the publish button.
				String resultdata = GetDataFromService.getInstance(mcontext).AddCommentFromService(sessionkey, null, String.valueOf(params[1]), String.valueOf(params[0]));
				if (resultdata == null) {
					return null;
				}
				return LiteratureListDataUtil.getBaseObjectResult(resultdata);
			}

			@Override
			public void onSuccessPostExecuteDeal(BaseObject baseObj) {
				Toast.makeText(mcontext, R.string.commentlistactivity_0_send_success, Toast.LENGTH_SHORT).show();
				// Hides rather than toggles, so the keyboard ends hidden whatever its state was
				// before.
				inputMethodManager.hideSoftInputFromWindow(contentedit_view.getWindowToken(), 0);
				EditModel=false;
				addCommentInputMethodManage(EditModel);
			}

			@Override
			public void AfterFinishTask() {
				// Reloads from page zero so the new comment appears and all floor numbers are
				// recomputed.
				CommentListAsyncTask(itemUID, true).execute();
			}

		});

		return sat;

	}
	
	
	/**
	 * After a 1000 ms delay, runs the same permission check, statistics event and bar-opening
	 * steps as tapping the hint bar.
	 */
	public void openKeyboard(final EditText edit, final Context context) {
        _handler.postDelayed(new Runnable() {
            public void run() {
            	//判断用户权限
    			boolean authori = MJUserRoleAuthority.getInstance().JudgeUserRole(mcontext);
    			if(authori)
    			{
    				MJStaticEventUtility.onEvent(mcontext, R.string.commentlistactivity_0_module, R.string.commentlistactivity_0_add_comment);//统计 add a comment
    				EditModel =true;
    				addCommentInputMethodManage(EditModel);
    				inputMethodManager.toggleSoftInput(0,
    		                InputMethodManager.HIDE_NOT_ALWAYS);
    			}
            	
            }
        }, 1000);// / 弹出键盘延迟1秒
    }
	
	
	

}
