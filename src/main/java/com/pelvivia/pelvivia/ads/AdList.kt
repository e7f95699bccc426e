/*
 * Copies preview items into a list and inserts ad placeholder beans at positions taken from the
 * preview native ad config. When the index is invalid or the placement is disabled, the items are
 * copied unchanged.
 */
package com.pelvivia.pelvivia.ads

import com.ixsatix.shadowinterface.beans.home.ResourcesBean
import com.ixsatix.shadowinterface.beans.pre.IShowPreView

fun ArrayList<IShowPreView>.addDataAndAdData(data : List<IShowPreView>){
    //nextCount 替换模板的索引
    var firstIndex = getPreviewNativeFirstIndex() - 1
    var nextCount = getPreviewNativeNextCount()

    //如果索引啊，不合法或者关闭广告，不做处理
    if (firstIndex < 0 || !isPreviewNativeAdEnabled()){
        addAll(data)
        return
    }

    data.forEachIndexed { index, shadowPagerResource ->
        //第一个广告的位置，或者固定索引写0的时候，直接作为第一个广告的位置，其他位置通过作为 Count 的整数倍替换
        if (index == firstIndex || (nextCount > 0 && index > firstIndex && ((index + 1) - firstIndex) % nextCount == 0)){
            val adBean =  ResourcesBean()
            // The type string marks the bean as an ad slot rather than real content.
            adBean.type = "preview_ad"
            add(adBean)
        }
        add(shadowPagerResource)
    }
}
