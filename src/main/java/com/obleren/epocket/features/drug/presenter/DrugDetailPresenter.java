/*
 * Loads one detail page for an item given by an integer id and a type string, and shows it through
 * DrugDetailContract.View. loadData picks an API client, puts the view into loading state, starts
 * a warning request and, by type, one of three detail requests. Each detail request reads from the
 * network or from the local drug database. On an io thread it maps the result into an ordered list
 * of titled text items, while it posts header fields to the main thread. Every subscription goes
 * into one SubscriptionList, so destroy cancels all pending work. requestApi is assigned only in
 * loadData, so requestDrugWarning and the detail requests need a prior loadData call.
 */
package com.obleren.epocket.features.drug.presenter;

import android.text.TextUtils;

import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.drug.DrugUtil;
import com.obleren.epocket.features.drug.model.ChineseMedicineDetailResultBean;
import com.obleren.epocket.features.drug.model.DrugDetailItemBean;
import com.obleren.epocket.features.drug.model.DrugDetailResultBean;
import com.obleren.epocket.features.drug.model.DrugWarningResultBean;
import com.obleren.epocket.features.drug.model.PrescriptionDetailResultBean;
import com.obleren.epocket.network.api.EPocketCommonApi;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.db.DrugDB;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class DrugDetailPresenter implements DrugDetailContract.Presenter
{

    /**
     * Receives every result, on the main thread through observeOn; it is set once in the
     * constructor.
     */
    private DrugDetailContract.View drugDetailView;

    /**
     * Sent with the warning request and with every detail query, and passed back to the view with
     * the warning flag.
     */
    private int id;

    /**
     * Replaced on each loadData call and null before the first one; every request started by that
     * call uses it.
     */
    private EPocketCommonApi requestApi;

    /**
     * Collects every subscription this presenter creates, including the short header posts, so one
     * unsubscribe in destroy cancels them all.
     */
    private SubscriptionList subscriptionList;

    /**
     * Selects the request in loadData: "1" and "2" load a drug, "3" a prescription and "4" a
     * Chinese medicine; the same value is passed on to the network calls.
     */
    private String type;

    /**
     * type and view go through Preconditions.checkNotNull before they are stored; nothing is
     * requested until start or loadData runs.
     */
    public DrugDetailPresenter(DrugDetailContract.View view, int id, String type)
    {
        this.type = Preconditions.checkNotNull(type);
        this.drugDetailView = Preconditions.checkNotNull(view);
        this.id = id;
        subscriptionList = new SubscriptionList();
    }

    @Override
    public void start()
    {
        // The first load passes needFresh false; callers that want a refresh call loadData(true)
        // themselves.
        loadData(false);
    }

    @Override
    public void destroy()
    {
        // In RxJava, once a SubscriptionList is unsubscribed it also unsubscribes anything added
        // later, so requests started after destroy are cancelled right away.
        subscriptionList.unsubscribe();
    }

    @Override
    public void loadData(boolean needFresh)
    {
        // needFresh is handed to getEPocketCacheApi, and the returned client replaces requestApi
        // before any request below reads it.
        requestApi = EPocketHttpService.getEPocketCacheApi(needFresh);
        drugDetailView.hideNetworkErrorView();
        drugDetailView.showLoading();
        // The warning request runs for every type, unknown ones included, and in parallel with the
        // detail request.
        requestDrugWarning();
        // The constructor rejects a null type, so the string switch cannot throw on null here.
        switch (type)
        {
        case "1":
        case "2":
            // 获取药品详情
            requestDrugDetail(type);
            break;
        case "3":
            // 获取处方详情
            requestPrescriptionDetail(type);
            break;
        case "4":
            // 获取中药材详情
            requestChineseDrugDetail(type);
            break;
        // Any other type value starts no detail request, so only the warning result reaches the
        // view.
        default:
            break;
        }

    }

    @Override
    public void requestDrugWarning()
    {

        // The response is passed through OperatorNewRequestMap, as every network call in this
        // class is, before it is mapped.
        Observable<DrugWarningResultBean> drugWarningObservable = requestApi.getDrugWarning(id)
                .lift(new OperatorNewRequestMap<DrugWarningResultBean>());
        subscriptionList.add(drugWarningObservable.map(new Func1<DrugWarningResultBean, Boolean>()
        {

            @Override
            public Boolean call(DrugWarningResultBean drugWarningResultBean)
            {
                // A null result is treated as "no warning", so the view always gets a Boolean and
                // never a null.
                return drugWarningResultBean != null && drugWarningResultBean.isWarning();

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Boolean>()
                {
                    @Override
                    public void onNext(Boolean isWarning)
                    {
                        super.onNext(isWarning);
                        // This runs on the main thread because of observeOn; the view gets the id
                        // together with the flag.
                        drugDetailView.showDrugWarning(id, isWarning);
                    }
                }));
    }

    /**
     * Only this request can end with no source at all: when getDrugDetailResultBeanObservable
     * returns null, the view leaves the loading state and shows the network error view at once.
     */
    private void requestDrugDetail(String type)
    {
        Observable<DrugDetailResultBean> drugVoObservable = getDrugDetailResultBeanObservable(type);
        if (drugVoObservable != null)
        {
            // 查询药品详情数据
            subscriptionList.add(drugVoObservable
                    .map(new Func1<DrugDetailResultBean, List<DrugDetailItemBean>>()
                    {

                        @Override
                        public List<DrugDetailItemBean> call(DrugDetailResultBean detailResultBean)
                        {
                            // The list stays null when the bean or its drugVo is missing, and that
                            // null is handed to showDrugDetailItems.
                            List<DrugDetailItemBean> list = null;
                            if (detailResultBean != null
                                    && detailResultBean.getDrugVo() != null)
                            {
                                // 数据处理
                                showDrugInfoArea(detailResultBean);
                                // The caller's checks guarantee getDrugVo is non-null here, which
                                // parseData needs.
                                list = parseData(detailResultBean);
                            }
                            return list;
                        }

                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultSuccessAction(), new DefaultErrorAction())

            );
        } else
        {
            // Reached only when there is no network and the local database is not available
            // either.
            drugDetailView.hideLoading();
            drugDetailView.showNetworkErrorView();
        }
    }

    /**
     * The network comes first: when AppUtils.isNetworkAvailable holds, the server is queried.
     * Otherwise the local database is queried, if DrugDB reports it available. With neither, this
     * returns null. For example, offline with the database present, the result is
     * DrugUtil.queryDetailsByDrug(id, type).
     */
    private Observable<DrugDetailResultBean> getDrugDetailResultBeanObservable(String type)
    {
        Observable<DrugDetailResultBean> drugVoObservable = null;
        // 优先查询网络数据
        if (AppUtils.isNetworkAvailable())
        {
            drugVoObservable = requestApi.getDrugDetail(id, type)
                    .lift(new OperatorNewRequestMap<DrugDetailResultBean>());
            // 无网络的时候去查询本地数据
        } else if (DrugDB.getInstance().isAvailable())
        {
            drugVoObservable = DrugUtil.queryDetailsByDrug(id, type);
        }
        return drugVoObservable;
    }

    private void requestPrescriptionDetail(String type)
    {

        // The source order is the reverse of drug details: the local database wins whenever it is
        // available, and the network is used only without it.
        Observable<PrescriptionDetailResultBean> prescriptionVoObservable = null;
        if (DrugDB.getInstance().isAvailable())
        {
            // 先查询数据库
            prescriptionVoObservable = DrugUtil.queryDetailsByPrescription(id);
        } else
        {
            // 网络请求
            prescriptionVoObservable = requestApi.getPrescriptionDetail(id, type)
                    .lift(new OperatorNewRequestMap<PrescriptionDetailResultBean>());
        }

        // Unlike requestDrugDetail, there is no null check on the chosen observable before it is
        // subscribed.
        subscriptionList.add(prescriptionVoObservable
                .map(new Func1<PrescriptionDetailResultBean, List<DrugDetailItemBean>>()
                {

                    @Override
                    public List<DrugDetailItemBean> call(
                            PrescriptionDetailResultBean detailResultBean)
                    {
                        List<DrugDetailItemBean> list = null;
                        if (detailResultBean != null
                                && detailResultBean.getPrescriptionVo() != null)
                        {
                            // 数据处理
                            showPrescriptionInfoArea(detailResultBean);
                            // This parseData overload takes the inner prescription bean rather
                            // than the whole result.
                            list = parseData(detailResultBean.getPrescriptionVo());
                        }
                        return list;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSuccessAction(), new DefaultErrorAction()));
    }

    private void requestChineseDrugDetail(String type)
    {

        // Uses the same database-first order as requestPrescriptionDetail and the same success and
        // error actions.
        Observable<ChineseMedicineDetailResultBean> chineseMedicineVoObservable = null;
        if (DrugDB.getInstance().isAvailable())
        {
            // 先查询数据库
            chineseMedicineVoObservable = DrugUtil.queryDetailsByChineseMedicine(id);
        } else
        {
            // 网络请求
            chineseMedicineVoObservable = requestApi.getChineseMedicineDetail(id, type)
                    .lift(new OperatorNewRequestMap<ChineseMedicineDetailResultBean>());
        }

        subscriptionList.add(chineseMedicineVoObservable
                .map(new Func1<ChineseMedicineDetailResultBean, List<DrugDetailItemBean>>()
                {
                    @Override
                    public List<DrugDetailItemBean> call(
                            ChineseMedicineDetailResultBean detailResultBean)
                    {
                        List<DrugDetailItemBean> list = null;
                        if (detailResultBean != null
                                && detailResultBean.getChineseMedicineVo() != null)
                        {
                            // 数据处理
                            showChineseDrugInfoArea(detailResultBean);
                            // This overload receives the inner Chinese medicine bean; the outer
                            // bean went to showChineseDrugInfoArea for the collect status.
                            list = parseData(detailResultBean.getChineseMedicineVo());
                        }
                        return list;
                    }

                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSuccessAction(), new DefaultErrorAction()));

    }

    /**
     * It is called from inside map on the io thread, so it re-posts the bean through
     * Observable.just and observeOn to touch the view only on the main thread. The header is
     * scheduled before the item list is emitted.
     */
    private void showChineseDrugInfoArea(ChineseMedicineDetailResultBean detailResultBean)
    {
        subscriptionList.add(Observable.just(detailResultBean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<ChineseMedicineDetailResultBean>()
                {
                    @Override
                    public void onNext(ChineseMedicineDetailResultBean resultBean)
                    {

                        ChineseMedicineDetailResultBean.ChineseMedicineDetailBean medicineDetailBean = resultBean
                                .getChineseMedicineVo();
                        drugDetailView.showDrugNameArea();
                        drugDetailView.showCollected(resultBean.isCollectStatus());
                        drugDetailView.showDrugName(medicineDetailBean.getName());
                        // The same name fills both the name area and the page title.
                        drugDetailView.showTitle(medicineDetailBean.getName());

                    }
                }));
    }

    /**
     * Works like showChineseDrugInfoArea: it hops to the main thread, then shows the name area,
     * the collect flag, and the name as both label and title.
     */
    private void showPrescriptionInfoArea(PrescriptionDetailResultBean detailResultBean)
    {
        subscriptionList.add(Observable.just(detailResultBean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<PrescriptionDetailResultBean>()
                {
                    @Override
                    public void onNext(PrescriptionDetailResultBean resultBean)
                    {

                        PrescriptionDetailResultBean.PrescriptionDetailBean prescriptionDetailBean = resultBean
                                .getPrescriptionVo();
                        drugDetailView.showDrugNameArea();
                        drugDetailView.showCollected(resultBean.isCollectStatus());
                        drugDetailView.showDrugName(prescriptionDetailBean.getName());
                        drugDetailView.showTitle(prescriptionDetailBean.getName());

                    }
                }));

    }

    /**
     * Fills the drug header on the main thread. Unlike the other two item kinds, it also sets the
     * company, insurance, basic-drug flag, OTC type and the FDA and lactation badges.
     */
    private void showDrugInfoArea(DrugDetailResultBean detailResultBean)
    {
        subscriptionList.add(Observable.just(detailResultBean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<DrugDetailResultBean>()
                {
                    @Override
                    public void onNext(DrugDetailResultBean resultBean)
                    {

                        DrugDetailResultBean.DrugDetailBean drugDetailBean = resultBean.getDrugVo();
                        drugDetailView.showDrugNameArea();
                        drugDetailView.showDrugCompany(drugDetailBean.getManufacturer());
                        // The displayed name comes from DrugUtil.getShowName applied to the whole
                        // bean, not from a single field.
                        drugDetailView.showDrugName(DrugUtil.getShowName(drugDetailBean));
                        drugDetailView.showCollected(resultBean.isCollectStatus());
                        drugDetailView.showInsurance(drugDetailBean.getInsuranceType());

                        // isBasic is an int: 0 maps to false and any other value to true.
                        drugDetailView.showIsBasic(drugDetailBean.isBasic() == 0 ? false : true);

                        drugDetailView.showOtcType(drugDetailBean.getOtcType());
                        // The icon id and the raw string are both passed, so the view still has
                        // the text when the lookup returns -1.
                        drugDetailView.showFDA(getFdaIcon(drugDetailBean.getFda()),
                                drugDetailBean.getFda());
                        drugDetailView.showLactation(
                                getLactationIcon(drugDetailBean.getLactationDrug()),
                                drugDetailBean.getLactationDrug());

                    }
                }));
    }

    /**
     * Maps a lactation code to a drawable id by exact, case-sensitive match. Null, empty or
     * unlisted strings return -1. For example, "L3/L4" gives medicine_br_l_3_l_4, while "l3" or
     * "L4/L3" give -1.
     */
    private int getLactationIcon(String lactationString)
    {
        int lactationId = -1;
        if (!TextUtils.isEmpty(lactationString))
        {
            switch (lactationString)
            {
            case "L1":
                lactationId = com.Drarorel.R.drawable.medicine_br_l_1;
                break;
            case "L2":
                lactationId = com.Drarorel.R.drawable.medicine_br_l_2;
                break;
            case "L3":
                lactationId = com.Drarorel.R.drawable.medicine_br_l_3;
                break;
            case "L4":
                lactationId = com.Drarorel.R.drawable.medicine_br_l_4;
                break;
            case "L5":
                lactationId = com.Drarorel.R.drawable.medicine_br_l_5;
                break;
            case "L1/L5":
                lactationId = com.Drarorel.R.drawable.medicine_br_l_1_l_5;
                break;
            case "L2/L4":
                lactationId = com.Drarorel.R.drawable.medicine_br_l_2_l_4;
                break;
            case "L3/L4":
                lactationId = com.Drarorel.R.drawable.medicine_br_l_3_l_4;
                break;
            case "L3/L5":
                lactationId = com.Drarorel.R.drawable.medicine_br_l_3_l_5;
                break;
            case "L4/L5":
                lactationId = com.Drarorel.R.drawable.medicine_br_l_4_l_5;
                break;
            default:
                break;
            }
        }
        return lactationId;
    }

    /**
     * Maps an FDA category string to a drawable id by exact match. The order of combined codes
     * matters: "A/C" gives medicine_fda_ac, but "C/A" returns -1, and so do null and empty input.
     */
    private int getFdaIcon(String fdaString)
    {
        int fdaId = -1;
        if (!TextUtils.isEmpty(fdaString))
        {
            switch (fdaString)
            {
            case "A":
                fdaId = com.Drarorel.R.drawable.medicine_fda_a;
                break;
            case "B":
                fdaId = com.Drarorel.R.drawable.medicine_fda_b;
                break;
            case "C":
                fdaId = com.Drarorel.R.drawable.medicine_fda_c;
                break;
            case "D":
                fdaId = com.Drarorel.R.drawable.medicine_fda_d;
                break;
            case "X":
                fdaId = com.Drarorel.R.drawable.medicine_fda_x;
                break;
            case "A/C":
                fdaId = com.Drarorel.R.drawable.medicine_fda_ac;
                break;
            case "B/C":
                fdaId = com.Drarorel.R.drawable.medicine_fda_bc;
                break;
            case "B/D":
                fdaId = com.Drarorel.R.drawable.medicine_fda_bd;
                break;
            case "B/X":
                fdaId = com.Drarorel.R.drawable.medicine_fda_bx_2;
                break;
            case "C/D":
                fdaId = com.Drarorel.R.drawable.medicine_fda_cd;
                break;
            case "C/X":
                fdaId = com.Drarorel.R.drawable.medicine_fda_cx_2;
                break;
            default:
                break;
            }
        }
        return fdaId;
    }

    /**
     * Builds the drug body as an ordered list whose call order is the display order. Blank text
     * fields are dropped by addDetailItem2List. It reads both the inner drugVo and the outer
     * bean's specification list, so it needs the whole result bean.
     */
    private List<DrugDetailItemBean> parseData(DrugDetailResultBean drugDetailResultBean)
    {
        DrugDetailResultBean.DrugDetailBean drugDetailBean = drugDetailResultBean.getDrugVo();
        List<DrugDetailItemBean> itemList = new ArrayList<>();
        // 主要成分
        addDetailItem2List(itemList, "【主要成分】", drugDetailBean.getMainIngredient());
        // 性状
        addDetailItem2List(itemList, "【性状】", drugDetailBean.getDescription());
        // 适应症
        addDetailItem2List(itemList, "【适应症】", drugDetailBean.getIndication());
        // 规格、包装及批准文号
        if (!ListUtils.isEmpty(drugDetailResultBean.getDrugSpecificationVoList()))
        {
            // The specification list is added as one item that carries the list itself instead of
            // text, and only when that list is non-empty.
            itemList.add(new DrugDetailItemBean("【规格、包装及批准文号】",
                    drugDetailResultBean.getDrugSpecificationVoList()));
        }
        // 用法用量
        addDetailItem2List(itemList, "【用法用量】", drugDetailBean.getDosage());
        // 服药与进食
        addDetailItem2List(itemList, "【服药与进食】", drugDetailBean.getTakeFeeding());
        // 不良反应
        addDetailItem2List(itemList, "【不良反应】", drugDetailBean.getSideEffect());
        // 禁忌
        addDetailItem2List(itemList, "【禁忌】", drugDetailBean.getTaboo());
        // 用药须知
        addDetailItem2List(itemList, "【用药须知】", drugDetailBean.getCautions());
        // 注意事项
        addDetailItem2List(itemList, "【注意事项】", drugDetailBean.getOther());
        // 警告
        addDetailItem2List(itemList, "【警告】", drugDetailBean.getWarning());
        // 孕妇及哺乳期妇女用药
        addDetailItem2List(itemList, "【孕妇及哺乳期妇女用药】", drugDetailBean.getPregnantLactatingUse());
        // 儿童用药
        addDetailItem2List(itemList, "【儿童用药】", drugDetailBean.getPediatricUse());
        // 老年用药
        addDetailItem2List(itemList, "【老年用药】", drugDetailBean.getGeriatricUse());
        // 药物相互作用
        addDetailItem2List(itemList, "【药物相互作用】", drugDetailBean.getInteraction());
        // 药物过量
        addDetailItem2List(itemList, "【药物过量】", drugDetailBean.getOverdose());
        // 临床试验
        addDetailItem2List(itemList, "【临床试验】", drugDetailBean.getClinicalTrials());
        // 药理毒理
        addDetailItem2List(itemList, "【药理毒理】", drugDetailBean.getPharmacologicalToxicology());
        // 药代动力学
        addDetailItem2List(itemList, "【药代动力学】", drugDetailBean.getPharmacokinetics());
        // 贮藏
        addDetailItem2List(itemList, "【贮藏】", drugDetailBean.getStorage());
        // 有效期
        addDetailItem2List(itemList, "【有效期】", drugDetailBean.getPeriod());
        // 执行标准
        addDetailItem2List(itemList, "【执行标准】", drugDetailBean.getExecutiveStandard());
        // 核准日期
        addDetailItem2List(itemList, "【核准日期】", drugDetailBean.getApprovalDate());
        // 修改日期
        addDetailItem2List(itemList, "【修改日期】", drugDetailBean.getModifyDate());

        return itemList;
    }

    private List<DrugDetailItemBean> parseData(PrescriptionDetailResultBean.PrescriptionDetailBean prescriptionVo)
    {
        PrescriptionDetailResultBean.PrescriptionDetailBean prescriptionDetailBean = prescriptionVo;
        List<DrugDetailItemBean> itemList = new ArrayList<>();
        // 出自
        addDetailItem2List(itemList, "", prescriptionDetailBean.getSource());
        // 组成
        addDetailItem2List(itemList, "【组成】", prescriptionDetailBean.getIngredient());
        // 用法
        addDetailItem2List(itemList, "【用法】", prescriptionDetailBean.getUsage());
        // 功效
        addDetailItem2List(itemList, "【功效】", prescriptionDetailBean.getFunction());
        // 主治
        addDetailItem2List(itemList, "【主治】", prescriptionDetailBean.getIndication());
        // 原书记载
        addDetailItem2List(itemList, "【原书记载】", prescriptionDetailBean.getOriginalRecord());
        // 各家方论
        addDetailItem2List(itemList, "【各家方论】", prescriptionDetailBean.getSelectedRecord());
        // 制方详解
        addDetailItem2List(itemList, "【制方详解】", prescriptionDetailBean.getElucldation());
        // 辨证要点
        addDetailItem2List(itemList, "【辨证要点】", prescriptionDetailBean.getKeySymptom());
        // 临证加减
        addDetailItem2List(itemList, "【临证加减】", prescriptionDetailBean.getModification());
        // 现代运用
        addDetailItem2List(itemList, "【现代运用】", prescriptionDetailBean.getModernApplication());
        // 使用注意
        addDetailItem2List(itemList, "【使用注意】", prescriptionDetailBean.getCautions());
        // 现代研究
        addDetailItem2List(itemList, "【现代研究】", prescriptionDetailBean.getModernResearch());
        // 歌诀
        addDetailItem2List(itemList, "【歌诀】", prescriptionDetailBean.getVerse());

        return itemList;
    }

    /**
     * Builds the Chinese medicine body in display order; like the other overloads, it returns an
     * empty list, not null, when every field is blank.
     */
    private List<DrugDetailItemBean> parseData(ChineseMedicineDetailResultBean.ChineseMedicineDetailBean chineseMedicineVo)
    {
        ChineseMedicineDetailResultBean.ChineseMedicineDetailBean chineseMedicineDetailBean = chineseMedicineVo;
        List<DrugDetailItemBean> itemList = new ArrayList<>();
        // 别名
        addDetailItem2List(itemList, "【别名】", chineseMedicineDetailBean.getAlias());
        // 药源(来源)
        addDetailItem2List(itemList, "【来源】", chineseMedicineDetailBean.getSourceOrigin());
        // 采收炮制
        addDetailItem2List(itemList, "【采收炮制】",
                chineseMedicineDetailBean.getHarvestPreparation());
        // 商品规格
        addDetailItem2List(itemList, "【商品规格】",
                chineseMedicineDetailBean.getCommercialSpecification());
        // 性味
        addDetailItem2List(itemList, "【性味】", chineseMedicineDetailBean.getPropertiesFlavor());
        // 归经
        addDetailItem2List(itemList, "【归经】", chineseMedicineDetailBean.getChannelsTropism());
        // 功效
        addDetailItem2List(itemList, "【功效】", chineseMedicineDetailBean.getFunctions());
        // 主治
        addDetailItem2List(itemList, "【主治】", chineseMedicineDetailBean.getIndications());
        // 用法用量
        addDetailItem2List(itemList, "【用法用量】", chineseMedicineDetailBean.getDosage());
        // 使用注意
        addDetailItem2List(itemList, "【使用注意】", chineseMedicineDetailBean.getCautions());
        // 药论
        addDetailItem2List(itemList, "【药论】", chineseMedicineDetailBean.getCommentary());
        // 化学成分
        addDetailItem2List(itemList, "【化学成分】",
                chineseMedicineDetailBean.getChemicalCompositions());
        // 药理作用
        addDetailItem2List(itemList, "【药理作用】",
                chineseMedicineDetailBean.getPharmacologicalEffects());

        // 药代动力学
        addDetailItem2List(itemList, "【药代动力学】", chineseMedicineDetailBean.getPharmacodynamics());

        // 临床报道
        addDetailItem2List(itemList, "【临床报道】", chineseMedicineDetailBean.getClinicalReports());

        // 不良反应
        addDetailItem2List(itemList, "【不良反应】", chineseMedicineDetailBean.getToxicity());

        // 参考文献
        addDetailItem2List(itemList, "【参考文献】", chineseMedicineDetailBean.getReferences());
        return itemList;
    }

    /**
     * Adds an item only when detail is non-empty and is not the word "null" in any letter case.
     * For example, "NULL" and "Null" are skipped, while " null" with a leading space is kept,
     * because the comparison is exact after lowercasing.
     */
    private void addDetailItem2List(List<DrugDetailItemBean> itemList, String title, String detail)
    {
        // 合理性判断
        if (!TextUtils.isEmpty(detail) && !detail.toLowerCase().equals("null"))
        {
            itemList.add(new DrugDetailItemBean(title, detail));
        }
    }

    /**
     * True only when all three conditions hold. The common name must be empty or contain neither
     * 注射 nor 针剂, and the same goes for the trade name. The type must also be "1" or "2". For
     * example, common name "X注射液" gives false whatever the trade name, and type "3" always gives
     * false.
     */
    private boolean existBuyDrug(DrugDetailResultBean.DrugDetailBean drugDetailBean)
    {
        return (TextUtils.isEmpty(drugDetailBean.getCommonName())
                || !(drugDetailBean.getCommonName().contains("注射")
                        || drugDetailBean.getCommonName().contains("针剂")))
                && (TextUtils.isEmpty(drugDetailBean.getTradeName())
                        || !(drugDetailBean.getTradeName().contains("注射")
                                || drugDetailBean.getTradeName().contains("针剂")))
                && ("1".equals(type) || "2".equals(type));
    }

    /**
     * Shared by all three detail requests. It passes the items first, possibly a null list, and
     * then ends the loading state.
     */
    private class DefaultSuccessAction implements Action1<List<DrugDetailItemBean>>
    {

        @Override
        public void call(List<DrugDetailItemBean> itemBeans)
        {
            drugDetailView.showDrugDetailItems(itemBeans);
            drugDetailView.hideLoading();
        }
    }

    /**
     * Ends the loading state for any failure. A NetworkConnectionException switches to the network
     * error view, and every other Throwable becomes a message via ErrorMessageFactory.
     */
    private class DefaultErrorAction implements Action1<Throwable>
    {
        @Override
        public void call(Throwable throwable)
        {
            drugDetailView.hideLoading();
            if (throwable instanceof NetworkConnectionException)
            {
                // 网络异常
                drugDetailView.showNetworkErrorView();
            } else
            {
                // 其他
                drugDetailView.showError(ErrorMessageFactory.create(throwable));
            }
        }
    }

}
