/*
 * Finds the resource entry in a list of mark categories that matches a painted element. It first
 * scans only categories whose type equals the element's mark category type and returns the first
 * resource whose isResourceEquals accepts the element. If none matches and the element is a
 * mosaic, it scans the custom categories for a resource whose picture or preview URL equals the
 * element's URL. It returns null if either argument is null or nothing matches.
 */
package com.ixsatix.module.ttxs.imageedit.util;

import android.text.TextUtils;

import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.model.mosaic.MosaicElementModel;

import java.util.List;

public class MarkResourceFinder {
    public static ImageMarkResourceBean findResource(List<ImageMarkCategoryBean> resourceList, BaseElement baseElement) {
        if (resourceList != null && baseElement != null) {

            // 1. 按分类类型查找
            for (ImageMarkCategoryBean categoryBean : resourceList) {
                if (categoryBean.getCategoryType() != baseElement.getMarkCategoryType()) continue;
                for (ImageMarkResourceBean resourceBean : categoryBean.getList()) {
                    if (resourceBean.isResourceEquals(baseElement)) {
                        return resourceBean;
                    }
                }
            }

            // 2. 自定义资源查找
            if (baseElement instanceof MosaicElementModel){
                String czUrl = ((MosaicElementModel)baseElement).getUrl();
                for (ImageMarkCategoryBean categoryBean : resourceList) {
                    if (!categoryBean.isCustom()) continue;
                    for (ImageMarkResourceBean resourceBean : categoryBean.getList()) {
                        if (isSameUrl(resourceBean.getPicture(),czUrl) || isSameUrl(resourceBean.getPreview(),czUrl)) {
                            return resourceBean;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * A null or empty resource URL never matches, so entries without a picture or preview cannot
     * pair with an element, even one whose URL is also empty.
     */
    private static boolean isSameUrl (String resourceUrl, String elementUrl){
        return !TextUtils.isEmpty(resourceUrl)&&resourceUrl.equals(elementUrl);
    }
}
