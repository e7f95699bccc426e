/*
 * Holds the state of a video clip element: its source url, natural size and duration, playback
 * settings such as volume, speed, loop and trim times, and optional filter, mask and own-mask
 * attachments. Beyond plain accessors, it takes part in the base element's resource handling. It
 * adds its own local paths and remote urls to the sets the superclass builds, and it rewrites
 * those references in place when given a map between local paths and remote urls. Scaling goes to
 * the superclass, and the returned offset is then applied to the inner image transform. clone
 * deep-copies the mutable attachments.
 */
package com.ixsatix.painter.editor.model.clip;

import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.ElementNewFilter;
import com.ixsatix.painter.core.model.ElementTransform;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.geometry.UrlChecks;
import com.ixsatix.painter.core.view.BaseElementView;

import java.util.Map;
import java.util.Set;

@Keep
public class VideoElement extends BaseElement {
    public static final String TYPE = "video";
    private String url;
    private float naturalWidth;
    private float naturalHeight;
    /**
     * Defaults that hold until a setter runs: 30 fps here, and below a volume and speed of 1.0 and
     * a loop count of 1.
     */
    private float fps = 30f;
    private long naturalDuration;
    private int imageWidth;
    private int imageHeight;
    /**
     * Kept apart from the element's own geometry; onScale post-scales it, so it must be non-null
     * before any scale call.
     */
    private ElementTransform imageTransform;

    private float volume = 1.0f;
    private boolean muted;
    private boolean invertPlay;

    private int loop = 1;
    private float speed = 1.0f;
    private VoxType voxType;
    private long startTime;
    private long endTime;

    private String blendMode;
    private String previewImageUrl;

    private ElementNewFilter filterInfo;
    private String mask;
    private OwnMaskInfo ownMask;


    private Map<String, Object> effectedResult;


    public String getBlendMode() {
        return blendMode;
    }

    public Map<String, Object> getEffectedResult() {
        return effectedResult;
    }

    public long getEndTime() {
        return endTime;
    }

    public ElementNewFilter getFilterInfo() {
        return filterInfo;
    }

    public float getFps() {
        return fps;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public ElementTransform getImageTransform() {
        return imageTransform;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    @NonNull
    @Override
    public Set<String> getLocalImagePaths() {
        // Adds to the set the superclass returns, so that set must be mutable. The main url, mask,
        // filter url and custom effect url are each kept only if UrlChecks calls them local, and a
        // path used twice appears once. ownMask is not collected here, only in getRemoteImageUrls.
        Set<String> paths = super.getLocalImagePaths();
        String url = getUrl();
        if (UrlChecks.isLocalPath(url)) {
            paths.add(url);
        }
        url = getMask();
        if (UrlChecks.isLocalPath(url)) {
            paths.add(url);
        }
        // filterInfo and the custom effect may be null and are then skipped.
        if (filterInfo != null) {
            url = filterInfo.getUrl();
            if (UrlChecks.isLocalPath(url)) {
                paths.add(url);
            }
        }
        if (getCustomEffect() != null) {
            url = getCustomEffect().getUrl();
            if (UrlChecks.isLocalPath(url)) {
                paths.add(url);
            }
        }
        return paths;
    }

    public int getLoop() {
        return loop;
    }

    @Nullable
    public String getMask() {
        return mask;
    }

    public long getNaturalDuration() {
        return naturalDuration;
    }

    public float getNaturalHeight() {
        return naturalHeight;
    }

    public float getNaturalWidth() {
        return naturalWidth;
    }

    @Nullable
    public OwnMaskInfo getOwnMask() {
        return ownMask;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    @NonNull
    @Override
    public Set<String> getRemoteImageUrls() {
        // Mirrors getLocalImagePaths for remote urls and also collects ownMask's url. Each
        // candidate goes to UrlChecks.isHttpUrl, which decides whether it counts.
        Set<String> paths = super.getRemoteImageUrls();
        String url = getUrl();
        if (UrlChecks.isHttpUrl(url)) {
            paths.add(url);
        }
        url = getMask();
        if (UrlChecks.isHttpUrl(url)) {
            paths.add(url);
        }
        if (getOwnMask() != null) {
            url = getOwnMask().getUrl();
            if (UrlChecks.isHttpUrl(url)) {
                paths.add(url);
            }
        }
        if (filterInfo != null) {
            url = filterInfo.getUrl();
            if (UrlChecks.isHttpUrl(url)) {
                paths.add(url);
            }
        }
        if (getCustomEffect() != null) {
            url = getCustomEffect().getUrl();
            if (UrlChecks.isHttpUrl(url)) {
                paths.add(url);
            }
        }
        return paths;
    }

    public float getSpeed() {
        return speed;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getUrl() {
        return url;
    }

    public float getVolume() {
        return volume;
    }

    public VoxType getVoxType() {
        return voxType;
    }

    public boolean isInvertPlay() {
        return invertPlay;
    }

    public boolean isMuted() {
        return muted;
    }

    @Override
    public float onScale(float scaleX, float pivotX, float pivotY, boolean preventTrend) {
        // The superclass applies the scale and returns the offset it actually used. That offset,
        // not the raw scaleX, is post-applied to the image transform so the content follows the
        // element.
        float scaleOffset = super.onScale(scaleX, pivotX, pivotY, preventTrend);

        ElementTransform transform = getImageTransform();
        transform.postScale(scaleOffset, scaleOffset);
        return scaleOffset;
    }

    @Override
    public void replaceHeicPathWithJpgPath(@NonNull Map<String, String> pathMap) {
        // Only the main url is swapped for its converted path; mask, filter and custom effect stay
        // as they are, and so does a url with no entry in pathMap.
        super.replaceHeicPathWithJpgPath(pathMap);
        if (UrlChecks.isLocalPath(getUrl())) {
            String value = pathMap.get(getUrl());
            if (value != null) {
                setUrl(value);
            }
        }
    }

    @Override
    public void replaceLocalImagePathWithRemoteUrl(@NonNull Map<String, String> pathMap) {
        // Each reference (main url, filter url, mask, custom effect url) is replaced only when it
        // is currently local and pathMap has an entry for it. For example, a local url mapped to a
        // remote one becomes that remote url, while an unmapped path stays local. ownMask is never
        // rewritten.
        super.replaceLocalImagePathWithRemoteUrl(pathMap);
        if (UrlChecks.isLocalPath(getUrl())) {
            String value = pathMap.get(getUrl());
            if (value != null) {
                setUrl(value);
            }
        }

        if (filterInfo != null && UrlChecks.isLocalPath(filterInfo.getUrl())) {
            String value = pathMap.get(filterInfo.getUrl());
            if (value != null) {
                filterInfo.setUrl(value);
            }
        }

        if (UrlChecks.isLocalPath(getMask())) {
            String value = pathMap.get(getMask());
            if (value != null) {
                setMask(value);
            }
        }

        if (getCustomEffect() != null && UrlChecks.isLocalPath(getCustomEffect().getUrl())) {
            String value = pathMap.get(getCustomEffect().getUrl());
            if (value != null) {
                getCustomEffect().setUrl(value);
            }
        }
    }

    @Override
    public void replaceRemoteUrlWithLocalPath(@NonNull Map<String, String> urlToPathMap) {
        // Inverse of the method above: each remote reference with an entry in urlToPathMap takes
        // its local path, and others are kept. ownMask is not touched, even though
        // getRemoteImageUrls collects it.
        super.replaceRemoteUrlWithLocalPath(urlToPathMap);
        if (UrlChecks.isHttpUrl(getUrl())) {
            String value = urlToPathMap.get(getUrl());
            if (value != null) {
                setUrl(value);
            }
        }

        if (filterInfo != null && UrlChecks.isHttpUrl(filterInfo.getUrl())) {
            String value = urlToPathMap.get(filterInfo.getUrl());
            if (value != null) {
                filterInfo.setUrl(value);
            }
        }

        if (UrlChecks.isHttpUrl(getMask())) {
            String value = urlToPathMap.get(getMask());
            if (value != null) {
                setMask(value);
            }
        }

        if (getCustomEffect() != null && UrlChecks.isHttpUrl(getCustomEffect().getUrl())) {
            String value = urlToPathMap.get(getCustomEffect().getUrl());
            if (value != null) {
                getCustomEffect().setUrl(value);
            }
        }
    }

    public void setBlendMode(String blendMode) {
        this.blendMode = blendMode;
    }

    public void setEffectedResult(Map<String, Object> effectedResult) {
        this.effectedResult = effectedResult;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFilterInfo(ElementNewFilter filterInfo) {
        this.filterInfo = filterInfo;
    }

    public void setFps(float fps) {
        this.fps = fps;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageTransform(ElementTransform imageTransform) {
        this.imageTransform = imageTransform;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setInvertPlay(boolean invertPlay) {
        this.invertPlay = invertPlay;
    }

    public void setLoop(int loop) {
        this.loop = loop;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setNaturalDuration(long naturalDuration) {
        this.naturalDuration = naturalDuration;
    }

    public void setNaturalHeight(float naturalHeight) {
        this.naturalHeight = naturalHeight;
    }

    public void setNaturalWidth(float naturalWidth) {
        this.naturalWidth = naturalWidth;
    }

    public void setOwnMask(OwnMaskInfo ownMask) {
        this.ownMask = ownMask;
    }

    public void setPreviewImageUrl(String previewImageUrl) {
        this.previewImageUrl = previewImageUrl;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setVoxType(VoxType voxType) {
        this.voxType = voxType;
    }

    @NonNull
    @Override
    public VideoElement clone() {
        // After super.clone, the transform, filter and own mask are replaced with their own
        // clones, so editing the copy cannot change this element's objects. Null members stay
        // null.
        VideoElement element = (VideoElement) super.clone();

        if (imageTransform != null) {
            element.imageTransform = imageTransform.clone();
        }
        if (filterInfo != null) {
            element.filterInfo = filterInfo.clone();
        }
        if (ownMask != null) {
            element.ownMask = ownMask.clone();
        }

        return element;
    }


    /**
     * Returns false whatever diffObject holds.
     */
    @Override
    public boolean areContentDifferent(ElementContent diffObject) {
        return false;
    }


    @NonNull
    @Override
    public BaseElementView createElementView(@NonNull ViewGroup parent) {
        return null;
    }

    @NonNull
    @Override
    public ElementRenderer createRenderer() {
        return null;
    }
}
