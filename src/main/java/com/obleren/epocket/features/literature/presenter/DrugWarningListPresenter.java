/*
 * Turns one page of literature linked to a drug warning into list rows for the view. getItemList
 * builds a lazy Observable in three steps: OperatorNewRequestMap unwraps the cache-updating API
 * response, the literature list is taken out of the result, and getDataItem turns each bean into a
 * CommonDataItem. No schedulers are set here, so the work runs wherever the consumer of the
 * Observable subscribes and observes.
 */
package com.obleren.epocket.features.literature.presenter;

import android.text.TextUtils;
import android.view.View;

import com.Drarorel.R;
import com.Dordara.literature.LiteratureDetailActivity;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.drug.presenter.DrugWaringListContract;
import com.obleren.epocket.features.literature.model.LiteratureBean;
import com.obleren.epocket.features.literature.model.LiteratureResultBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class DrugWarningListPresenter implements DrugWaringListContract.Presenter {

    /**
     * Kept for the presenter's whole lifetime, because row click handlers read its context when a
     * row is tapped, long after the row was built.
     */
    private DrugWaringListContract.View view;

    public DrugWarningListPresenter(DrugWaringListContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
        // start fetches nothing itself; it only asks the view to show its list.
        view.showList();
    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<List<CommonDataItem>> getItemList(int drugId, int pageIndex, int pageSize) {
        return EPocketHttpService.getEPocketUpdateCacheApi()
                .getLiteratureByDrugWarning(drugId, pageIndex, pageSize)
                .lift(new OperatorNewRequestMap<LiteratureResultBean>())
                .map(new Func1<LiteratureResultBean, List<LiteratureBean>>() {
                    @Override
                    public List<LiteratureBean> call(LiteratureResultBean literatureResultBean) {
                        return literatureResultBean.getLiteratureVoList();
                    }
                })
                .map(new Func1<List<LiteratureBean>, List<CommonDataItem>>() {
                    @Override
                    public List<CommonDataItem> call(List<LiteratureBean> entityList) {
                        List<CommonDataItem> itemList;
                        // A null literature list gives a null item list rather than an empty one,
                        // so "no data" stays distinct from an empty page; an empty input list
                        // gives an empty ArrayList.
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
                });
    }

    private CommonDataItem getDataItem(final LiteratureBean bean) {
        // Every row uses the subscribed-periodical item layout. The title is grey when the bean is
        // marked selected and uses the normal title colour otherwise.
        final CommonDataItem item = new CommonDataItem(R.layout.layout_subscribe_periodical_item);

        //标题
        item.bindView(R.id.tv_periodical_title, bean.getTitle());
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
        // Tapping the row root opens the detail screen for this bean's id and passes a fixed label
        // string.
        item.bindView(R.id.panel_root, new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                view.context().startActivity(LiteratureDetailActivity.getStartIntent(view.context(), bean.getId(), "\u671f\u520a\u5185\u7684\u6587\u732e\u5217\u8868\u9875"));
            }
        });

        // The bean is stored as the item's tag so the underlying literature can be recovered from
        // a row.
        item.setTag(bean);
        return item;
    }
}
