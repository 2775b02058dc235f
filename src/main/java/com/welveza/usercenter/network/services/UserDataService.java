/*
 * Retrofit endpoints for reference data (professional titles, majors, areas, hospitals, schools
 * and departments), plus calls to add a hospital or a school. Paths are relative, so Retrofit
 * appends them to DATA_SERVICE_BASE_URL after its /cdsw/default/ segment.
 */
package com.welveza.usercenter.network.services;

import com.welveza.usercenter.models.BaseJsonListResult;
import com.welveza.usercenter.models.CityInfo;
import com.welveza.usercenter.models.CollegeInfo;
import com.welveza.usercenter.models.DepartmentInfo;
import com.welveza.usercenter.models.HospitalInfo;
import com.welveza.usercenter.models.MajorInfo;
import com.welveza.usercenter.models.NewBaseJsonResult;
import com.welveza.usercenter.models.ProfessionalTitleInfo;
import com.welveza.usercenter.models.ProvinceInfo;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface UserDataService {
    @GET("data/user/spec/{roleId}/title")
    Observable<NewBaseJsonResult<List<ProfessionalTitleInfo>>> getTitleByRole(@Path("roleId") int roleId);

    /**
     * Takes no parameters; the 0 segment is part of the fixed path.
     */
    @GET("data/school/0/major")
    Observable<NewBaseJsonResult<BaseJsonListResult<MajorInfo>>> getMajors();

    /**
     * getProvinceList and getCityList hit the same endpoint and differ only in the element type
     * the reply is parsed into.
     */
    @GET("data/area/sub/{parentId}")
    Observable<NewBaseJsonResult<List<ProvinceInfo>>> getProvinceList(@Path("parentId") int parentId);

    @GET("data/area/sub/{parentId}")
    Observable<NewBaseJsonResult<List<CityInfo>>> getCityList(@Path("parentId") int parentId);

    @GET("data/hospital/{areaId}")
    Observable<NewBaseJsonResult<BaseJsonListResult<HospitalInfo>>> getHospitalList(@Path("areaId") int areaId);

    @GET("data/school/{areaId}")
    Observable<NewBaseJsonResult<BaseJsonListResult<CollegeInfo>>> getCollegeList(@Path("areaId") int areaId);

    @GET("data/department/{parentId}/{hospitalId}/{roleId}")
    Observable<NewBaseJsonResult<List<DepartmentInfo>>> getDepartments(@Path("parentId") int parentId, @Path("hospitalId") int hospitalId, @Path("roleId") int roleId);

    /**
     * Keyword, page index and page size are all path segments; Retrofit URL-encodes the keyword,
     * so spaces or non-ASCII text stay in one segment.
     */
    @GET("data/hospital/{areaId}/{keyword}/{index}/{size}")
    Observable<NewBaseJsonResult<BaseJsonListResult<HospitalInfo>>> searchHospital(@Path("areaId") int areaId, @Path("keyword") String keyword, @Path("index") int index, @Path("size") int size);

    @GET("data/school/{areaId}/{keyword}/{index}/{size}")
    Observable<NewBaseJsonResult<BaseJsonListResult<CollegeInfo>>> searchCollege(@Path("areaId") int areaId, @Path("keyword") String keyword, @Path("index") int index, @Path("size") int size);

    /**
     * The map is sent as the request body, and the reply's data is parsed as an Integer.
     */
    @POST("data/hospital")
    Observable<NewBaseJsonResult<Integer>> addHospital(@Body HashMap<String, String> hospital);

    @POST("data/school")
    Observable<NewBaseJsonResult<Integer>> addSchool(@Body HashMap<String, String> school);
}
