/*
 * Base model for a loaded open-app ad. Subclasses may override isAvailable, which here always
 * returns true.
 */
package com.ixsatix.mobads.openapp

import com.ixsatix.mobads.AdRecord

open class OpenAppAdModel : AdRecord() {



    open fun isAvailable(): Boolean {
        // 默认返回 true,提供了一种简单的方式来判断广告模型是否可用(暂未实现当前判断逻辑，默认广告可用)
        return true
    }
}
