/*
 * Extends ModuleContentBean with an untyped extra slot; wrap builds a new wrapper and copies
 * twelve fields from an existing bean into it.
 */
package com.ixsatix.focoplatform.bean

import com.ixsatix.shadowinterface.beans.home.ModuleContentBean

class ModuleContentWrapperBean  : ModuleContentBean() {

    /**
     * Stays null after wrap; callers set it themselves later.
     */
    var extra: Any? = null

    companion object {
        fun wrap(bean: ModuleContentBean): ModuleContentWrapperBean {
            // Only the fields assigned below are taken from the source bean.
            return ModuleContentWrapperBean().apply {
                this.id = bean.id
                this.name = bean.name
                this.exhibitionName = bean.exhibitionName
                this.resourceType = bean.resourceType
                this.resourceIds = bean.resourceIds
                this.updatedAt = bean.updatedAt
                this.title = bean.title
                this.description = bean.description
                this.resources = bean.resources
                this.treeIds = bean.treeIds
                this.row = bean.row
                this.column = bean.column
            }
        }
    }
}
