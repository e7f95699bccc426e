/*
 * Fetches template details, shared image templates and user or team works through TemplateApi, and
 * turns the raw responses into the models the editor uses. A lazily created singleton holds the
 * API proxy in a static field, so getInstance must run before any instance method. The detail
 * flows run in two RxJava flatMap steps on the io scheduler. The first step stamps the body with
 * the server's Date header in milliseconds, and the second checks the body and converts its JSON
 * content string, emitting an error with a localized message when data is missing. The remaining
 * methods hand the API call to handleResult, after filling work defaults on the save and upload
 * paths.
 */
package com.ixsatix.module.ttxs.photo.template.repository;

import android.text.TextUtils;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.repository.BaseRepository;
import com.ixsatix.foundations.framework.http.HttpManager;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.http.Response;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.module.ttxs.imageedit.common.element.WorkDefaults;
import com.ixsatix.module.ttxs.photo.template.R;
import com.ixsatix.module.ttxs.photo.template.model.TemplateDetailCmcResource;
import com.ixsatix.module.ttxs.photo.template.model.team.TeamTempletRes;
import com.ixsatix.module.ttxs.photo.template.model.team.TeamWork;
import com.ixsatix.module.ttxs.photo.template.model.user.UserWorkContentV3;
import com.ixsatix.module.ttxs.photo.template.settings.convert.TemplateDetailMapper;
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateModel;
import com.ixsatix.shadowinterface.ark.history.UserRecordList;
import com.ixsatix.shadowinterface.model.UpLoadWorkContent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.evrinia.daydaytobusiness.modle.Material;
import com.evrinia.daydaytobusiness.modle.TemplateDetailResourceV3;
import com.evrinia.daydaytobusiness.modle.TemplateDetailsResource;
import com.evrinia.daydaytobusiness.refactor.model.template.NewTemplateDetailResource;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class TemplateRepository extends BaseRepository {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static TemplateRepository instance;
    /**
     * Static but assigned in the private constructor, so it is only non-null once getInstance has
     * created the instance.
     */
    private static TemplateApi api;

    private TemplateRepository() {
        api = createService(HttpManager.getInstance(), TemplateApi.class);
    }

    /**
     * Builds the instance, and with it the api proxy, on first use; later calls return the same
     * object.
     */
    public static TemplateRepository getInstance() {
        if (instance == null) {
            instance = new TemplateRepository();
        }
        return instance;
    }

    /** Converts a v3 template detail into a {@link NewTemplateDetailResource}; returns null when there is no content. */
    public static NewTemplateDetailResource convertToResource(TemplateDetailResourceV3 resource, final int ruleId) {
        // Both a null resource and empty content give null rather than an error; getTemplateDetail
        // turns that null into its own localized error.
        if (resource == null) return null;
        String contentString = resource.getContent();
        if (TextUtils.isEmpty(contentString)) {
            return null;
        }

        // The anonymous TypeToken subclass keeps the generic HashMap<String, String> type, which
        // the adapter registration below needs in order to match those map fields exactly.
        final Type mapType = new TypeToken<HashMap<String, String>>() {
        }.getType();

        // A plain Gson without the custom adapter handles object-shaped maps; using the builder's
        // Gson there would route the call back into this same adapter and recurse without end.
        final Gson gson = new Gson();
        // string maps may also arrive as JSON arrays; those are keyed by index
        GsonBuilder gsonBuilder = new GsonBuilder().registerTypeAdapter(mapType, new JsonDeserializer<HashMap<String, String>>() {
            @Override
            public HashMap<String, String> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                HashMap<String, String> map = new HashMap<>();
                if (json.isJsonArray()) {
                    JsonArray array = json.getAsJsonArray();
                    for (int i = 0; i < array.size(); i++) {
                        // Example: ["a","b"] becomes {"0":"a","1":"b"}, so the keys follow array
                        // order starting at 0.
                        map.put(String.valueOf(i), array.get(i).getAsString());
                    }
                    return map;
                } else {
                    return gson.fromJson(json, mapType);
                }
            }
        });
        // Only fields declared as HashMap<String, String> inside Content use the adapter;
        // malformed JSON makes fromJson throw, so this method can throw as well as return null.
        NewTemplateDetailResource.Content content = gsonBuilder.create().fromJson(contentString, NewTemplateDetailResource.Content.class);
        // Gson returns null when the content is the JSON literal null, and that case is reported
        // the same way as empty content.
        if (content == null) {
            return null;
        }

        NewTemplateDetailResource detailResource = new NewTemplateDetailResource();
        detailResource.content = content;

        // The preview is optional; without it the preview fields are left untouched.
        if (resource.getPreview() != null) {
            detailResource.preview_info.url = resource.getPreview().getUrl();
            detailResource.preview_info.width = resource.getPreview().getWidth();
            detailResource.preview_info.height = resource.getPreview().getHeight();
        }

        detailResource.grade = resource.getVip();
        detailResource.credit = resource.getPrice();
        detailResource.material_id = resource.getId();
        detailResource.material_id_displayed = resource.getId();
        detailResource.platform_id = resource.getPlatformId();
        // The rule carries only the caller's rule id with credit and grade zeroed, while the
        // material-level grade and credit come from vip and price above.
        NewTemplateDetailResource.RuleInfo ruleInfo = new NewTemplateDetailResource.RuleInfo();
        ruleInfo.rule_id = ruleId;
        ruleInfo.credit = 0;
        ruleInfo.grade = 0;
        detailResource.rule = ruleInfo;

        // Maps the server type text to a number after trimming: "list" gives 0, "poster" 1 and
        // "puzzle" 2. So " puzzle " gives 2, while null, empty or any other text such as "card"
        // falls back to 1.
        String type = resource.getType();
        if (!TextUtils.isEmpty(type)) {
            switch (type.trim()) {
                case "list":
                    detailResource.type = 0;
                    break;
                case "puzzle":
                    detailResource.type = 2;
                    break;
                case "poster":
                    detailResource.type = 1;
                    break;
                default:
                    detailResource.type = 1;
                    break;
            }
        } else {
            detailResource.type = 1;
        }
        // ref_type mirrors the resolved type, so both change together if the mapping changes.
        detailResource.ref_type = detailResource.type;
        detailResource.duration = 0;
        detailResource.sourcePlatform = "Android";
        detailResource.modified_at = resource.getUpdatedAt();

        return detailResource;
    }

    /**
     * Hands the raw rules string to handleResult without parsing it.
     */
    public Observable<String> getRules(int materialId) {
        return handleResult(api.getMaterialRules(materialId));
    }

    /**
     * ruleId is not sent to the server; it is carried through the wrapper into convertToResource,
     * and show_rule is always requested as 1.
     */
    public Observable<TemplateDetailsResource> getTemplateDetail(final int materialId, final int ruleId) {
        return api.getTemplateDetail(materialId, 1).subscribeOn(Schedulers.io())
                .flatMap(new Function<Response<TemplateDetailResourceV3>, ObservableSource<TemplateDetailResourceV3.TemplateDetailResourceV3Wrapper>>() {
                    @Override
                    public ObservableSource<TemplateDetailResourceV3.TemplateDetailResourceV3Wrapper> apply(Response<TemplateDetailResourceV3> response) throws Exception {
                        TemplateDetailResourceV3.TemplateDetailResourceV3Wrapper wrapper = new TemplateDetailResourceV3.TemplateDetailResourceV3Wrapper();
                        // The server's Date header becomes the result's timestamp, so the value
                        // comes from the server rather than the device clock.
                        String timeString = response.headers().get("Date");
                        Logger.log("getTemplateDetailResource","header Time string  =" + timeString);
                        Date date = StringUtils.parseHttpDate(timeString);
                        // A null parse result ends the stream with an error before the body is
                        // looked at, so whenever parseHttpDate returns null the call fails even
                        // with a valid body.
                        if (date == null) {
                            return Observable.error(new Exception("convertGMT2CST error time =" + timeString));
                        }
                        Logger.log("getTemplateDetailResource","header Time date =" + date);
                        wrapper.data = response.body();
                        // getTime gives milliseconds since the epoch, which is what
                        // detailsResource.timestamp receives later.
                        wrapper.timestamp = date.getTime();
                        wrapper.material_id = materialId;
                        wrapper.rule_id = ruleId;
                        return Observable.just(wrapper);
                    }
                }).flatMap(new Function<TemplateDetailResourceV3.TemplateDetailResourceV3Wrapper, ObservableSource<TemplateDetailsResource>>() {
                    @Override
                    public ObservableSource<TemplateDetailsResource> apply(TemplateDetailResourceV3.TemplateDetailResourceV3Wrapper wrapper) throws Exception {
                        // One localized message covers all three checks below.
                        String errorMsg = IxsatixApplication.getContext().getResources().getString(R.string.template_detail_data_error);

                        TemplateDetailResourceV3 resource = wrapper.data;

                        if (resource == null) {
                            return Observable.error(new Throwable(errorMsg));
                        }

                        if (TextUtils.isEmpty(resource.getContent())) {
                            return Observable.error(new Throwable(errorMsg));
                        }

                        // A null result also covers content that parses to null; an exception
                        // thrown while parsing propagates out of apply and reaches subscribers as
                        // a stream error.
                        NewTemplateDetailResource result = convertToResource(resource, wrapper.rule_id);
                        if (result == null) {
                            return Observable.error(new Throwable(errorMsg));
                        }


                        // The mapper builds the details model from the converted resource; the
                        // timestamp is set afterwards because it comes from the header, not from
                        // the content.
                        TemplateDetailsResource detailsResource = TemplateDetailMapper.toTemplateDetails(result);
                        detailsResource.timestamp = wrapper.timestamp;

                        // Preview fields are copied again from the raw resource onto the mapped
                        // data, so they hold the server values whatever the mapper carries over.
                        if (resource.getPreview() != null) {
                            detailsResource.data.preview_info.url = resource
                                    .getPreview().getUrl();
                            detailsResource.data.preview_info.width = resource
                                    .getPreview().getWidth();
                            detailsResource.data.preview_info.height = resource
                                    .getPreview().getHeight();
                        }
                        return Observable.just(detailsResource);
                    }
                });
    }

    public Observable<UserWorkContentV3> getUserWorkContent(int user_id, long workId) {
        return handleResult(api.getUserWorkContent(workId));
    }

    public Observable<TeamWork> createTeamWork(int teamId, TeamWork.TeamWorkRequest request) {
        return handleResult(api.createTeamWork(teamId, request));
    }

    /**
     * Same two-step shape as getTemplateDetail, but against the shared dynamic content endpoint,
     * and the content is parsed into an ImageTemplateModel rather than mapped.
     */
    public Observable<ImageTemplateModel> getImageTemplate(long materialId) {
        return api.getShareDynamicContent(materialId).subscribeOn(Schedulers.io())
                .flatMap(new Function<Response<TemplateDetailCmcResource>, ObservableSource<TemplateDetailCmcResource.TemplateDetailCmcResourceWrapper>>() {
                    @Override
                    public ObservableSource<TemplateDetailCmcResource.TemplateDetailCmcResourceWrapper> apply(Response<TemplateDetailCmcResource> response) throws Exception {
                        TemplateDetailCmcResource.TemplateDetailCmcResourceWrapper wrapper = new TemplateDetailCmcResource.TemplateDetailCmcResourceWrapper();
                        // The same Date-header stamping as getTemplateDetail applies here, and a
                        // null parse result fails the stream the same way.
                        String timeString = response.headers().get("Date");
                        Logger.log("getTemplateDetailResource", "header Time string  =" + timeString);
                        Date date = StringUtils.parseHttpDate(timeString);
                        if (date == null) {
                            return Observable.error(new Exception("convertGMT2CST error time =" + timeString));
                        }
                        Logger.log("getTemplateDetailResource", "header Time date =" + date);
                        wrapper.data = response.body();
                        wrapper.timestamp = date.getTime();
                        return Observable.just(wrapper);
                    }
                }).flatMap(new Function<TemplateDetailCmcResource.TemplateDetailCmcResourceWrapper, ObservableSource<ImageTemplateModel>>() {
                    @Override
                    public ObservableSource<ImageTemplateModel> apply(TemplateDetailCmcResource.TemplateDetailCmcResourceWrapper wrapper) throws Exception {
                        String errorMsg = IxsatixApplication.getContext().getResources().getString(R.string.template_detail_data_error);

                        TemplateDetailCmcResource resource = wrapper.data;

                        if (resource == null) {
                            return Observable.error(new Throwable(errorMsg));
                        }

                        String contentString = resource.getContent();
                        if (TextUtils.isEmpty(contentString)) {
                            return Observable.error(new Throwable(errorMsg));
                        }

                        // The material id comes from the resource's source id, not from the
                        // requested content id, and is used both for parsing and for material_id
                        // below.
                        ImageTemplateModel content = ImageTemplateModel.fromJson(contentString, resource.getSourceId());
                        UpLoadWorkContent.PreviewInfo preview_info = new UpLoadWorkContent.PreviewInfo();
                        preview_info.setUrl(resource.getPreview().getUrl());
                        preview_info.setWidth(resource.getPreview().getWidth());
                        preview_info.setHeight(resource.getPreview().getHeight());
                        content.preview_info = preview_info;
                        content.material_id = resource.getSourceId();
                        // timestamp is the server Date in milliseconds taken in the first step.
                        content.timestamp = wrapper.timestamp;
                        content.type = resource.getType();
                        return Observable.just(content);
                    }
                });

    }


    /**
     * WorkDefaults runs on content before it is sent, in the same order as in uploadUserWork;
     * uploadUserWorkJson skips this step.
     */
    public Observable<UserRecordList> saveUserWork(long workId, UpLoadWorkContent content, boolean isSingleContent) {
        WorkDefaults.applyDefaultWorkTitle(content);
        WorkDefaults.applyWorkRepositoryType(content, isSingleContent);
        return handleResult(api.updateUserWork(workId, content));
    }

    @Deprecated
    public Observable<UserRecordList> uploadUserWork(UpLoadWorkContent content, boolean isSingleContent) {
        WorkDefaults.applyDefaultWorkTitle(content);
        WorkDefaults.applyWorkRepositoryType(content, isSingleContent);
        // Serialized with a default Gson, which leaves null fields out of the JSON, and sent as a
        // UTF-8 application/json body.
        String contentStr = new Gson().toJson(content);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; " +
                        "charset=utf-8"), contentStr);
        return handleResult(api.createUserWork(requestBody));
    }

    /**
     * The string is sent exactly as given with no defaults applied, so the caller must supply the
     * complete JSON.
     */
    public Observable<UserRecordList> uploadUserWorkJson(String jsonString) {
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; " +
                        "charset=utf-8"), jsonString);
        return handleResult(api.createUserWork(requestBody));
    }

    /**
     * Loads a template by material id from the same detail endpoint as getTemplateDetail, but
     * parses the content straight into an ImageTemplateModel instead of going through
     * convertToResource, and needs no rule id.
     */
    public Observable<ImageTemplateModel> getImageTemplateById(final int materialId) {
        return api.getTemplateDetail(materialId, 1).subscribeOn(Schedulers.io())
                .flatMap(new Function<Response<TemplateDetailResourceV3>, ObservableSource<TemplateDetailResourceV3.TemplateDetailResourceV3Wrapper>>() {
                    @Override
                    public ObservableSource<TemplateDetailResourceV3.TemplateDetailResourceV3Wrapper> apply(Response<TemplateDetailResourceV3> response) throws Exception {
                        TemplateDetailResourceV3.TemplateDetailResourceV3Wrapper wrapper = new TemplateDetailResourceV3.TemplateDetailResourceV3Wrapper();
                        String timeString = response.headers().get("Date");
                        Logger.log("getTemplateDetailResource", "header Time string  =" + timeString);
                        Date date = StringUtils.parseHttpDate(timeString);
                        if (date == null) {
                            return Observable.error(new Exception("convertGMT2CST error time =" + timeString));
                        }
                        Logger.log("getTemplateDetailResource", "header Time date =" + date);
                        wrapper.data = response.body();
                        wrapper.timestamp = date.getTime();
                        wrapper.material_id = materialId;
                        return Observable.just(wrapper);
                    }
                }).flatMap(new Function<TemplateDetailResourceV3.TemplateDetailResourceV3Wrapper, ObservableSource<ImageTemplateModel>>() {
                    @Override
                    public ObservableSource<ImageTemplateModel> apply(TemplateDetailResourceV3.TemplateDetailResourceV3Wrapper wrapper) throws Exception {
                        String errorMsg = IxsatixApplication.getContext().getResources().getString(R.string.template_detail_data_error);

                        TemplateDetailResourceV3 resource = wrapper.data;

                        if (resource == null) {
                            return Observable.error(new Throwable(errorMsg));
                        }

                        String contentString = resource.getContent();
                        if (TextUtils.isEmpty(contentString)) {
                            return Observable.error(new Throwable(errorMsg));
                        }

                        // Unlike getImageTemplate, the id used here is the requested materialId
                        // carried in the wrapper, not a value read from the response.
                        ImageTemplateModel content = ImageTemplateModel.fromJson(contentString, wrapper.material_id);
                        UpLoadWorkContent.PreviewInfo preview_info = new UpLoadWorkContent.PreviewInfo();
                        preview_info.setUrl(resource.getPreview().getUrl());
                        preview_info.setWidth(resource.getPreview().getWidth());
                        preview_info.setHeight(resource.getPreview().getHeight());
                        content.preview_info = preview_info;
                        content.material_id = wrapper.material_id;
                        content.timestamp = wrapper.timestamp;
                        content.type = resource.getType();
                        return Observable.just(content);
                    }
                });
    }

    public Observable<TeamTempletRes> getUserTemplet(int userId, int materialId) {
        return handleResult(api.getUserTemplet(userId, materialId));
    }

    /**
     * Uses the fixed buy?type=list endpoint, so there is nothing to pass.
     */
    public Observable<List<Material>> getMaterials() {
        return handleResult(api.getMaterials());
    }

    /**
     * Team counterpart of getUserTemplet: it returns the same response type, keyed by team id
     * instead of user id.
     */
    public Observable<TeamTempletRes> getTeamTemplet(int teamId, int materialId) {
        return handleResult(api.getTeamTemplet(teamId, materialId));
    }
}
