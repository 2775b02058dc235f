/*
 * Loads lists of books page by page for the chosen category and book type and pushes them to the
 * View. Each change (start, loadData, setCurrentCategory, setCurrentType) resets pageIndex to 1
 * and dataItemList to a new list, shows loading and calls loadBookNextPage, which cancels any
 * earlier request and asks for 20 books. DefaultSuccessAction appends the rows and advances
 * pageIndex; DefaultErrorAction hides loading and reports the failure. Every subscription is added
 * to subscriptionList, which destroy unsubscribes.
 */
package com.obleren.epocket.features.book.category;

import android.text.TextUtils;

import com.Drarorel.R;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.model.BaseNewBean;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.book.BookIntroduceBean;
import com.obleren.epocket.features.book.BookIntroduceListBean;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class BookCategoryPresenter implements BookCategoryContract.Presenter {
    private final BookCategoryContract.View view;
    /**
     * Number of the next page to request, starting at 1; the success handler increments it.
     */
    private int pageIndex;
    /**
     * Rows gathered across all loaded pages; the whole list is re-sent to the view after each
     * page.
     */
    private List<CommonDataItem> dataItemList;
    private BookTypeBean mBookType;
    private DepartmentBean currentCategory;
    /**
     * Type list shown in the type popup, chosen by getDefaultBookType.
     */
    private BookTypeListBean mBookTypeListBean;
    private List<BookTypeListBean>mBookTypeList;
    private SubscriptionList subscriptionList;
    /**
     * Only the latest page request, kept so that the next call can cancel it.
     */
    private Subscription bookListSubscription;

    public BookCategoryPresenter(BookCategoryContract.View view) {
        Preconditions.checkNotNull(view);
        this.view = view;
        this.subscriptionList = new SubscriptionList();
    }

    @Override
    public void start() {
        // The default category only preselects the popup entry; currentCategory stays null, so the
        // loadData call below sends no request until a category is chosen. mBookType is restored
        // from storage.
        DepartmentBean departmentBean = BookUtil.getDefaultCategory();
        mBookTypeList=EPocketConfigRepository.getInstance().getBookTypeList();
        mBookType = EPocketStorage.getInstance().getObjectForKey("KEY_LAST_BOOK_TYPE", BookTypeBean.class);
        view.initBookDepartmentList(EPocketConfigRepository.getInstance().getBookCatalogList(), departmentBean);
        view.showTypeInfo(mBookTypeListBean, mBookType);
        loadData(true);
    }

    @Override
    public void destroy() {
        subscriptionList.unsubscribe();
        subscriptionList = null;
    }

    @Override
    public void loadBookFirstPage() {
        dataItemList = new ArrayList<>();
        pageIndex = 1;
        view.showLoading();
        loadBookNextPage();
    }

    @Override
    public void loadBookNextPage() {
        // Cancelling the previous request stops an older page from arriving after a newer one.
        if (bookListSubscription!=null) {
            bookListSubscription.unsubscribe();
        }
        if (currentCategory!=null) {
            // The page size of 20 must match the size check in DefaultSuccessAction; with no type
            // selected, null is sent as the type id.
            Observable<BaseNewBean<BookIntroduceListBean>> dataObservable = EPocketHttpService.getEPocketUpdateCacheApi().getBookListByCategoryName(currentCategory.getId(),
                    pageIndex, 20, mBookType == null ? null : mBookType.getTypeId());
            // lift turns the BaseNewBean response into its BookIntroduceListBean payload; rows are
            // built on the io scheduler and results are delivered on the main thread.
            bookListSubscription = dataObservable.lift(new OperatorNewRequestMap<BookIntroduceListBean>())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<BookIntroduceListBean, BookIntroduceListBean>() {
                        @Override
                        public BookIntroduceListBean call(BookIntroduceListBean bookIntroduceListBean) {
                            return bookIntroduceListBean;
                        }
                    }).observeOn(Schedulers.io()).map(new Func1<BookIntroduceListBean, List<CommonDataItem>>() {

                        @Override
                        public List<CommonDataItem> call(BookIntroduceListBean bookIntroduceListBean) {
                            List<CommonDataItem> itemList = new ArrayList<CommonDataItem>();
                            // A null response or an empty book list yields an empty list, which
                            // the success handler treats as the last page.
                            if (bookIntroduceListBean != null && !ListUtils.isEmpty(bookIntroduceListBean.getBooks())) {
                                for (BookIntroduceBean bean : bookIntroduceListBean.getBooks()) {
                                    CommonDataItem item = new CommonDataItem(R.layout.item_book_list);
                                    item.bindView(R.id.iv_book_image, bean.getCoverImage());
                                    String bookName = BookUtil.getBookName(bean.getCnTitle(), bean.getEnTitle());
                                    item.bindView(R.id.tv_book_name, bookName);
                                    // For example, write type "Editor" and author "Li" give
                                    // "Editor: Li".
                                    item.bindView(R.id.tv_book_author, getWriteType(bean) + bean.getAuthor());
                                    item.bindView(R.id.tv_book_publisher, bean.getPress());
                                    item.setTag(bean);
                                    itemList.add(item);
                                }
                            }
                            return itemList;
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultSuccessAction(), new DefaultErrorAction());
            subscriptionList.add(bookListSubscription);
        }
    }

    private String getWriteType(BookIntroduceBean bean) {
        String writeType = bean.getWriteType();
        // Null or empty gives "", so the author line then shows only the author.
        if (TextUtils.isEmpty(writeType)) {
            return "";
        } else {
            return writeType+ ": ";
        }
    }

    @Override
    public void setCurrentCategory(DepartmentBean parentDepartment, DepartmentBean currentDepartment) {
        // Compares by reference, so choosing the same object again does nothing. currentCategory
        // must be assigned before getDefaultBookType, which reads its id.
        if (currentCategory!=currentDepartment) {
            BookUtil.storeLastCategory(currentDepartment);
            view.showCategoryInfo(parentDepartment, currentDepartment);
            currentCategory=currentDepartment;
            mBookType=getDefaultBookType();
            view.showTypeInfo(mBookTypeListBean, mBookType);
            dataItemList = new ArrayList<>();
            pageIndex=1;
            view.showLoading();
            loadBookNextPage();
        }
    }

    @Override
    public void setCurrentType(BookTypeBean typeBean) {
        // There is no same-type check: every call stores the type and reloads from page 1.
        mBookType=typeBean;
        BookUtil.storeLastBookType(mBookType);
        dataItemList = new ArrayList<>();
        pageIndex=1;
        view.showTypeInfo(mBookTypeListBean, mBookType);
        view.showLoading();
        loadBookNextPage();
    }

    @Override
    public void loadData(boolean forceUpdate) {
        // Restarts from page 1.
        dataItemList = new ArrayList<>();
        pageIndex=1;
        view.showLoading();
        loadBookNextPage();
    }

    /**
     * 根据对左边总科室分类的限定，获取右边分类
     */
    private BookTypeBean getDefaultBookType() {
        // For example, with entries {-1:[A,B]} and {5:[C]}, current category 5 and last type B:
        // the -1 entry sets the fallback to B, and entry 5 does not contain B, so the method
        // returns B with the -1 entry as mBookTypeListBean. If the last type were C, it would
        // return C early and keep entry 5.
        BookTypeBean result=null;
        BookTypeListBean defaultBookTypeListBean=null;
        for (BookTypeListBean bookTypeListBean : mBookTypeList) {
            if (bookTypeListBean.getCategoryId()==-1&&!ListUtils.isEmpty(bookTypeListBean.getCategoryTypeList())) {
                defaultBookTypeListBean=bookTypeListBean;
                //上次选择的
                result=getValidBookType(bookTypeListBean.getCategoryTypeList());
                if (result==null) {
                    result=bookTypeListBean.getCategoryTypeList().get(0);
                }
                continue;
            }
            if (bookTypeListBean.getCategoryId()==currentCategory.getId()) {
                if (ListUtils.isEmpty(bookTypeListBean.getCategoryTypeList())) {
                    continue;
                }
                mBookTypeListBean=bookTypeListBean;
                BookTypeBean validBookType=getValidBookType(bookTypeListBean.getCategoryTypeList());
                if (validBookType!=null) {
                    return validBookType;
                }
            }
        }
        mBookTypeListBean = defaultBookTypeListBean;
        return result;
    }

    private BookTypeBean getValidBookType(List<BookTypeBean>categoryTypeList) {
        // Returns the list entry whose typeId equals the stored mBookType's; null when the list is
        // empty or no type is stored.
        if (ListUtils.isEmpty(categoryTypeList)||mBookType==null) {
            return null;
        }
        for (BookTypeBean bookTypeBean : categoryTypeList) {
            if (bookTypeBean.getTypeId()==mBookType.getTypeId()) {
                return bookTypeBean;
            }
        }
        return null;
    }

    private class DefaultSuccessAction implements Action1<List<CommonDataItem>> {

        @Override
        public void call(List<CommonDataItem> list) {
            // Page 1 drops any rows already gathered; after that pageIndex points at the next
            // page.
            if (pageIndex==1) {
                dataItemList.clear();
            }
            pageIndex++;
            if (ListUtils.isEmpty(list)) {
                view.setCanLoadMore(false);
            }else{
                // A full page of 20 rows means more may follow; for example, 20 rows then 7 rows
                // leaves 27 rows and turns load-more off.
                if (list.size()<20) {
                    view.setCanLoadMore(false);
                }else {
                    view.setCanLoadMore(true);
                }
                dataItemList.addAll(list);
            }
            view.showBookList(dataItemList);
            view.hideLoading();
        }
    }

    private class DefaultErrorAction implements Action1<Throwable> {
        @Override
        public void call(Throwable throwable) {
            // Loading is hidden first; a network exception shows the network view, and any other
            // error shows the message built by ErrorMessageFactory.
            view.hideLoading();

            if (throwable instanceof NetworkConnectionException){
                view.showNetworkErrorView();
            }else {
                view.showError(ErrorMessageFactory.create(throwable));
            }
        }
    }
}
