package com.ixsatix.module.ttxs.imageedit.common.network;

import com.ixsatix.foundations.sdk.http.ApiCall;
import com.ixsatix.foundations.sdk.http.ApiResponse;
import com.ixsatix.foundations.sdk.http.annotations.Body;
import com.ixsatix.foundations.sdk.http.annotations.DELETE;
import com.ixsatix.foundations.sdk.http.annotations.Field;
import com.ixsatix.foundations.sdk.http.annotations.FormUrlEncoded;
import com.ixsatix.foundations.sdk.http.annotations.GET;
import com.ixsatix.foundations.sdk.http.annotations.POST;
import com.ixsatix.foundations.sdk.http.annotations.PUT;
import com.ixsatix.foundations.sdk.http.annotations.Path;
import com.ixsatix.foundations.sdk.http.annotations.Query;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.bean.MarkMaterialBean;
import com.ixsatix.module.ttxs.imageedit.bean.MarkMaterialContentBean;
import com.ixsatix.module.ttxs.imageedit.bean.MarkWorkUploadResponseBean;
import com.ixsatix.module.ttxs.imageedit.bean.RiskMaterialBean;
import com.ixsatix.module.ttxs.imageedit.bean.record.CustomMarkBean;
import com.ixsatix.module.ttxs.imageedit.bean.record.RecordBodyBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

public interface ImageMarkService {

    /**
     * 获取系统标签 和 自定义标签
     *
     * @param markType  种类
     * @param isCredit  是否返回积分信息
     * @param isGrade   是否返回等级信息
     * @param priceRule 价格参数
     */
    @GET("v2/marks/custom?show_rule=1")
    ApiCall<List<ImageMarkResourceBean>> fetchCustomMarks(@Query("mark_type") String markType,
                                                    @Query("is_credit") int isCredit,
                                                    @Query("is_grade") int isGrade,
                                                    @Query("price") String priceRule);

    /**
     * 获取版权风险素材
     *
     * @param userId     用户id
     * @param workId     作品id
     * @param cmsIds     要检查的id列表
     * @param materialId 素材id
     * @return 风险素材列表
     */
    @GET("/v3/users/{user_id}/works/{work_id}/risk_materials")
    Observable<ApiResponse<RiskMaterialBean>> fetchRiskMaterials(@Path("user_id") int userId,
                                              @Path("work_id") long workId,
                                              @Query("ids") String cmsIds,
                                              @Query("material_id") int materialId);

    /**
     * 自定义标签-新增
     *
     * @param markType 种类
     * @param markId   标签id
     * @param picture  自定义的图片
     * @param recordId 记录id
     * @param record   记录
     */
    @FormUrlEncoded
    @POST("v2/marks/custom")
    ApiCall<CustomMarkBean> createCustomMark(@Field("mark_type") String markType,
                                                     @Field("mark_id") int markId,
                                                     @Field("picture") String picture,
                                                     @Field("record_id") String recordId,
                                                     @Field("record") String record);

    /**
     * 获取记录数据
     *
     * @param templateId 作品 id
     */
    @GET("/v3/dam/contents/templates/{id}")
    Observable<ApiResponse<RecordBodyBean>> fetchTemplateRecord(@Path("id") long templateId);

    /**
     * 更新自定义标签
     *
     * @param customId 自定义标签id
     * @param markId   标签id
     * @param record   记录
     * @param picture  图片
     */
    @FormUrlEncoded
    @PUT("v2/marks/custom/{custom_id}")
    ApiCall<Object> updateCustomMark(@Path("custom_id") int customId,
                                             @Field("mark_id") int markId,
                                             @Field("record") String record,
                                             @Field("picture") String picture);

    /**
     * 设置模板数据
     *
     * @param templateId  模板 id
     * @param postRequest 请求体
     */
    @PUT("/v3/dam/contents/templates/{id}")
    ApiCall<Object> updateTemplate(@Path("id") long templateId, @Body RequestBody postRequest);

    /**
     * 上传创建模板
     *
     * @param postRequest 请求体
     */
    @POST("/v3/dam/contents/templates")
    ApiCall<MarkWorkUploadResponseBean> createTemplate(@Body RequestBody postRequest);

    /**
     * 根据标签种类获取历史记录
     *
     * @param markType    种类
     * @param isCredit    是否返回积分信息
     * @param isGrade     是否返回等级信息
     */
    @GET("/v2/marks/history")
    ApiCall<List<ImageMarkResourceBean>> fetchMarkHistory(@Query("type") String markType,
                                                                  @Query("is_credit") int isCredit,
                                                                  @Query("is_grade") int isGrade);

    /**
     * 新增历史
     *
     * @param markIds 历史标签id,多个id用逗号隔开
     * @param type    类型
     */
    @FormUrlEncoded
    @POST("v2/marks/history")
    ApiCall<String> addMarkHistory(@Field("type") String type,
                                               @Field("mark_ids") String markIds);

    /**
     * 删除历史
     *
     * @param markIds 历史标签id,多个id用逗号隔开
     */
    @DELETE("v2/marks/histories")
    ApiCall<Object> deleteMarkHistories(@Query("mark_ids") String markIds);

    /**
     * 删除自定义标签
     *
     * @param customIds 自定义标签IDs
     */
    @DELETE("v2/marks/customs")
    ApiCall<Object> deleteCustomMarks(@Query("custom_ids") String customIds);

    /**
     * 按 category id查询 mark 素材列表接口
     *
     * @param categoryId 分类 id
     * @param pageNum    页码
     * @param pageSize   每页数据量
     * @param vip        会员参数
     * @param priceRule  价格参数
     */
    @GET("/v3/cms/materials")
    ApiCall<List<MarkMaterialBean>> fetchMaterials(@Query("filter_id") String categoryId,
                                                           @Query("page_num") int pageNum,
                                                           @Query("page_size") int pageSize,
                                                           @Query("vip") String vip,
                                                           @Query("price") String priceRule);

    /**
     * 查询 mark 详情接口
     *
     * @param markId 标签 id
     */
    @GET("v3/cms/materials/0")
    ApiCall<MarkMaterialContentBean> fetchMarkMaterial(@Query("mark_id") int markId);

    /**
     * 查询 uc素材 详情接口
     *
     * @param cmsId    必填参数  cmsID
     * @param showRule 查询参数，是否需要返回价格逻辑，0不需要 1需要
     */
    @GET("v3/cms/materials/{cms_id}")
    ApiCall<MarkMaterialContentBean> fetchCmsMaterial(@Path("cms_id") int cmsId, @Query("show_rule") int showRule);
}
