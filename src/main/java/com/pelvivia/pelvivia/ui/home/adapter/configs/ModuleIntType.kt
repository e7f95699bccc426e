/*
 * Holds thirteen sequential module ids, 0 through 12, each computed once from the previous one at
 * initialization. Because they are vars, reassigning one later does not shift the others.
 */
package com.pelvivia.pelvivia.ui.home.adapter.configs

@Retention(AnnotationRetention.SOURCE)
annotation class ModuleIntType {
    companion object {
        var moduleId1 = 0
        var moduleId2 = moduleId1 + 1
        var moduleId3 = moduleId2 + 1
        var moduleId4 = moduleId3 + 1
        var moduleId5 = moduleId4 + 1
        var moduleId6 = moduleId5 + 1
        var moduleId7 = moduleId6 + 1
        var moduleId8 = moduleId7 + 1
        var moduleId9 = moduleId8 + 1
        var moduleId10 = moduleId9 + 1
        var moduleId11 = moduleId10 + 1
        var moduleId12 = moduleId11 + 1
        var moduleId13 = moduleId12 + 1

        /*
         * The view type of each module kind. A module list row is bound by the delegate whose
         * viewType() matches: the three topic kinds share the topic delegate, and a module of an
         * unknown kind is shown as a template group.
         */
        fun filterType() = moduleId2
        fun recommendFilterType() = moduleId3
        fun defaultType() = recommendFilterType()
        fun topicType() = moduleId4
        fun recommendTopicType() = topicType()
        fun mixTopicType() = topicType()
        fun articleType() = moduleId6
        fun feedBannerType() = moduleId8
        fun toolMaterialType() = moduleId9
        fun appHomeBannerType() = moduleId10

        /*
         * The view types of the material centre's rows (MaterialCenterAdapter), one per provider;
         * its default row is the blank DefaultModuleProvider row, type 0.
         */
        val defaultType get() = moduleId1
        val topicType get() = moduleId11
        val recommendTopicType get() = moduleId12
        val mixTopicType get() = moduleId13
    }
}
