/*
 * Holds the state of a multi-step day-sign creation flow and turns it into one creation request. A
 * step position lives in posLiveData and is moved one step at a time by moveToPrevious and
 * moveToNext. The chosen image, topic and size are kept in plain fields, and genarate reads them
 * to build a CreateDaySignBean, then posts the repository's task list to genarateLiveData. The
 * nested view models each load their own list (copywriting, preset sizes, preset images) from a
 * separate repository instance.
 */
package com.pelvivia.pelvivia.ui.daytosign.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.pelvivia.pelvivia.ui.daytosign.bean.CreateDaySignBean
import com.pelvivia.pelvivia.ui.daytosign.bean.CreateDaySignImageBean
import com.pelvivia.pelvivia.ui.daytosign.bean.CreateDaySignSizeBean
import com.pelvivia.pelvivia.ui.daytosign.bean.CreateDaySignTextBean
import com.pelvivia.pelvivia.ui.daytosign.bean.DayToSignTaskBody
import com.pelvivia.pelvivia.ui.daytosign.repository.DayToSignRepository
import com.ixsatix.focoplatform.base.viewmodel.AppListViewModel
import com.ixsatix.focoplatform.base.viewmodel.AppViewModel
import com.ixsatix.focoplatform.base.viewmodel.BaseViewModel
import com.ixsatix.foundations.framework.ext.launchSafely

class CreateDaySignViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Pages of copywriting are always requested ten at a time; the page number comes from the base
     * list view model.
     */
    class CreateDaySignTextVM(application: Application) : AppListViewModel<CreateDaySignTextBean>(application){
        private val repository by lazy { DayToSignRepository() }
        override suspend fun loadPage(page: Int): List<CreateDaySignTextBean> {
            return repository.getDayToSignCopywritingData(page, 10)
        }
    }
    class CreateDaySignSizeVM(application: Application) : AppViewModel<List<CreateDaySignSizeBean>>(application){
        private val repository by lazy { DayToSignRepository() }
        override suspend fun loadRemoteData(): List<CreateDaySignSizeBean> {
            return repository.getDayToSignPresetSizeData()
        }

    }

    class CreateDaySignImageImageVM(application: Application) : AppListViewModel<CreateDaySignImageBean>(application){
        private val repository by lazy { DayToSignRepository() }
        override suspend fun loadPage(page: Int): List<CreateDaySignImageBean> {
            return repository.getDayToSignPresetImageData(page, 10)
        }

    }

    val posLiveData by lazy{
        MutableLiveData<Int>()
    }

    val genarateLiveData by lazy{
        MutableLiveData<List<DayToSignTaskBody>>()
    }

    private fun setPosition(pos:Int){
        posLiveData.value = pos
    }

    private val repository by lazy { DayToSignRepository() }

    var imageUrl: String = ""
                private set

    var imageWidth: Int  = 0
                private set

    var imageHeight:Int = 0
                private set

    var topicName:String = ""

    var imageId:Int = 0
        private set

    var topicId:Int = 0
    var sizeId:Int = 0

    fun moveToPrevious(){
        // An unset position counts as 0, so a first moveToPrevious posts -1 and a first moveToNext
        // posts 1; neither move clamps the value.
        val value = posLiveData.value ?: 0
        setPosition(value - 1)
    }

    fun genarate(){
        launchSafely({
            val createDaySignBean = CreateDaySignBean()
            createDaySignBean.sizeId = sizeId
            // Seven day-signs are requested, all built from the single image entry made from the
            // current image fields.
            createDaySignBean.count = 7
            val imageList = mutableListOf<CreateDaySignBean.Image>()
            imageList.add(
                CreateDaySignBean.Image(imageWidth, imageHeight, imageUrl)
            )

            createDaySignBean.imageList = imageList

            // The topic is sent as topicId plus topicName, so both must be set before calling
            // genarate or the defaults 0 and "" are sent.
            createDaySignBean.copyWriting = CreateDaySignBean.CopyWriting(
                CreateDaySignBean.Topic(topicId, topicName)
            )
            genarateLiveData.value = repository.createDaySign(createDaySignBean)


        }, {
            // On any failure an empty list is posted, so observers of genarateLiveData always get
            // a value after a call and can treat empty as no tasks created.
            genarateLiveData.value = arrayListOf()
        })
    }

    fun moveToNext(){

        val value = posLiveData.value ?: 0
        setPosition(value + 1)

    }

    /**
     * The four image fields are set together here and only here, which keeps url, size and id
     * describing the same image when genarate reads them.
     */
    fun setImage(url: String, width: Int, height: Int, id:Int){
        imageUrl = url
        imageWidth = width
        imageHeight = height
        imageId = id
    }


}
