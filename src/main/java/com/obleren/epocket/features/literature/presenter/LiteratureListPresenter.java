/*
 * Loads a periodical's literature page by page, greys out rows the user has already opened, and
 * resets the periodical's unread count each time loading starts. loadData first sends the reset
 * request, which posts two EventBus events on success, then builds a fresh page parameter and
 * calls loadNextPage. Each page refreshes the periodical header and subscription state, marks read
 * rows from the stored id set, turns the beans into rows and hands them to CommonListSubscriber
 * along with the shared itemList and pageParam. Tapping a row marks it read, rebuilds that row,
 * saves the id set and opens the detail screen. All requests share one SubscriptionList, which
 * destroy cancels.
 */
package com.obleren.epocket.features.literature.presenter;

import android.text.TextUtils;
import android.view.View;

import com.Drarorel.R;
import com.Dordara.literature.LiteratureDetailActivity;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.model.PageBean;
import com.obleren.epocket.features.literature.model.LiteratureBean;
import com.obleren.epocket.features.literature.model.LiteratureResultBean;
import com.obleren.epocket.features.literature.model.PeriodicalListParam;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.rxandroid.subscriber.CommonListSubscriber;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * 期刊--文献列表Presenter
 *
 */

public class LiteratureListPresenter implements LiteratureListContract.Presenter {

    private LiteratureListContract.View view;
    /**
     * The same list instance is handed to CommonListSubscriber. setCurrentIsRead and the click
     * handlers look rows up in it by position.
     */
    private List<CommonDataItem> itemList;
    /**
     * Replaced on every loadData call. Each loadNextPage request uses the current instance, which
     * is also passed to the subscriber.
     */
    private PeriodicalListParam pageParam;
    private SubscriptionList subscriptionList;
    private int periodicalId;

    /**
     * Read ids stored as strings, loaded from storage on the first page and kept in memory after
     * that. The set stays null when storage has none, until a row is marked read.
     */
    private Set<String> mReadIdSet;

    public LiteratureListPresenter(LiteratureListContract.View view, int periodicalId) {
        itemList = new ArrayList<>();
        subscriptionList = new SubscriptionList();
        this.view = view;
        this.periodicalId = periodicalId;
    }

    @Override
    public void start() {
        loadData(true);
    }

    @Override
    public void destroy() {
        subscriptionList.unsubscribe();
    }

    @Override
    public void setCurrentIsRead(int position) {
        // Rejects -1, which indexOf returns for a row no longer in the list, and any other
        // position out of range.
        if (position >= 0 && position <= itemList.size() - 1) {
            final LiteratureBean entity = (LiteratureBean) itemList.get(position).getTag();
            if (mReadIdSet == null) {
                mReadIdSet = new HashSet<>();
            }
            // An id already in the set is not saved again, but the row is still rebuilt below.
            if (!mReadIdSet.contains(String.valueOf(entity.getId()))) {
                mReadIdSet.add(String.valueOf(entity.getId()));
                // A copy of the set is saved on the IO scheduler, so later additions on the main
                // thread cannot change the set being written.
                Observable.just((Set<String>) new HashSet<>(mReadIdSet))
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<Set<String>>() {
                            @Override
                            public void call(Set<String> set) {
                                EPocketStorage.getInstance().storeSetValue("click_literature_key", set);
                            }
                        });
            }
            // A row's colour is fixed when it is built, so the row is replaced with a newly built
            // one at the same position instead of being changed in place.
            entity.setSelected(true);
            itemList.remove(position);
            itemList.add(position, getDataItem(entity));
            // The whole list goes to the view again so it redraws the changed row.
            view.showData(itemList);
        }
    }

    /**
     * 清除文献更新的条数
     *
     * @param journalId
     */
    public void clearUpdateCountFlag(int journalId){
        // The reset request is tracked in the same list, so destroy cancels it too; a failure is
        // only logged.
        subscriptionList.add(
                EPocketHttpService.getEPocketApi()
                        .resetPeriodicalCount(journalId)
                        .lift(new OperatorNewRequestMap<Object>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                // Both events are posted only after the server accepts the reset.
                                EventBus.getDefault().post(new BaseEvent<>("EVENT_BUS_UPDATE_UNREAD_NUM"));
                                EventBus.getDefault().post(new BaseEvent<>("EVENT_BUS_UPDATE_PERIODICAL"));
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        })
        );
    }
    @Override
    public void loadData(boolean forceUpdate) {
        // Every load resets the unread count before it fetches the first page.
        clearUpdateCountFlag(periodicalId);
        // A new parameter object restarts paging from the default index and page size.
        this.pageParam = new PeriodicalListParam(periodicalId, PageBean.DEFAULT_PAGE_SIZE, PageBean.DEFAULT_PAGE_INDEX);

        loadNextPage();
    }

    @Override
    public void loadNextPage() {
        subscriptionList.add(
                EPocketHttpService.getEPocketUpdateCacheApi()
                        .getPeriodicalList(pageParam)
                        .lift(new OperatorNewRequestMap<LiteratureResultBean>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Func1<LiteratureResultBean, List<LiteratureBean>>() {
                            @Override
                            public List<LiteratureBean> call(LiteratureResultBean literatureResultBean) {
                                // The header and subscription state are refreshed from each page's
                                // journal data, not only the first page's.
                                view.showPeriodicalInfo(literatureResultBean.getJournalVo());
                                view.showCurrentSubscribeStatus(literatureResultBean.getJournalVo().isSubscribed());
                                return literatureResultBean.getLiteratureVoList();
                            }
                        })
                        .map(new Func1<List<LiteratureBean>, List<LiteratureBean>>() {
                            @Override
                            public List<LiteratureBean> call(List<LiteratureBean> literatureList) {
                                // Stored ids are read only once. If storage has none, the set
                                // stays null and the beans keep their current selected value.
                                if (mReadIdSet == null) {
                                    mReadIdSet = EPocketStorage.getInstance().getSetValue("click_literature_key", null);
                                }
                                if (mReadIdSet != null && literatureList != null) {
                                    for (LiteratureBean entity : literatureList) {
                                        // Every bean is set explicitly, so a bean is selected only
                                        // when its id string is in the set; for example, id 42
                                        // needs the entry "42".
                                        if (mReadIdSet.contains(String.valueOf(entity.getId()))) {
                                            entity.setSelected(true);
                                        } else {
                                            entity.setSelected(false);
                                        }
                                    }
                                }
                                return literatureList;
                            }
                        })
                        .map(new Func1<List<LiteratureBean>, List<CommonDataItem>>() {
                            @Override
                            public List<CommonDataItem> call(List<LiteratureBean> entityList) {
                                List<CommonDataItem> itemList;
                                // A null list gives null rows, while an empty list gives an empty
                                // row list.
                                if (entityList == null) {
                                    itemList = null;
                                } else {
                                    itemList = new ArrayList<CommonDataItem>();

                                    for (final LiteratureBean entity : entityList) {
                                        itemList.add(getDataItem(entity));
                                    }
                                }
                                return itemList;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommonListSubscriber(view, itemList, pageParam)));
    }

    private CommonDataItem getDataItem(final LiteratureBean bean) {
        // The title falls back from the Chinese title to the English one, and its colour shows
        // read state: grey when the bean is selected.
        final CommonDataItem item = new CommonDataItem(R.layout.layout_subscribe_periodical_item);

        //标题
        item.bindView(R.id.tv_periodical_title, TextUtils.isEmpty(bean.getChineseTitle()) ? bean.getEnglishTitle() : bean.getChineseTitle());
        if (bean.isSelected()) {
            item.addBind(R.id.tv_periodical_title, R.color.textColor_gray);
        } else {
            item.addBind(R.id.tv_periodical_title, R.color.text_title_color);
        }
        //描述
        item.bindView(R.id.tv_description, bean.getJournalTitle());

        //PDF
        item.bindView(R.id.tv_is_pdf, !TextUtils.isEmpty(bean.getPdfLink()));
        //时间
        item.bindView(R.id.tv_date, bean.getPublishTime());
        item.bindView(R.id.panel_root, new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                // The position is looked up at click time, because rows can be replaced after this
                // item was built. A replaced item is no longer in the list and gives -1, which
                // setCurrentIsRead ignores.
                setCurrentIsRead(itemList.indexOf(item));
                // The detail screen opens whether or not the position was found.
                view.context().startActivity(LiteratureDetailActivity.getStartIntent(view.context(), bean.getId(), "\u671f\u520a\u5185\u7684\u6587\u732e\u5217\u8868\u9875"));
            }
        });

        item.setTag(bean);
        return item;
    }
}
