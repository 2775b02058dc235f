/*
 * Fragment that shows the bottom bar of a literature detail screen, with collect, comment,
 * translate and more buttons. onAttach keeps the host activity's intent and casts the activity to
 * the listener interface. onResume reads the Literature from the intent and sets the collect
 * button from the local collected list. Each click logs a statistics event. Collect sends an add
 * or remove request to the server in the background, then updates the local list and the button.
 * Comment opens the comment list, while translate and more are handed back to the host activity.
 */
package com.Drarorel.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Drarorel.Comment.CommentListActivity;
import com.Drarorel.MJUserRoleAuthority;
import com.Drarorel.R;
import com.Drarorel.main.BaseObject;
import com.Drarorel.main.Literature;
import com.Drarorel.main.LiteratureListDataUtil;
import com.Drarorel.myliterature.CollectDadaListUtil;
import com.Drarorel.netdata.GetDataFromService;
import com.Drarorel.netdata.SelfAsyncTask;
import com.Drarorel.statistic.LiteratureStatisticAgent;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.AlvaTor.CheckInternet;
import com.TeldeRex.Util.UserInfoShareprefrence;

/**
 * 文献详情底部栏显示fragment
 * (DetailBottomFragment)
 *
 */
public class DetailBottomFragment extends Fragment implements View.OnClickListener{

    /**
     * Stays null until onResume finds an intent, and collect and comment clicks return early while
     * it is null.
     */
    private Literature literature = null;
    private Context mcontext = null;

    private ImageView translate_btn = null;
    private ImageView more_btn = null;
    private ImageView collect_btn = null;
    private ImageView comment_btn = null;
    private RelativeLayout bottomBarLayout = null;

    /**
     * Host activity's intent, captured in onAttach; onResume reads the "mainBundle" extra from it.
     */
    private Intent intent = null;
    private OnDetailBottomFragmentListener onDetailBottomListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.detail_bottom_layout, container, false);
        mcontext = getActivity();
        initView(v);
        return v;
    }

    private void initView(View v){
        collect_btn = (ImageView)v.findViewById(R.id.detail_main_collect_view);
        // Starts in the unselected state; onResume sets the real state once the literature is
        // known.
        collectBtnShow(false);

        comment_btn = (ImageView)v.findViewById(R.id.detail_main_comment_view);
        comment_btn.setImageResource(R.drawable.menu_comment_btn);

        translate_btn = (ImageView)v.findViewById(R.id.detail_main_translate_view);
        translate_btn.setImageResource(R.drawable.menu_translate_btn);

        more_btn = (ImageView)v.findViewById(R.id.detail_main_more_view);
        more_btn.setImageResource(R.drawable.moremenu_btn);

        bottomBarLayout = (RelativeLayout)v.findViewById(R.id.detail_main_bottom_bar_layout);
        collect_btn.setOnClickListener(this);
        comment_btn.setOnClickListener(this);
        translate_btn.setOnClickListener(this);
        more_btn.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the extra and the local favorite list on every resume, so the button matches
        // the stored list each time the fragment returns to the foreground.
        if(intent != null){
            literature = (Literature)intent.getSerializableExtra("mainBundle");
            collectBtnShow(CollectDadaListUtil.getInstance().isContainLiterature(mcontext,literature));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            intent = activity.getIntent();
            // Throws ClassCastException if the host does not implement
            // OnDetailBottomFragmentListener; the catch rethrows it with the activity's name in
            // the message.
            onDetailBottomListener = (OnDetailBottomFragmentListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ");
        }
    }

    @Override
    public void onClick(View v) {
        if(v.equals(collect_btn)){
            // The network check comes first so the user gets a toast even when the literature is
            // missing.
            if(!checkCurrentInternet()){
                return;
            }
            if(literature == null){
                return;
            }
            MJStaticEventUtility.onEvent(mcontext, getString(R.string.detailactivity_0_module), getString(R.string.detailbottomfragment_0_fav));
            // The request runs only when JudgeUserRole returns true; otherwise the click does
            // nothing further.
            if(MJUserRoleAuthority.getInstance().JudgeUserRole(mcontext)){
                // A tag equal to the unselected drawable means not yet collected, so the flag
                // false asks to add; any other tag, including null, asks to remove. Example: after
                // collectBtnShow(false) the tag is menu_collect_unselect_logo, so the click runs
                // FavoriteDataAsyncTask(literature, false).
                if(collect_btn.getTag() != null && collect_btn.getTag().equals(R.drawable.menu_collect_unselect_logo)){ //收藏文献操作
                    FavoriteDataAsyncTask(literature,false).execute();
                }else{ //取消收藏文献操作
                    FavoriteDataAsyncTask(literature,true).execute();
                }
            }
        }else if(v.equals(translate_btn)){
            if(!checkCurrentInternet()){
                return;
            }
            MJStaticEventUtility.onEvent(mcontext, getString(R.string.detailactivity_0_module), getString(R.string.detailbottomfragment_0_translate));
            // Translate does not check for a null literature, so this event may be logged with
            // null.
            LiteratureStatisticAgent.onEvent(mcontext, R.string.detailbottomfragment_0_translate, literature, null);
            if(onDetailBottomListener != null){
                onDetailBottomListener.AfterClickTranslateBtn();
            }
        }else if(v.equals(comment_btn)){
            if(!checkCurrentInternet()){
                return;
            }
            if(literature == null){
                return;
            }
            MJStaticEventUtility.onEvent(mcontext, getString(R.string.detailactivity_0_module), getString(R.string.detailactivity_0_comment));
            LiteratureStatisticAgent.onEvent(mcontext, R.string.detailactivity_0_comment, literature, null);
            IntentToCommentListActivity(literature.getItemUID());
        }else if(v.equals(more_btn)){
            // Unlike the other buttons, more skips both the network check and the null-literature
            // check.
            MJStaticEventUtility.onEvent(mcontext, getString(R.string.detailactivity_0_module), getString(R.string.detailbottomfragment_0_more));
            LiteratureStatisticAgent.onEvent(mcontext, R.string.detailbottomfragment_0_more, literature, null);
            if(onDetailBottomListener != null){
                onDetailBottomListener.AfterClickMoreBtn(v);
            }
        }
    }

    /**
     * 检查手机是否有网络
     */
    private boolean checkCurrentInternet(){
        // Shows a short toast and returns false when there is no connection; every caller stops on
        // false.
        if(!CheckInternet.getInstance(mcontext).checkInternet()){
            Toast.makeText(mcontext, getString(R.string.no_net_connect), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Keeps the image and the tag in step, storing the same drawable id as the tag so onClick can
     * read the state without comparing images. Does nothing before the view is created.
     */
    private void collectBtnShow(boolean flag){
        if(collect_btn != null){
            collect_btn.setImageResource(flag ? R.drawable.menu_collect_selected_logo : R.drawable.menu_collect_unselect_logo);
            collect_btn.setTag(flag ? R.drawable.menu_collect_selected_logo : R.drawable.menu_collect_unselect_logo);
        }
    }

    /**
     * 收藏文献
     * @param literature
     * @param collectStateFlag
     */
    private SelfAsyncTask FavoriteDataAsyncTask(final Literature literature, final boolean collectStateFlag){
        // The returned task has not started yet; onClick calls execute() on it.
        SelfAsyncTask sat = SelfAsyncTask.CreateInstance(mcontext, true);
        sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {
            @Override
            public void onPreExecuteDeal() {}

            @Override
            public BaseObject doInBackgroundDeal(String... params) {
                BaseObject baseObject = null;
                // The session key, the flag and the item UID are sent together; a true flag asks
                // the server to cancel the favorite.
                String sessionKey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
                String collectData = GetDataFromService.getInstance(mcontext).submitUserFavDataFromService(
                        sessionKey, collectStateFlag, literature.getItemUID());
                // A null response leaves baseObject null and no result is parsed.
                if (collectData != null){
                    baseObject = LiteratureListDataUtil.getBaseObjectResult(collectData);
                }
                return baseObject;
            }

            @Override
            public void AfterFinishTask() {}

            @Override
            public void onSuccessPostExecuteDeal(BaseObject baseObj) {
                // newState is always the opposite of collectStateFlag. A true flag removes the
                // literature from the local list and shows the unselected button; false saves it
                // and shows the selected button.
                boolean newState = true;
                if (collectStateFlag){
                    LiteratureStatisticAgent.onEvent(mcontext, R.string.detailbottomfragment_0_fav, literature,getString(R.string.favorite_cannel));
                    Toast.makeText(mcontext, R.string.favorite_cannel, Toast.LENGTH_LONG).show();
                    CollectDadaListUtil.getInstance().deleteLiterature(mcontext, literature);
                    newState = false;
                }else {
                    LiteratureStatisticAgent.onEvent(mcontext, R.string.detailbottomfragment_0_fav, literature,getString(R.string.favorite_success));
                    Toast.makeText(mcontext, R.string.favorite_success, Toast.LENGTH_LONG).show();
                    CollectDadaListUtil.getInstance().saveLiterature(mcontext, literature);
                }
                collectBtnShow(newState);
            }
        });
        return sat;
    }

    /**
     * Takes a View visibility constant and is ignored until onCreateView has found the layout.
     */
    public void setBottomBarLayoutShow(int visible){
        if(bottomBarLayout != null){
            bottomBarLayout.setVisibility(visible);
        }
    }

    public void IntentToCommentListActivity(String itemUid){
        // A null UID starts nothing; otherwise the comment list opens with request code 1.
        if(itemUid != null){
            Intent intent = new Intent();
            intent.putExtra("itemUID", itemUid);
            intent.setClass(mcontext, CommentListActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Must be implemented by the host activity, which onAttach enforces with a cast.
     */
    public interface OnDetailBottomFragmentListener{
        public void AfterClickTranslateBtn();
        public void AfterClickMoreBtn(View view);
    }
}
