/*
 * Binds a list of Comment objects to chat-style rows and lets the user vote on other people's
 * comments. getView picks a right-hand layout for the local user's own comments (or ones with no
 * user name) and a left-hand layout for everyone else's, then fills a viewHolder. It wires support
 * and oppose click listeners only on left-hand rows. A click checks the user's role and a local
 * CommentDAO record, then sends the vote through GetDataFromService on a background thread; on
 * success it stores the record, raises the count in the Comment itself and refreshes the list. The
 * list passed in is held directly, so removeItem changes the caller's list too.
 */
package com.Drarorel.Comment;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.Drarorel.MJUserRoleAuthority;
import com.Drarorel.OrmSqlite.DAO.CommentDAO;
import com.Drarorel.R;
import com.Drarorel.SelfBaseAdapter;
import com.Drarorel.main.BaseObject;
import com.Drarorel.main.LiteratureListDataUtil;
import com.Drarorel.netdata.GetDataFromService;
import com.TeldeRex.Util.UserInfoShareprefrence;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends SelfBaseAdapter {
	private List<Comment> mlist = new ArrayList<Comment>();
	private LayoutInflater mInflater;
	private Context mcontext;
	private int mitemLayout;
	private CommentDAO commentDAO=null;
	private viewHolder holder;
	public CommentListAdapter(Context context,List<Comment> list) {
		super(context);
		this.mcontext = context;
		this.mlist = list;
		mInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mitemLayout=R.layout.commentlist_left_item;
		commentDAO=new CommentDAO(mcontext);
		setPicNetLimit(mcontext);
	}
	@Override
	public int getCount() {
		return mlist.size();
	}
	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Removes by index, so the position must lie between 0 and getCount() minus one;
	 * notifyDataSetChanged then makes the list view redraw without that row.
	 */
	public void removeItem(int position) {
		mlist.remove(position);
		notifyDataSetChanged();
	}
	@Override
	public android.view.View getView(int position, View convertView, ViewGroup parent) {
		Comment commentinfo = mlist.get(position);
		String username=commentinfo.getUsername();
		String publishtime=getStringParam(commentinfo.getDateStr());
		String address=getStringParam(commentinfo.getAddress());
		String content=getStringParam(commentinfo.getContent());
		int support=getIntegerParam(commentinfo.getSupports());
		int oppose=getIntegerParam(commentinfo.getOpposes());

		// Kept in the field so the recycling check below and the listener check at the end both
		// use the layout chosen for this row.
		mitemLayout=UpdateLayoutState(username);

		if (convertView == null || convertView.getId() != mitemLayout) {
			convertView = mInflater.inflate(mitemLayout, null);
			holder=new viewHolder();
			holder.floor_text=(TextView)convertView.findViewById(R.id.commentlist_item_floor_view);
			holder.username_text=(TextView) convertView.findViewById(R.id.commentlist_item_username_view);
			holder.publishtime_text=(TextView) convertView.findViewById(R.id.commentlist_item_publishtime_view);
			holder.address_text=(TextView) convertView.findViewById(R.id.commentlist_item_address_view);
			holder.content_text=(TextView) convertView.findViewById(R.id.commentlist_item_content_view);
			holder.support_view=(Button) convertView.findViewById(R.id.commentlist_item_support_view);
			holder.oppose_view=(Button) convertView.findViewById(R.id.commentlist_item_oppose_view);
			convertView.setTag(holder);
		}else{
			holder=(viewHolder) convertView.getTag();
		}
		holder.floor_text.setText(commentinfo.getFloors());
		holder.username_text.setText(username);
		holder.publishtime_text.setText(publishtime);
		holder.address_text.setText(address);
		holder.content_text.setText(content);
		TextViewShow(holder.support_view, support);
		TextViewShow(holder.oppose_view, oppose);
		// Only rows by other users get vote listeners, so the local user cannot vote on their own
		// comments from this list.
		if (mitemLayout==R.layout.commentlist_left_item){
			holder.support_view.setOnClickListener(OnClickListener(commentinfo,true));
			holder.oppose_view.setOnClickListener(OnClickListener(commentinfo,false));
		}
		return convertView;
	}
	
	/**
	 * Builds a listener bound to one comment and one vote direction: true means support and false
	 * means oppose. The comment id is turned into an int through its text form, which throws
	 * NumberFormatException if that text is not a valid int.
	 */
	private View.OnClickListener OnClickListener(final Comment commentInfo, final boolean attitude){
		final int commentItemId=Integer.valueOf(String.valueOf(commentInfo.getId()));
		final String itemUID = String.valueOf(commentInfo.getItemUID());
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean userRole=MJUserRoleAuthority.getInstance().JudgeUserRole(mcontext);
				// When the role check fails, this method does nothing more with the click.
				if (userRole){
					// A vote already stored locally for this item and comment blocks a second one
					// in either direction, before any request is made.
					boolean attituded=commentDAO.selectAttituded(itemUID, commentItemId);
					if (!attituded){
						final GetDataFromService gdfs=GetDataFromService.getInstance(mcontext);
						final String sessionKey=UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
						// The request runs off the UI thread; its reply is handled back on it.
						new AsyncTask<String,Integer,String>() {
							@Override
							protected String doInBackground(String... params) {
								return gdfs.CommentAttitudeFromService(sessionKey,String.valueOf(commentItemId), attitude);
							}

							@Override
							protected void onPostExecute(String returnData) {
								// A null reply and a reply whose result object reports failure
								// both end with the failure toast and leave the counts and the
								// local record unchanged.
								if (returnData!=null){
									BaseObject baseObject = LiteratureListDataUtil.getBaseObjectResult(returnData);
										if (baseObject.isResultObj()) {
											Toast.makeText(mcontext, R.string.commentlistadapter_0_operate_success,
													Toast.LENGTH_SHORT).show();
											// The record is saved only after the server accepts
											// the vote. Counts are kept as text, so the count is
											// parsed, raised by one and stored back as a string;
											// for example "7" becomes "8".
											commentDAO.insert(itemUID,commentItemId,attitude);
											if (attitude){
												commentInfo.setSupports(""+(Integer.parseInt(commentInfo.getSupports())+1));
											}else{
												commentInfo.setOpposes(""+(Integer.parseInt(commentInfo.getOpposes())+1));
											}
											notifyDataSetChanged();
										}else{
											Toast.makeText(mcontext, R.string.commentlistadapter_0_operate_failed,
													Toast.LENGTH_SHORT).show();
										}
								}else{
									Toast.makeText(mcontext, R.string.commentlistadapter_0_operate_failed,
											Toast.LENGTH_SHORT).show();
								}
							}
						}.execute();
				}else{
					Toast.makeText(mcontext, R.string.commentlistadapter_0_already_operate,
							Toast.LENGTH_LONG).show();
				}
				}
			}
		};
	}
	
	private void FloorShow(TextView view,int floors,int position){
		int floorNum=(floors-position);
		if (floorNum/10==0){
			view.setText(floorNum+context.getString(R.string.commentlistadapter_0_floor));
		}else if (floorNum/10>0){
			view.setText(floorNum+"");
		}
	}
	
	/**
	 * Sets the vote button label and shrinks its right padding as the count grows: counts 0 to 9
	 * get 15, 10 to 99 get 10, 100 to 999 get 6, and 1000 to 9999 get 2. The label prefix is
	 * chosen by comparing the button's id with the support and oppose view ids.
	 */
	private void TextViewShow(Button view,int num){
		String numtext = num+"";
		if (num/10==0)
			view.setPadding(0, 0, 15, 0);
		else if (num/10>0&&num/100==0)
			view.setPadding(0, 0, 10, 0);
		else if (num/100>0&&num/1000==0)
			view.setPadding(0, 0, 6, 0);
		else if (num/1000>0&&num/10000==0)
			view.setPadding(0, 0, 2, 0);
		else if (num/10000>0){
			numtext = (num / 100) + "+";
			view.setPadding(0, 0, 2, 0);
		}
		if (view.getId()==R.id.commentlist_item_support_view)
			view.setText(context.getString(R.string.commentlistadapter_0_support)+numtext);
		if (view.getId()==R.id.commentlist_item_oppose_view)
			view.setText(context.getString(R.string.commentlistadapter_0_oppose)+numtext);
	}
	
	/**
	 * Returns the right-hand layout when the name is null or equals the user name saved in
	 * UserInfoShareprefrence, and the left-hand layout otherwise; a comment by the logged-in user
	 * is therefore drawn on the right.
	 */
	private int UpdateLayoutState(String username){
		int itemLayout;
		String selfUserName= UserInfoShareprefrence.getInstance(mcontext).getUserName();
		if (username==null||username.equals(selfUserName))
			itemLayout=R.layout.commentlist_right_item;
		else
			itemLayout=R.layout.commentlist_left_item;
		return itemLayout;
	}
	
	private class viewHolder{
		TextView floor_text;
		TextView username_text;
		TextView publishtime_text;
		TextView address_text;
		TextView content_text;
		Button support_view;
		Button oppose_view;
	}

}
