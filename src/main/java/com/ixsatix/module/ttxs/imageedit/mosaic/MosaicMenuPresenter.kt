/*
 * Presents the mosaic menu's resource categories and prepares a chosen resource before the view
 * uses it. getCategories copies the category list from ImageMarkResourceDataManager and gives each
 * custom category a custom entry at the head of its list. prepareResource reports straight back to
 * the view when the element has no URL. Otherwise it waits for ImageFileCache to load that URL and
 * then reports either completion or failure.
 */
package com.ixsatix.module.ttxs.imageedit.mosaic

import android.text.TextUtils
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkResourceDataManager
import com.ixsatix.painter.editor.cache.ImageFileCache
import com.ixsatix.painter.editor.model.mosaic.MosaicElementModel
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.ArrayList

internal class MosaicMenuPresenter : MosaicMenuContract.Presenter() {
    public override fun getCategories(): MutableList<ImageMarkCategoryBean> {
        val categories = ImageMarkResourceDataManager.getInstance().mosaics
        // The copy is a new list holding the same category objects, so the insertions below change
        // each category's own list as the manager holds it.
        val copy = ArrayList(categories)
        for (item in copy) {
            if (item.isCustom) {
                addCustomMarkResource(item.list)
            }
        }
        return copy
    }

    // Puts the custom entry at the head of the list unless one is already there
    private fun addCustomMarkResource(list: MutableList<ImageMarkResourceBean>) {
        val mosaicCustomResource = ImageMarkResourceBean()
        mosaicCustomResource.markCustom()
        mosaicCustomResource.displayType = 1
        mosaicCustomResource.functionType = "mosaic"
        mosaicCustomResource.userOverRole = 1
        if (list.isEmpty()) {
            list.add(0, mosaicCustomResource)
        } else {
            if (list[0].displayType != 1) {
                list.add(0, mosaicCustomResource)
            }
        }
    }

    public override fun prepareResource(resource: ImageMarkResourceBean, element: MosaicElementModel) {
        val url = element.url
        // TextUtils.isEmpty is true for both null and "", so either case completes synchronously
        // with no loading.
        if (TextUtils.isEmpty(url)) {
            this.view.onPrepareResourceComplete(resource, element)
        } else {
            ImageFileCache.getInstance().loadAsyncWithError(url).subscribe(object : Observer<Any> {
                public override fun onSubscribe(d: Disposable) {}
                // Emitted values are ignored; only the terminal event decides which view callback
                // fires, completion or error.
                public override fun onNext(value: Any) {}
                public override fun onComplete() {
                    this@MosaicMenuPresenter.view.onPrepareResourceComplete(resource, element)
                }

                public override fun onError(e: Throwable) {
                    this@MosaicMenuPresenter.view.onPrepareResourceFailed(resource)
                }
            })
        }
    }
}
