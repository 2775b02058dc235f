/*
 * Shows the guides, cases and literature that match one keyword in three swipeable tabs, and lets
 * a logged-in user follow or unfollow that keyword. onCreate reads the keyword and the starting
 * tab from the launching intent, builds the pager and tab strip, and creates the attention
 * presenter for the keyword's id. The presenter reports the follow state back through
 * showAttention, which stores it in isAttention and restyles the button. The button's click
 * handler reads that flag to choose between remove and add. The presenter is started again on each
 * resume and on each network-change broadcast while the user is logged in, and both the
 * subscription and the presenter are released in onDestroy.
 */
package com.obleren.epocket.features.keywords;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Drarorel.R;
import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.view.tabview.PagerSlidingTabStrip;
import com.obleren.epocket.constants.IntentConstants;
import com.obleren.epocket.features.guide.view.GuideListByKeyWordFragment;
import com.obleren.epocket.features.keywords.model.KeyWordItemBean;
import com.obleren.epocket.features.keywords.presenter.KeyWordAttentionContract;
import com.obleren.epocket.features.keywords.presenter.KeyWordAttentionPresenter;
import com.obleren.epocket.features.literature.view.LiteratureListByKeyWordFragment;
import com.obleren.epocket.features.medicalcase.view.MedicalCaseListByKeyWordFragment;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.RxBroadcastReceiver;
import com.obleren.epocket.utils.Analyzer;

import rx.Subscription;
import rx.functions.Action1;

public class KeyWordSearchActivity extends AppCompatActivity implements KeyWordAttentionContract.View {

    /**
     * Tab positions: getItem maps each one to its fragment, getPageTitle and trackTopic index
     * their string arrays with it, and onCreate passes the chosen one to setCurrentItem, so a
     * tab's title and content line up only if the arrays follow this order.
     */
    public static final int KEY_WORD_GUIDE = 0;
    public static final int KEY_WORD_CASE = 1;
    public static final int KEY_WORD_LITERATURE = 2;
    /**
     * Extra keys written by getStartIntent and read back in onCreate.
     */
    private static final String KEY_WORD = "KEY_WORD";
    private static final String TYPE = "TYPE";
    @Bind(R.id.tabs)
    PagerSlidingTabStrip mTabStrip;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;
    @Bind(R.id.back)
    ImageButton back;
    @Bind(R.id.common_title_bar_text_view)
    TextView title;
    @Bind(R.id.tv_attention)
    TextView attention;
    private int type;
    private KeyWordSearchAdapter adapter;
    private KeyWordItemBean keyWord;
    /**
     * Last follow state reported by the presenter. It stays false until showAttention is first
     * called, so a click before then is treated as a follow.
     */
    boolean isAttention;
    /**
     * Network-change subscription, which is unsubscribed in onDestroy.
     */
    Subscription subscription;

    /**
     * Builds the launching intent. onCreate reads keyWord back with getSerializableExtra, and type
     * selects the tab shown first (one of the KEY_WORD_ constants).
     */
    public static Intent getStartIntent(Context context, KeyWordItemBean keyWord, int type) {
        Intent intent = new Intent(context, KeyWordSearchActivity.class);
        intent.putExtra(KEY_WORD, keyWord);
        intent.putExtra(TYPE, type);
        return intent;
    }

    /**
     * Assigned in onCreate, or replaced through setPresenter. It stays null when the screen closes
     * early because no keyword was passed.
     */
    private KeyWordAttentionContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_word_list);
        ButterKnife.bind(this);

        keyWord = (KeyWordItemBean) getIntent().getSerializableExtra(KEY_WORD);
        // Falls back to the guide tab when the caller passed no type.
        type = getIntent().getIntExtra(TYPE, KEY_WORD_GUIDE);

        // Without a keyword there is nothing to title, list or follow, so the screen closes at
        // once; the null checks in onDestroy cover the fields left unset on this path.
        if (keyWord == null) {
            finish();
        } else {
            title.setText(keyWord.getTag());
            attention.setVisibility(View.VISIBLE);
            adapter = new KeyWordSearchAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(adapter);
            mTabStrip.setViewPager(mViewPager);
            // Opens on the tab the caller asked for; type shares its positions with the adapter.
            mViewPager.setCurrentItem(type);

            presenter = new KeyWordAttentionPresenter(this, keyWord.getId());

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Following needs an account, so guests get a login prompt instead of a
                    // presenter call.
                    if (!UserRepository.getInstance().isLogin()) {
                        EpocketUserManageConstantDialog.unLoginNewDialog(KeyWordSearchActivity.this,
                                "关注该疾病后相关指南、文献即可第一时间推荐给你");
                    } else {
                        // The click toggles the last reported state. The button itself is restyled
                        // through showAttention, not here, so its look changes when the presenter
                        // reports back.
                        if (isAttention) {
                            presenter.removeKeyWordAttention();
                            trackWatchCancelTopic();
                        } else {
                            presenter.addKeyWordAttention();
                            trackWatchTopic();
                        }
                    }
                }
            });

            // Queries the follow state again whenever network connectivity changes, but only while
            // the user is logged in.
            subscription = RxBroadcastReceiver
                    .fromBroadcast(this, IntentConstants.ACTION_NETWORK_CHANGED)
                    .subscribe(new Action1<RxBroadcastReceiver.IntentWithContext>() {
                        @Override
                        public void call(RxBroadcastReceiver.IntentWithContext withContext) {
                            if (UserRepository.getInstance().isLogin()) {
                                presenter.start();
                            }
                        }
                    });

            trackTopic();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the follow state each time the screen comes back to the foreground, for
        // logged-in users only.
        if (UserRepository.getInstance().isLogin()) {
            presenter.start();
        }
    }

    private void trackTopic() {
        String[] PAGE_NAME_ARRAY = getResources().getStringArray(R.array.key_word_page_list);
        // type picks the page name. For example, type 1 (KEY_WORD_CASE) reads the second entry of
        // key_word_page_list, so the array needs an entry for every type that can be passed in.
        String page = PAGE_NAME_ARRAY[type];
        String itemId = String.valueOf(keyWord.getId());
        String itemTitle = keyWord.getTag();
        Analyzer.trackTopic(
                "page", page,
                "item_nid", itemId,
                "item_title", itemTitle
        );
    }

    /**
     * Follow and unfollow events both send the keyword's id and tag under the same item type
     * label.
     */
    private void trackWatchTopic() {
        String itemId = String.valueOf(keyWord.getId());
        String itemTitle = keyWord.getTag();
        Analyzer.trackWatch(
                "item_type", "主题词",
                "item_nid", itemId,
                "item_title", itemTitle
        );
    }

    private void trackWatchCancelTopic() {
        String itemId = String.valueOf(keyWord.getId());
        String itemTitle = keyWord.getTag();
        Analyzer.trackCancelWatch(
                "item_type", "主题词",
                "item_nid", itemId,
                "item_title", itemTitle
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // subscription and presenter stay null when onCreate closed the screen early, hence these
        // checks.
        if (subscription != null) {
            subscription.unsubscribe();
        }

        if (presenter != null) {
            presenter.destroy();
        }
    }


    /**
     * 关注按钮在“未关注”状态显示的样式
     */
    private void setAttention(TextView attention) {
        attention.setBackgroundResource(R.drawable.progressbutton_horizontal);
        attention.setText(getString(R.string.text_keyword_not_attention));
        attention.setTextColor(getResources().getColor(R.color.main_color));
    }

    /**
     * 关注按钮在"已关注"状态显示的样式
     */
    private void setHasAttention(TextView attention) {
        attention.setBackgroundResource(R.drawable.btn_follow_pre);
        attention.setText(getString(R.string.text_keyword_attention));
        attention.setTextColor(getResources().getColor(R.color._999999));
    }


    /**
     * Pager adapter that creates one list fragment per tab, each filtered by the current keyword's
     * tag. As a FragmentStatePagerAdapter, it may destroy off-screen fragments and keep only their
     * saved state.
     */
    public class KeyWordSearchAdapter extends FragmentStatePagerAdapter {
        /**
         * Because the class is not static, it can read the activity's resources and keyWord. The
         * length of the title array sets the tab count.
         */
        private final String[] TITLE_ARRAY = getResources().getStringArray(R.array.key_word_list);

        public KeyWordSearchAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLE_ARRAY[position];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Only positions 0 to 2 map to a fragment; any other position leaves fragment null.
            switch (position) {
                case KEY_WORD_CASE:
                    fragment = MedicalCaseListByKeyWordFragment.newInstance(keyWord.getTag());
                    break;
                case KEY_WORD_LITERATURE:
                    fragment = LiteratureListByKeyWordFragment.newInstance(keyWord.getTag());
                    break;
                case KEY_WORD_GUIDE:
                    fragment = GuideListByKeyWordFragment.newInstance(keyWord.getTag());
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return TITLE_ARRAY.length;
        }
    }

    @Override
    public Context context() {
        return this;
    }

    @Override
    public void showAttention(boolean isCare) {
        // The state is stored first so that the next click reads the state that was just shown.
        isAttention = isCare;

        if (isCare) {
            setHasAttention(attention);
        } else {
            setAttention(attention);
        }
    }

    @Override
    public void setPresenter(KeyWordAttentionContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String toastMessage) {
        Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int resId) {

    }
}
