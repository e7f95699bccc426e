/*
 * Gives callers a thin layer over WorkApi. Each method forwards to one endpoint and passes the
 * reply through RxUtils.unwrapTransformer, so subscribers see a plain UserRecordList.
 */
package com.ixsatix.focoplatform.work.upload.worker.service

import com.ixsatix.foundations.framework.http.AppHost
import com.ixsatix.foundations.framework.repository.BaseRepository
import com.ixsatix.foundations.framework.rx.RxUtils
import com.ixsatix.shadowinterface.ark.history.UserRecordList
import io.reactivex.Observable

class WorkRepository : BaseRepository() {

    /**
     * The proxy comes from BaseRepository.request and is bound to the host that AppHost reports
     * when the repository is built.
     */
    private val api: WorkApi = request(AppHost.getHost(), WorkApi::class.java)

    /**
     * unwrapTransformer turns the Response-wrapped reply into the plain UserRecordList that callers
     * receive.
     */
    fun fetchWorkContent(userId: Int, contentId: Long): Observable<UserRecordList> = api
        .getWorkContent(userId, contentId)
        .compose(RxUtils.unwrapTransformer<UserRecordList>())

    /**
     * Updates the existing work contentId for userId with contentBean.
     */
    fun saveWorkContent(userId: Int, contentId: Long, contentBean: UserRecordList): Observable<UserRecordList> = api
        .updateWorkContent(userId, contentId, contentBean)
        .compose(RxUtils.unwrapTransformer<UserRecordList>())

    /**
     * Creates a new work for userId, so no content id is passed.
     */
    fun createWorkContent(userId: Int, contentBean: UserRecordList): Observable<UserRecordList> = api
        .addWorkContent(userId, contentBean)
        .compose(RxUtils.unwrapTransformer<UserRecordList>())

}
