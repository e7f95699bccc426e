/*
 * Decides whether two objects are equivalent by trying identity, then equals, then a size check
 * for two collections, and finally comparing their JSON serializations from DefaultJsonHelper.
 * Objects of unrelated types whose JSON texts match count as equivalent.
 */
package com.pelvivia.pelvivia.image

import com.ixsatix.foundations.sdk.json.DefaultJsonHelper

object ObjectComparer {

    /**
     * 判断两个对象是否等价。
     */
    @JvmStatic
    fun areEquivalent(obj1: Any, obj2: Any): Boolean {
        // 检查对象是否是同一个实例
        if (obj1 === obj2) {
            return true
        }

        // 检查 hashCode 是否相同
        if (obj1.hashCode() == obj2.hashCode() && obj1 == obj2) {
            return true
        }

        // 检查对象是否相等
        if (obj1 == obj2) {
            return true
        }

        // 如果是集合类型，集合大小不同则判定不等价
        if (obj1 is Collection<*> && obj2 is Collection<*>) {
            // A size mismatch returns false early and skips serialization.
            if (obj1.size != obj2.size) {
                return false
            }
        }

        // 比较两个对象转成的 JSON 字符串
        if (DefaultJsonHelper.getInstance().toJson(obj1) != DefaultJsonHelper.getInstance()
                .toJson(obj2)
        ) {
            return false
        }


        // 如果所有的检查都通过了，则判定对象是等价的
        return true
    }
}
