package base.business.api.common.app.edit.service;

import com.ixsatix.foundations.sdk.http.ApiResponse;
import com.ixsatix.foundations.sdk.http.annotations.Body;
import com.ixsatix.foundations.sdk.http.annotations.POST;
import com.ixsatix.foundations.sdk.http.annotations.PUT;
import com.ixsatix.foundations.sdk.http.annotations.Path;
import com.ixsatix.module.ttxs.imageedit.module.matting.request.MattingReport;
import com.ixsatix.module.ttxs.imageedit.module.matting.request.MattingRequest;
import com.ixsatix.module.ttxs.imageedit.module.matting.request.MattingResult;

import io.reactivex.Observable;

/**
 * The image editor's server calls that MattingManager makes for a background cutout: create the
 * matting record, run it on the uploaded image (the same request under the record's id, as
 * photoedit's MattingService creates its async task) and report the composed result.
 */
public interface PainterSizeService {

    @POST("/v2/mattings")
    Observable<ApiResponse<MattingResult>> createMatting(@Body MattingRequest request);

    @POST("/v2/mattings/{matting_id}/asyncs")
    Observable<ApiResponse<MattingResult>> executeMatting(@Body MattingRequest request, @Path("matting_id") int mattingId);

    @PUT("/v2/mattings/{matting_id}")
    Observable<ApiResponse<MattingResult>> reportMattingResult(@Path("matting_id") int mattingId, @Body MattingReport report);
}
