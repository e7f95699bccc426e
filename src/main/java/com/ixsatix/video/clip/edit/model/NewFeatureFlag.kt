/*
 * Tracks whether an edit option should still show as new, backed by a preference keyed by
 * optionName plus a suffix. The constructor decides this from the start time and that preference,
 * and assigning isClicked writes the preference back.
 */
package com.ixsatix.video.clip.edit.model

import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.evrinia.daydaytobusiness.util.PreferenceUtils
import java.text.SimpleDateFormat

class NewFeatureFlag(val optionName: String,
                     val isVipLimited: Boolean = false,
                     private val newFunctionStartTime: String = "") {

    // The stored preference is the inverse: whether the option has been clicked
    var isClicked: Boolean = false
        set(isNew) {
            PreferenceUtils.putBoolean(IxsatixApplication.getApplication(), optionName + "_isNewFunctionClicked", !isNew)
            field=isNew
        }

    init {
        //Simple tips:一个月（30天）的毫秒数，60*60*24*1000*30 = 2592000000ms
        if ("" != newFunctionStartTime && "-1" != newFunctionStartTime) {
            // A start time that does not match the pattern makes parse throw, so the constructor
            // fails.
            val date = SimpleDateFormat("yyyy.MM.dd HH:mm:ss").parse(newFunctionStartTime)
            //true: 大于一个月
            val ifOverAMonth = System.currentTimeMillis() - date.time > 2592000000L
            //true : 已经点过了
            val ifClickedBefore = PreferenceUtils.getBooleanOrDefault(IxsatixApplication.getApplication(), optionName + "_isNewFunctionClicked", false)
            // True only within 30 days of the start and when not clicked before; this assignment
            // also runs the setter, storing false in that case.
            isClicked = !(ifOverAMonth || ifClickedBefore)
        }
    }
}
