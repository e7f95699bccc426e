/*
 * Chains the added guides so each starts only after the previous one reports completion; a guide
 * that cannot show completes at once, so the chain moves straight on.
 */
package com.ixsatix.module.ttxs.imageedit.common.guide.core

/**
 *Description 依次显示引导
 */
class GuideSequence {
   private val guideList = ArrayList<Guide>()

    /**
     * 显示第几个
     */
    private fun showAt(index:Int){
        if (index >= guideList.size){
            return
        }
        guideList[index].start(object : GuideCallback {
            override fun onComplete() {
                showAt(index+1)
            }
        })
    }

    /**
     * 开始显示
     */
    fun start(){
        showAt(0)
    }

    /**
     * 添加指引
     */
    fun addGuide(guide:Guide){
        guideList.add(guide)
    }
}
