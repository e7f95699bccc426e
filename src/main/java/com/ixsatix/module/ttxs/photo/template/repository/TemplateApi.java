/*
 * Declares the HTTP endpoints for template materials, team and user works, user and team templets,
 * and shared dynamic content, each returning an RxJava Observable of a wrapped Response. The
 * interface holds no state. TemplateRepository builds an implementation through createService and
 * calls it, passing most results to handleResult and reading the Response headers directly for the
 * detail endpoints.
 */
package com.ixsatix.module.ttxs.photo.template.repository;

import com.ixsatix.foundations.sdk.http.Response;
import com.ixsatix.foundations.sdk.http.annotations.Body;
import com.ixsatix.foundations.sdk.http.annotations.GET;
import com.ixsatix.foundations.sdk.http.annotations.POST;
import com.ixsatix.foundations.sdk.http.annotations.PUT;
import com.ixsatix.foundations.sdk.http.annotations.Path;
import com.ixsatix.foundations.sdk.http.annotations.Query;
import com.ixsatix.module.ttxs.photo.template.model.TemplateDetailCmcResource;
import com.ixsatix.module.ttxs.photo.template.model.team.TeamTempletRes;
import com.ixsatix.module.ttxs.photo.template.model.team.TeamWork;
import com.ixsatix.module.ttxs.photo.template.model.user.UserWorkContentV3;
import com.ixsatix.shadowinterface.ark.history.UserRecordList;
import com.ixsatix.shadowinterface.model.UpLoadWorkContent;
import com.evrinia.daydaytobusiness.modle.Material;
import com.evrinia.daydaytobusiness.modle.TemplateDetailResourceV3;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

public interface TemplateApi {

    @GET("v2/materials/{material_id}/rules")
    Observable<Response<String>> getMaterialRules(@Path("material_id") int materialId);

    /**
     * show_rule is an integer flag, and TemplateRepository passes 1 in both places it calls this
     * endpoint.
     */
    @GET("/v3/cms/materials/{id}")
    Observable<Response<TemplateDetailResourceV3>> getTemplateDetail(@Path("id") int materialId, @Query("show_rule") int show_rule);

    @POST("/v2/teams/{team_id}/works")
    Observable<Response<TeamWork>> createTeamWork(@Path("team_id") int teamId, @Body TeamWork.TeamWorkRequest request);

    @GET("/api/templets/{id}")
    Observable<Response<TemplateDetailResourceV3>> getTempletDetail(@Path("id") int id, @Query("from") String from);

    @GET("/v3/dam/contents/templates/{id}")
    Observable<Response<UserWorkContentV3>> getUserWorkContent(@Path("id")long id);


    /**
     * Sends the UpLoadWorkContent body with PUT to the work's own path, while creation below POSTs
     * to the collection path.
     */
    @PUT("/v3/dam/contents/templates/{id}")
    Observable<Response<UserRecordList>> updateUserWork(@Path("id") long id, @Body UpLoadWorkContent work);

    /**
     * Takes a ready-built RequestBody so callers can post either a serialized UpLoadWorkContent or
     * a JSON string they built themselves.
     */
    @POST("/v3/dam/contents/templates")
    Observable<Response<UserRecordList>> createUserWork(@Body RequestBody requestBody);

    @GET("/v2/users/{userId}/templets/{templetId}")
    Observable<Response<TeamTempletRes>> getUserTemplet(@Path("userId") int userId, @Path("templetId") int templetId);

    @GET("/v3/dynamic/share-dynamic/contents/{content_id}")
    Observable<Response<TemplateDetailCmcResource>> getShareDynamicContent(@Path("content_id") long materialId);

    /**
     * The list filter is fixed in the path itself, so this call takes no parameters.
     */
    @GET("v2/materials/buy?type=list")
    Observable<Response<List<Material>>> getMaterials();

    @GET("/v2/teams/{team_id}/templets/{templet_id}")
    Observable<Response<TeamTempletRes>> getTeamTemplet(@Path("team_id") int teamId, @Path("templet_id") int materialId);

}
