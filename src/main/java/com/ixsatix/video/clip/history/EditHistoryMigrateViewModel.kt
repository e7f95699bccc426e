/*
 * Loads stored edit history records for the current guest or signed-in user into LiveData and
 * moves the selected ones to the signed-in user. loadHistory queries on the IO dispatcher and
 * posts a list with every record preselected. migrateHistory reads that posted list, so it depends
 * on loadHistory having delivered first.
 */
package com.ixsatix.video.clip.history

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.module.common.util.AppGlobals
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.db.EditDatabase
import com.ixsatix.video.clip.history.model.HistoryRecord.LocalHistoryRecord

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EditHistoryMigrateViewModel(application: Application) : AndroidViewModel(application){

    val historyLiveData: MutableLiveData<MutableList<LocalHistoryRecord>> = MutableLiveData()

    /**
     * Chooses which query loadHistory runs and whether migrateHistory clears the per-user flag.
     */
    var isGuest = true


    fun loadHistory() = viewModelScope.launch (Dispatchers.IO){
        val list = if (isGuest) {
            EditDatabase.getInstance().historyDao().queryByGuestId(ToastUtils.getUserInfo().getGuestId())
        } else {
            // Signed-in users are queried by both user id and guest id.
            EditDatabase.getInstance().historyDao().queryByUser(ToastUtils.getUserInfo().userId, ToastUtils.getUserInfo().guestId, 10001)
        }.map { LocalHistoryRecord(it.id, it.workId, it.isUnfinished, it.coverPath, it.coverWidth, it.coverHeight, it.durationTime, it.updateTime, it.title, it.templateId).apply {
            // Records start selected, so migrating without changes moves all of them.
            isSelected = true } }
        historyLiveData.postValue(list as MutableList<LocalHistoryRecord>?)
    }

    // Moves the selected records to the current user; true when every selected record was moved.
    fun migrateHistory(): Boolean {
        // Until a list is posted, this is null and an empty id set is migrated.
        val notMigrateList = historyLiveData.value?.filter { it.isSelected }?.toMutableList()
        val idSet = mutableSetOf<String>()
        notMigrateList?.forEach { idSet.add(it.recordId) }
        val ret = EditDatabase.getInstance().historyDao().migrateToUser(idSet, ToastUtils.getUserInfo().userId)
        if (!isGuest) {
            // Stores false under "migrateUser" followed by the user id.
            AppGlobals.putBoolean(IxsatixApplication.getContext(), "migrateUser${ToastUtils.getUserInfo().userId}", false)
        }
        // For example, three selected ids and a count of 3 give true, while a count of 2 gives
        // false.
        return ret >= idSet.size
    }

}
