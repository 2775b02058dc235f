/*
 * Fetches banner lists for a numbered screen location from the ad server, saves each successful
 * result to shared preferences, and falls back to that saved list when the online request fails.
 * Network work is subscribed on the IO scheduler. The cache observable reads only when it is
 * subscribed, which happens only after an error. Click reports go straight to the server with no
 * fallback.
 */
package com.welveza.ad;

import android.content.Context;
import android.support.annotation.NonNull;

import com.welveza.ad.model.BannerInfo;
import com.welveza.ad.network.AdServiceHttpClient;
import com.welveza.ad.operator.AdSystemHttpJsonResultOperator;
import com.welveza.ad.operator.AdSystemResponseWithoutDataOperator;
import com.welveza.ad.utils.AdSystemSharedPreference;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AdService {

    /**
     * Location codes sent as the location query parameter and passed, with the context, as the
     * cache arguments.
     */
    public static final int BANNER_LOCATION_MEDICAL_RECORD_HOME = 1;
    public static final int BANNER_LOCATION_EPOCKET_HOME = 2;
    public static final int BANNER_LOCATION_EPOCKET_BOOK = 3;
    public static final int BANNER_LOCATION_EPOCKET_CASE_LIBRARY = 4;
    public static final int BANNER_LOCATION_MEDICAL_CIRCLE_HOME = 5;
    public static final int BANNER_LOCATION_EPOCKET_START = 6;
    public static final int BANNER_LOCATION_EPOCKET_HOME_SCROLLER = 7;
    public static final int BANNER_LOCATION_CIRCLE_START = 8;
    public static final int BANNER_LOCATION_MEDICAL_START = 9;

    public static Observable<List<BannerInfo>> getBannerList(final Context context, final int bannerLocation) {
        // Any error from the request or from the result operator is replaced by the cached list,
        // so a network failure reaches subscribers as data instead of onError.
        return getBannerListOnline(context, bannerLocation)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(getBannerListFromCache(context, bannerLocation));
    }

    /**
     * Reads the cache with the same arguments the plain lookup uses, so the fallback does not
     * depend on the interest list.
     */
    public static Observable<List<BannerInfo>> getBannerListByInterestSpecialty(final Context context, final int bannerLocation, int []interestSpecialty) {
        return getBannerByInterestSpecialtyInner(context, bannerLocation, interestSpecialty)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(getBannerListFromCache(context, bannerLocation));
    }

    private static Observable<List<BannerInfo>> getBannerByInterestSpecialtyInner(final Context context, final int bannerLocation, int []interestSpecialty) {
        return AdServiceHttpClient.getAdService(context)
                .getBannerListByInterestSpecialty(bannerLocation, convertToString(interestSpecialty))
                .lift(new AdSystemHttpJsonResultOperator<List<BannerInfo>>())
                .doOnNext(new Action1<List<BannerInfo>>() {
                    @Override
                    public void call(List<BannerInfo> bannerInfo) {
                        AdSystemSharedPreference.saveBannerList(context, bannerInfo, bannerLocation);
                    }
                });
    }

    @NonNull
    private static String convertToString(int[] departmentIds) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        // For {3, 7} the builder holds "[3,7," before the swap and returns "[3,7]"; an empty array
        // gives "[]".
        for (int departmentId : departmentIds) {
            sb.append(departmentId).append(",");
        }
        // swap the trailing comma for the closing bracket
        if (departmentIds.length > 0) {
            sb.replace(sb.length() - 1, sb.length(), "]");
        } else {
            sb.append("]");
        }
        return sb.toString();
    }

    private static Observable<List<BannerInfo>> getBannerListOnline(final Context context, final int bannerLocation) {
        return AdServiceHttpClient.getAdService(context)
                .getBannerList(bannerLocation)
                .lift(new AdSystemHttpJsonResultOperator<List<BannerInfo>>())
                .doOnNext(new Action1<List<BannerInfo>>() {
                    @Override
                    public void call(List<BannerInfo> bannerInfo) {
                        AdSystemSharedPreference.saveBannerList(context, bannerInfo, bannerLocation);
                    }
                });
    }

    private static Observable<List<BannerInfo>> getBannerListFromCache(final Context context, final int bannerLocation) {
        // Created lazily: preferences are not read when getBannerList builds the chain, only when
        // onErrorResumeNext subscribes after a failure.
        return Observable.create(new Observable.OnSubscribe<List<BannerInfo>>() {
            @Override
            public void call(Subscriber<? super List<BannerInfo>> subscriber) {
                subscriber.onNext(AdSystemSharedPreference.getBannerList(context, bannerLocation));
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<Boolean> reportBannerClicked(final Context context, int bannerId, int rank) {
        // Unlike the banner lookups, errors are not replaced here; the operator turns the
        // data-less response into a Boolean.
        return AdServiceHttpClient.getAdService(context).reportBannerClick(bannerId, rank)
                .lift(new AdSystemResponseWithoutDataOperator())
                .subscribeOn(Schedulers.io());
    }


    /**
     * String codes grouped under ActionType. GUIDE_LINE's value has no underscore, so compare
     * against the value, not the field name.
     */
    public static class ActionType {
        public static final String URL_INNER = "URL_INNER";
        public static final String URL = "URL";
        public static final String CIRCLE = "CIRCLE";
        public static final String BOOK = "BOOK";
        public static final String GUIDE_LINE = "GUIDELINE";
    }
}
