/*
 * Retrofit declaration of the ad server endpoints, each returning the raw AdSystemBaseResult for
 * AdService to unwrap.
 */
package com.welveza.ad.network.service;

import com.welveza.ad.model.AdSystemBaseResult;
import com.welveza.ad.model.BannerInfo;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface AdSystemService {

    /**
     * The leading slash resolves the path from the host root, dropping any path in the base URL.
     */
    @GET("/api/app/ad")
    Observable<AdSystemBaseResult<List<BannerInfo>>> getBannerList(@Query("location") int location);

    /**
     *
     * @param location Banner位置
     * @param department 擅长：[1, 2,......]
     */
    @GET("/api/app/interest/ad")
    Observable<AdSystemBaseResult<List<BannerInfo>>> getBannerListByInterestSpecialty(@Query("location") int location, @Query("department") String department);


    /**
     * Both ids go into the path, so the click request has no body.
     */
    @POST("/api/app/ad/click/{bannerId}/{rank}")
    Observable<AdSystemBaseResult> reportBannerClick(@Path("bannerId") int bannerId,
                                                     @Path("rank") int rank);

}
