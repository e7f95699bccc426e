/*
 * Keeps a stored copy of the server's data-status list in sync and reacts to changed statuses.
 * scheduleIdleLoad waits for the main thread to go idle. loadCachedStatus then reads the record
 * with id "data_status" on an IO thread and fetches fresh statuses over the network. If a stored
 * copy exists, its statuses are loaded into DataStatusCache before the fresh ones are set, so the
 * cache can report modifications. Otherwise the fresh ones are parsed alone. Any modified status
 * can trigger a font reload when the "font-csc" key is present. The fresh JSON then replaces the
 * stored record.
 */
package com.pelvivia.pelvivia.ui.launch.data

import android.os.Looper
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver
import com.ixsatix.foundations.sdk.core.AppUtils
import com.ixsatix.foundations.sdk.http.Call
import com.ixsatix.foundations.sdk.http.Callback
import com.ixsatix.foundations.sdk.http.Response
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper
import com.ixsatix.module.common.api.CommonRequest
import com.ixsatix.shadowinterface.model.DataStatus
import com.evrinia.daydaytobusiness.DbHelper
import com.evrinia.daydaytobusiness.modle.datamodle.DataJsonStorage
import com.evrinia.daydaytobusiness.refactor.upload.FontsManager
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

object DataPreloader {

    /**
     * Must be called on a thread that has a Looper; Looper.myQueue() reads the calling thread's
     * queue.
     */
    fun scheduleIdleLoad() {
        Looper.myQueue().addIdleHandler {
            
            loadData()
            // Returning false removes the handler, so loading starts once per call, not on every
            // idle moment.
            false
        }
    }

    fun loadData() {
        
        loadCachedStatus()
    }

    /**
     * A null cacheData means no stored record exists, so no previous statuses are loaded for
     * comparison.
     */
    fun storeData(cacheData: DataJsonStorage?, dataGson: String) {
        
        saveDataStatus(cacheData, dataGson)

    }

    /**
     * Expects a JSON object with a "data" array. Each element is converted to DataStatus on its
     * own, and elements that convert to null are skipped.
     */
    private fun parseStatus(dataGson: String) {

        try {
            val jsonObject = JSONObject(dataGson)
            val jsonArray = jsonObject.getJSONArray("data")
            val len = jsonArray.length()
            for (i in 0 until len) {
                val status = DefaultJsonHelper.getInstance().fromJson(jsonArray[i].toString(), DataStatus::class.java)
                if (status != null) {
                    DataStatusCache.getInstance().setStatus(status)
                    // Checked after every single status, so one parse can reload fonts several
                    // times. For example, three modified entries while "font-csc" is present give
                    // three reloads.
                    if (DataStatusCache.getInstance().isModified){
                        checkFontUpdate()
                        
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            // Rethrown so saveDataStatus abandons the save, and the previously stored record stays
            // as it was.
            throw e
        }
    }

    private fun saveDataStatus(cacheData: DataJsonStorage?, dataGson: String) {

        try {
            // Skips loading the old statuses either when nothing is stored or when AppUtils
            // reports the app as never updated.
            if (cacheData == null || AppUtils.isNeverUpdated(IxsatixApplication.getContext())) {
                parseStatus(dataGson)
                val cacheStatus = DataJsonStorage()
                cacheStatus.id = "data_status"
                cacheStatus.timestamp = System.currentTimeMillis()
                cacheStatus.data_gson = dataGson
                DbHelper.save(IxsatixApplication.getContext(), cacheStatus)

            } else {
                // Load the previously stored statuses before comparing them with the fresh ones
                val jsonObject = JSONObject(cacheData.data_gson)
                // The stored text must also hold a "data" array. If it doesn't, the JSONException
                // is caught below and nothing is saved.
                val jsonArray = jsonObject.getJSONArray("data")
                DataStatusCache.getInstance().loadStatuses(jsonArray)
                parseStatus(dataGson)
                // Overwrites the fields of the record that was read and saves that same object.
                cacheData.id = "data_status"
                cacheData.timestamp = System.currentTimeMillis()
                cacheData.data_gson = dataGson
                DbHelper.save(IxsatixApplication.getContext(), cacheData)
            }
        } catch (e: JSONException) {
            // Only JSONException is caught here; any other exception from parsing or DbHelper
            // propagates to the network callback.
            e.printStackTrace()
        }
    }

    private fun loadCachedStatus() {
        // Emits at most one record: the query runs on Schedulers.io() and the result is delivered
        // on the main thread.
        Observable.create(ObservableOnSubscribe<DataJsonStorage> { e ->
            val cacheData = DbHelper.findFirst(
                IxsatixApplication.getContext(),
                "id",
                "=",
                "data_status",
                DataJsonStorage::class.java
            )

            if (cacheData == null) {
                // A missing record is signalled as an error because RxJava 2 forbids emitting null
                // items.
                e.onError(NullPointerException("DataJsonStorage is null"))
            } else {
                e.onNext(cacheData)
            }
            // After onError the emitter is already terminated, so this onComplete has no effect on
            // that path.
            e.onComplete()
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
            ApiObserver<DataJsonStorage?>() {
            override fun onSuccess(body: DataJsonStorage?) {
                
                // The request is enqueued from the main thread once the stored record is
                // available. A null body or a failed request leaves the stored copy untouched.
                CommonRequest.getInstance().api.getDataStatus()
                    .enqueue(object : Callback<String?> {
                        override fun onResponse(
                            call: Call<String?>,
                            response: Response<String?>
                        ) {
                            val dataJson = response.body()
                            if (dataJson != null) {
                                storeData(body, dataJson)
                            }
                        }

                        override fun onFailure(call: Call<String?>, t: Throwable) {
                            
                        }
                    })
            }

            // Without a stored copy the fresh statuses are saved as a new record
            override fun onApiError(e: ApiException) {
                // Same request as in onSuccess, written with Kotlin property syntax for
                // getDataStatus().
                CommonRequest.getInstance().api.dataStatus.enqueue(object : Callback<String?> {
                    override fun onResponse(
                        call: Call<String?>,
                        response: Response<String?>
                    ) {
                        val dataJson = response.body()
                        if (dataJson != null) {
                            storeData(null, dataJson)
                        }
                    }

                    override fun onFailure(call: Call<String?>, t: Throwable) {}
                })
            }
        })
    }

    private fun checkFontUpdate() {
        
        // Fonts reload only when DataStatusCache reports the "font-csc" key.
        if (DataStatusCache.getInstance().isDataKey("font-csc")) {
            syncFonts()
        }
    }

    private fun syncFonts() {
        
        FontsManager.getInstance().reload()
    }


}
