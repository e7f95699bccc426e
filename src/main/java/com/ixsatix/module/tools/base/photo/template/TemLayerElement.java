/*
 * Builds one template page layer from a layout resource and keeps its child elements in step
 * afterwards. Each constructor stores its extra inputs and then adds fixed, image and text
 * elements, in that order, through addElementZindex into the inherited listObj. Image sources come
 * either from a saved record, matched by position, or from a caller-supplied photo list taken from
 * the front. An image whose nonzero share_photo number matches an earlier image reuses that
 * image's path. The remaining methods walk listObj to toggle logos, swap or sync images, attach
 * listeners, draw onto a canvas and rebuild a record ordered by each element's index in the layout
 * resource lists.
 */
package com.ixsatix.module.tools.base.photo.template;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.module.tools.base.photo.template.base.TemNode;
import com.ixsatix.module.tools.base.photo.views.pictureEditorView.TemplateEditView;
import com.evrinia.daydaytobusiness.modle.ImageRecord;
import com.evrinia.daydaytobusiness.modle.TemRecordResource;
import com.evrinia.daydaytobusiness.modle.TemplateDetailsResource;
import com.evrinia.daydaytobusiness.modle.TextRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemLayerElement extends TemBaseLayerElement {
    /**
     * Null when the layer is built from a photo list; a non-null value makes applyLayoutBackground
     * take image and text state from this saved record instead.
     */
    private TemRecordResource.Layout recordTemplateLayout;
    private boolean isRemoveLogo;
    /**
     * Consumed destructively: applyLayoutBackground removes entries from the front of this very
     * list, so the caller's list shrinks as images are assigned.
     */
    private List<String> selectPhoneList;

    public TemLayerElement(TemplateEditView parent, float fLeft, float fUpper,
                           TemRecordResource.Layout recordTemplateLayout,
                           TemplateDetailsResource.Layout template, boolean isRemoveLogo, int temEditType) {
        super(parent, fLeft, fUpper, template, temEditType);
        this.recordTemplateLayout = recordTemplateLayout;
        this.isRemoveLogo = isRemoveLogo;
        // Runs only after the fields above are set, because element creation reads
        // recordTemplateLayout and isRemoveLogo.
        applyLayoutBackground();
    }

    public TemLayerElement(TemplateEditView parent, float fLeft, float fUpper, List<String> list,
                           TemplateDetailsResource.Layout template, boolean isRemoveLogo, int temEditType) {
        super(parent, fLeft, fUpper, template, temEditType);
        selectPhoneList = list;
        this.isRemoveLogo = isRemoveLogo;
        // Here recordTemplateLayout stays null, so every image takes its source from
        // selectPhoneList or from a share-photo partner.
        applyLayoutBackground();
    }

    /**
     * 通过分享照查找图像元素
     */
    private TemImageElement findImageElementBySharePhoto(int sharePhoto) {
        // Zero means the image belongs to no share group, so it never matches another element.
        if (sharePhoto == 0) {
            return null;
        }

        // Only elements already added to listObj are scanned, so a match is always an image placed
        // earlier in this same layout.
        for (TemNode temNode : listObj) {
            if (temNode instanceof TemImageElement) {
                TemImageElement temImageElement = (TemImageElement) temNode;
                if (((TemplateDetailsResource.Imageelement) temImageElement.getResource()).share_photo == sharePhoto) {
                    return temImageElement;
                }
            }
        }
        return null;
    }

    private void applyLayoutBackground() {
        // 添加固定元素
        if (layout.fixedelement != null) {
            for (TemplateDetailsResource.Fixedelement fixedElementRes : layout.fixedelement) {
                addElementZindex(new TemFixedElement(parentView, mOriginalRect.left, mOriginalRect.top, fixedElementRes, isRemoveLogo, mEditingType));
            }
        }
        // 添加图像元素
        if (layout.imageelement != null) {
            for (int i = 0; i < layout.imageelement.size(); i++) {
                TemplateDetailsResource.Imageelement imageElementRes = layout.imageelement.get(i);
                TemImageElement temImageElement;
                if (recordTemplateLayout == null) {
                    // 获取分享照
                    TemImageElement temShareImageElementTemplate = findImageElementBySharePhoto(imageElementRes.share_photo);

                    String imageUri;
                    // Example: images A and B both with share_photo 2; A takes the first photo
                    // from the list, then B finds A and reuses its path without consuming another
                    // list entry.
                    if (temShareImageElementTemplate != null) {
                        imageUri = temShareImageElementTemplate.getImagePath();
                    } else {
                        // An empty list leaves the image without a source (null URI) rather than
                        // failing.
                        imageUri = selectPhoneList.size() > 0 ? selectPhoneList.remove(0) : null;
                    }
                    temImageElement = new TemImageElement(parentView, mOriginalRect.left, mOriginalRect.top, imageUri, imageElementRes, mEditingType);
                } else {
                    // Record images are matched to layout images by position i; a shorter record
                    // yields a null record for the trailing images.
                    ImageRecord imageRecord = i < recordTemplateLayout.images.size() ? recordTemplateLayout.images.get(i) : null;
                    temImageElement = new TemImageElement(parentView,
                            mOriginalRect.left,
                            mOriginalRect.top,
                            imageRecord, imageElementRes, mEditingType);
                }
                addElementZindex(temImageElement);
            }
        }
        // 添加文本元素
        if (layout.textelement != null) {
            // count advances together with i, so it always equals i and texts are matched to
            // record entries by position, like images.
            for (int i = 0, count = 0; i < layout.textelement.size(); i++, count++) {
                TemplateDetailsResource.Textelement textElementRes = layout.textelement.get(i);
                TemTextElement temTextElement;
                // An empty category is replaced by the element's index as a string, written back
                // into the shared resource object; for example the third text with no category
                // gets "2".
                if (StringUtils.isEmpty(textElementRes.category)) {
                    textElementRes.category = String.valueOf(i);
                }
                if (recordTemplateLayout == null) {
                    // 普通添加
                    temTextElement = new TemTextElement(parentView,
                            mOriginalRect.left,
                            mOriginalRect.top, textElementRes, layout.bAdded, mEditingType);
                } else {
                    // 来自本地记录
                    TextRecord textRecord = count < recordTemplateLayout.texts.size() ? recordTemplateLayout.texts.get(count) : null;
                    temTextElement = new TemTextElement(parentView,
                            mOriginalRect.left,
                            mOriginalRect.top,
                            textElementRes, textRecord, layout.bAdded, mEditingType);
                }
                addElementZindex(temTextElement);
            }
        }
    }

    /**
     * Sorts the array in place in ascending order and returns the same array; every element must
     * be an Integer or the cast throws.
     */
    private Object[] sortKeys(Object[] key) {
        Arrays.sort(key, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                int l = (Integer) lhs;
                int r = (Integer) rhs;
                if (l > r) {
                    return 1;
                } else if (l == r) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        return key;
    }

    /**
     * 添加Logo
     */
    public void addLogo() {
        for (TemNode temNode : listObj) {
            if (temNode instanceof TemFixedElement) {
                TemFixedElement temFixedElement = (TemFixedElement) temNode;
                if (temFixedElement.isLogo) {
                    temFixedElement.setRemoveLogo(false);
                }
            }
        }
    }

    /**
     * 更换图像
     */
    public boolean changeImageUri(String oldImageUri, String newImageUri) {
        for (TemNode temNode : listObj) {
            if (temNode instanceof TemImageElement) {
                TemImageElement temImageElement = (TemImageElement) temNode;
                if (temImageElement.getImagePath() != null && temImageElement.getImagePath().equals(oldImageUri)) {
                    temImageElement.setImage(newImageUri, true, true, true);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public void exportImage(Canvas canvas) {
        // Draws in layers: background colour first, then the background bitmap scaled into the
        // same rectangle, then each child in listObj order, so later children paint over earlier
        // ones.
        RectF dst = calculationExportImageDrawRect(canvas);

        if (backgroundPaint != null) {
            canvas.drawRect(dst, backgroundPaint);
        }

        if (background != null) {
            canvas.drawBitmap(background, backgroundOrgnialRect, dst, paint);
        }

        for (TemNode temNode : listObj) {
            temNode.exportImage(canvas);
        }
    }

    /**
     * 查找视频
     */
    public List<TemImageElement> findImageElementWithVideo() {
        List<TemImageElement> list = new ArrayList<>();
        for (TemNode temNode : listObj) {
            if (temNode instanceof TemImageElement) {
                TemImageElement image = (TemImageElement) temNode;
                if (image.isHasVideo()) {
                    list.add(image);
                }
            }
        }
        return list;
    }

    /**
     * 查找Logo元素
     */
    public TemFixedElement findLogoElement() {
        for (TemNode temNode : listObj) {
            if (temNode instanceof TemFixedElement) {
                TemFixedElement temFixedElement = (TemFixedElement) temNode;
                if (temFixedElement.isLogo) {
                    return temFixedElement;
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds a record in the same positional form that applyLayoutBackground reads back, so a
     * saved layer can be restored element by element.
     */
    public TemRecordResource.Layout getRecordImageText() {
        TemRecordResource.Layout record = new TemRecordResource.Layout();
        Map<Integer, ImageRecord> imageRecord = new HashMap<>();
        Map<Integer, TextRecord> textReocrd = new HashMap<>();
        for (TemNode temNode : listObj) {
            if (temNode instanceof TemImageElement) {
                TemImageElement temImageElement = (TemImageElement) temNode;
                // The key is the element's position in the layout resource list, not its position
                // in listObj, so z-order sorting does not disturb the saved order.
                int key = layout.imageelement.indexOf(temNode.elementRes);
                ImageRecord recordSrc = temImageElement.getRecordImage();
                imageRecord.put(key, recordSrc);
            } else if (temNode instanceof TemTextElement) {
                TemTextElement textElement = (TemTextElement) temNode;
                int indexOf = layout.textelement.indexOf(temNode.elementRes);
                TextRecord textSrc = textElement.getRecordText();
                textReocrd.put(indexOf, textSrc);
            }
        }
        // Sorting the keys puts entries back into layout order; for example texts found at indices
        // 1 then 0 are saved as [text0, text1].
        Object[] imageKey = sortKeys(imageRecord.keySet().toArray());
        // A resource missing from the layout list gives key -1, which sorts first, and several
        // such elements collapse into one map entry.
        for (Object key : imageKey) {
            record.images.add(imageRecord.get(key));
        }
        Object[] textKey = sortKeys(textReocrd.keySet().toArray());
        for (Object key : textKey) {
            record.texts.add(textReocrd.get(key));
        }

        return record;
    }

    public boolean isHasTextElement() {
        for (TemNode temNode : listObj) {
            if (temNode instanceof TemTextElement) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否包含提示字符串
     */
    public boolean isTextHint() {
        for (TemNode temNode : listObj) {
            if (temNode instanceof TemTextElement) {
                TemTextElement textElement = (TemTextElement) temNode;
                if (textElement.isTextHint()) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        // A layer with no text elements reports no hint.
        return false;
    }

    /**
     * 加载图像元素
     */
    public void loadImageElement() {
        // Asks every image element to load its image; fixed and text elements are skipped.
        for (TemNode temNode : listObj) {
            if (temNode instanceof TemImageElement) {
                TemImageElement temImageElement = (TemImageElement) temNode;
                temImageElement.loadThreadLocalImage();
            }
        }
    }

    /**
     * Starts the colour hint animation on every text element in the layer.
     */
    public void openTemTextElementHint() {
        for (TemNode temNode : listObj) {
            if (temNode instanceof TemTextElement) {
                TemTextElement temTextElement = (TemTextElement) temNode;
                temTextElement.startColorHintAnimaiton();
            }
        }
    }

    /**
     * 移除Logo
     */
    public void removeLogo() {
        for (TemNode temNode : listObj) {
            if (temNode instanceof TemFixedElement) {
                TemFixedElement temFixedElement = (TemFixedElement) temNode;
                if (temFixedElement.isLogo) {
                    temFixedElement.setRemoveLogo(true);
                }
            }
        }
    }

    /**
     * Sets the same listener object on every image element currently in the layer; elements added
     * later do not receive it.
     */
    public void setTemImageElementImageUriChangeListener(TemImageElement.ChangeImageUriListener imageUriChangeListener) {
        for (TemNode temNode : listObj) {
            if (temNode instanceof TemImageElement) {
                TemImageElement temImageElement = (TemImageElement) temNode;
                temImageElement.setChangeImageUriListener(imageUriChangeListener);
            }
        }
    }

    /**
     * Sets the same listener object on every text element currently in the layer.
     */
    public void setTemTextElementTextChangeListener(TemTextElement.TextChangeListener textChangeListener) {
        for (TemNode temNode : listObj) {
            if (temNode instanceof TemTextElement) {
                TemTextElement temTextElement = (TemTextElement) temNode;
                temTextElement.setTextChangeListener(textChangeListener);
            }
        }
    }

    /**
     * 根据分享照编号同步图像
     */
    public void synchronizationImageBySharePhoto(TemImageElement currentImageElement) {
        int sharePhone = currentImageElement.imageElementRes.share_photo;
        if (sharePhone == 0) {
            // 未设置分享照编号
            return;
        }
        // Matches are collected first and updated in a second pass, so listObj is not walked while
        // images are being changed.
        List<TemImageElement> temImageElementList = new ArrayList<>();
        for (TemNode temNode : listObj) {
            if (temNode instanceof TemImageElement) {
                TemImageElement temImageElement = (TemImageElement) temNode;
                if (temImageElement.imageElementRes.share_photo == sharePhone) {
                    temImageElementList.add(temImageElement);
                }
            }
        }
        for (TemImageElement temImageElement : temImageElementList) {
            // The source element is excluded by identity so it is not reset with its own path.
            if (temImageElement != currentImageElement) {
                temImageElement.setImage(currentImageElement.getImagePath(), false, temImageElement.isPostInvalidateEnable(), true);
            }
        }
    }

}
