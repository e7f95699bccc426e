/*
 * Creates or updates a user's work record through the shared api, passing each response through
 * ResponseTransformers.handleResponseNormal. It also uploads cover images and videos through the
 * CloudUploader singleton, with a request built for the given path.
 */
package com.ixsatix.video.clip.edit.api

import com.ixsatix.foundations.framework.transformer.ResponseTransformers
import com.ixsatix.shadowinterface.ark.history.UserRecordList
import com.ixsatix.shadowinterface.model.UpLoadWorkContent
import com.ixsatix.video.clip.edit.base.api
import com.evrinia.daydaytobusiness.refactor.model.CloudStorage
import com.evrinia.daydaytobusiness.refactor.upload.CloudUploader
import io.reactivex.Observable

class WorkRepository {

    fun updateWorkContent(
        userId: Long,
        workId: Long,
        upLoadWorkContent: UpLoadWorkContent
    ): Observable<UserRecordList> {
        // workId must fit in an Int, because toInt keeps only the low 32 bits, so 4294967297 would
        // be sent as 1.
        return api
            .updateWork(userId, workId.toInt(), upLoadWorkContent)
            .compose(ResponseTransformers.handleResponseNormal())
    }


    fun addWorkContent(userId: Long, upLoadWorkContent: UpLoadWorkContent): Observable<UserRecordList> {
        return api
            .createWork(userId, upLoadWorkContent)
            .compose(ResponseTransformers.handleResponseNormal())
    }

    fun uploadCover(coverPath: String): Observable<CloudStorage> {
        // The same path serves as both the upload source and the input for building the storage
        // request.
        return CloudUploader.getInstance().upload(
            coverPath,
            CloudStorage.CloudStorageRequest.newWorks(coverPath),
            null
        )
    }


    fun uploadVideo(videoPath: String): Observable<CloudStorage> {
        return CloudUploader.getInstance().upload(
            videoPath,
            CloudStorage.CloudStorageRequest.newVideoWorks(videoPath),
            null
        )
    }
}
