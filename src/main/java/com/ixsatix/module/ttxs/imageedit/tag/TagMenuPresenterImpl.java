/*
 * Turns a tag element chosen in the menu into one ready to add to the painter. prepareResource
 * centres the element, picks the skin image for its direction and highlight state, and uses the
 * local copy under the tag resource folder or downloads it there first. applyElement then scales
 * and centres the tag on a background executor and, when its text needs fonts that are missing,
 * downloads them before completing. Results reach the view through onPrepareResourceComplete or
 * onPrepareResourceFail.
 */
package com.ixsatix.module.ttxs.imageedit.tag;

import android.net.Uri;
import android.text.TextUtils;

import com.ixsatix.foundations.sdk.download.DownloadHelper;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.module.tools.base.photoedit.storage.StoragePaths;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkResourceDataManager;
import com.ixsatix.module.ttxs.imageedit.util.GroupElementUtils;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.download.DownloadListener2;
import com.ixsatix.painter.editor.model.TagElementModel;
import com.ixsatix.painter.editor.util.FontUtil;
import com.evrinia.daydaytobusiness.modle.FontResource;
import com.evrinia.daydaytobusiness.util.FontDownloader;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class TagMenuPresenterImpl extends TagMenuContract.TagMenuPresenter {

    private PainterEditor editor;

    public TagMenuPresenterImpl(PainterEditor editor) {
        this.editor = editor;
    }

    /**
     * The local path is the URL host followed by its path under the tag resource folder; a URL
     * with host h and path /a/b.png maps to tag_resource/h/a/b.png, so scheme and query do not
     * affect the file name.
     */
    private File resolveLocalFile(String resourceRemoteUrl) {
        Uri uri = Uri.parse(resourceRemoteUrl);
        return new File(getResourceDir(), uri.getHost() + uri.getPath());
    }

    /**
     * Picks one of four skin images from the direction "left" or "right" (case ignored) and the
     * highlight flag; any other direction, or a missing skin bean, yields null, which
     * prepareResource treats as failure.
     */
    private String getSkinImageUrl(TagElementModel tagEle) {
        if (tagEle.getSkinBean() == null) {
            return null;
        }

        String imgUrl = null;

        TagElementModel.SkinBean skinBean = tagEle.getSkinBean();

        if ("left".equalsIgnoreCase(tagEle.getDirection()) && !tagEle.isHighlighted()) {
            imgUrl = skinBean.getLeftImage();
        }

        if ("left".equalsIgnoreCase(tagEle.getDirection()) && tagEle.isHighlighted()) {
            imgUrl = skinBean.getLeftHighlightedImage();
        }

        if ("right".equalsIgnoreCase(tagEle.getDirection()) && !tagEle.isHighlighted()) {
            imgUrl = skinBean.getRightImage();
        }

        if ("right".equalsIgnoreCase(tagEle.getDirection()) && tagEle.isHighlighted()) {
            imgUrl = skinBean.getRightHighlightedImage();
        }
        return imgUrl;
    }

    private void applyElement(ImageMarkResourceBean resource, @Nonnull TagElementModel tagEle) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The scale factor is a third of the painter width over the tag width: painter
                // width 900 and tag width 100 give p = 3.
                float p = editor.getPainterInfo().getWidth() / 3.0F / tagEle.getWidth();
                tagEle.onParentScale(p, p);
                // Centring reads the tag size after onParentScale, so it must follow the scaling
                // call.
                tagEle.setLeft((editor.getPainterInfo().getWidth() - tagEle.getWidth()) / 2.0F);
                tagEle.setTop((editor.getPainterInfo().getHeight() - tagEle.getHeight()) / 2.0F);
                GroupElementUtils.disableSplitForPremium(resource, tagEle);

                // When any text in the tag uses a font that is not present, those fonts are
                // downloaded first; otherwise completion is reported right away from this
                // background task.
                List<FontResource> untilAvailable = FontUtil.findMissingFonts(FontUtil.getTextElements(tagEle));
                if (untilAvailable != null && !untilAvailable.isEmpty()) {
                    applyFonts(resource, tagEle, untilAvailable);
                } else {
                    getView().onPrepareResourceComplete(resource, tagEle);
                }

            }
        });
    }

    private void applyFonts(ImageMarkResourceBean resource, @Nonnull TagElementModel tagEle, List<FontResource> untilAvailable) {
        FontDownloader fontDownloader = new FontDownloader(untilAvailable);
        fontDownloader.setCallback(new FontDownloader.DownloadCallback() {

            @Override
            public void onFinished(List<FontResource> fontResources) {
                super.onFinished(fontResources);

                // The element goes back to the view only after the font download finishes and
                // FontUtil adjusts the fonts that are still unavailable.
                FontUtil.fallbackUnavailableFonts(tagEle);
                getView().onPrepareResourceComplete(resource, tagEle);
            }
        });
        fontDownloader.startDownload();
    }

    private String getResourceDir() {
        // Local skin images live in a tag_resource folder under the photo edit storage directory.
        return StoragePaths.photoEditDir + File.separator + "tag_resource";
    }

    @Override
    void prepareResource(final ImageMarkResourceBean resource, BaseElement element) {
        if (!(element instanceof TagElementModel)) {
            getView().onPrepareResourceFail(resource);
            return;
        }
        final TagElementModel tagEle = (TagElementModel) element;
        tagEle.setSelected(true);
        tagEle.fixedTagModel();
        tagEle.setLeft((editor.getWidth2() - tagEle.getWidth()) / 2.0F);
        tagEle.setTop((editor.getHeight2() - tagEle.getHeight()) / 2.0F);

        String skinImgUrl = getSkinImageUrl(tagEle);
        // Without a skin image URL the tag cannot be prepared; the failure is reported only while
        // a view is attached.
        if (TextUtils.isEmpty(skinImgUrl)) {
            if (isViewAttached()) {
                getView().onPrepareResourceFail(resource);
            }
            return;
        }

        File file = resolveLocalFile(skinImgUrl);
        // An existing local file skips the download; otherwise the image is downloaded to that
        // same path, completion continues exactly as for a cached file, and a download error
        // reports failure.
        if (file.exists()) {
            applyElement(resource, tagEle);
            return;
        }
        DownloadHelper.getInstance().download(skinImgUrl, file.getAbsolutePath(), new DownloadListener2() {
            @Override
            protected void completed(BaseDownloadTask task) {
                applyElement(resource, tagEle);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                getView().onPrepareResourceFail(resource);
            }
        });
    }

    @Override
    List<ImageMarkCategoryBean> getCategories() {
        // Returns a new list holding the manager's tags, so callers can change the list without
        // changing the manager's own list.
        ImageMarkResourceDataManager manager = ImageMarkResourceDataManager.getInstance();
        return new ArrayList<>(manager.getTags());
    }
}
