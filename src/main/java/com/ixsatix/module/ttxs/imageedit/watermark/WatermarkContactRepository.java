/*
 * Stores the user's watermark contact entries as one JSON string in a single DataJsonStorage row
 * whose id is "sticker_contacts". mergeContacts reads the text and icon of each watermark group,
 * then reconciles them with the stored list by position: stored entries only have their check
 * state changed, and new entries are appended only past the stored length. mergeContacts does not
 * write anything back. Saving happens in moveCheckedFirst, which moves checked entries to the
 * front and then overwrites the row.
 */
package com.ixsatix.module.ttxs.imageedit.watermark;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.json.JsonUtils;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkContact;
import com.ixsatix.painter.editor.model.watermark.WatermarkSvgElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkTextElementModel;
import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.modle.datamodle.DataJsonStorage;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 联系方式图标本地缓存
 */
public class WatermarkContactRepository {

    /**
     * Returns an empty list when there is no row, when the stored text is empty or the literal
     * "null", or when parsing yields null, so callers never receive null.
     */
    private List<WatermarkContact> loadContacts() {
        DataJsonStorage dataJson = DbHelper.findFirst(IxsatixApplication.getContext(), DataJsonStorage.class, WhereBuilder.b("id", "=", "sticker_contacts"));
        List<WatermarkContact> contacts;
        if (dataJson != null && StringUtils.isNotEmpty(dataJson.data_gson) && !"null".equals(dataJson.data_gson)) {
            contacts = JsonUtils.getInstance().parseList(dataJson.data_gson, WatermarkContact.class);
            return contacts == null ? new ArrayList<>() : contacts;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * saveOrUpdate on the fixed id replaces the single stored row rather than adding rows, and the
     * timestamp is refreshed on each save.
     */
    private void saveContacts(List<WatermarkContact> contacts) {
        String gson = JsonUtils.getInstance().toJson(contacts);
        DataJsonStorage entity = new DataJsonStorage();
        DataJsonStorage mDataJsonStorage = entity;
        mDataJsonStorage.id = "sticker_contacts";
        mDataJsonStorage.data_gson = gson;
        mDataJsonStorage.timestamp = System.currentTimeMillis();
        DbHelper.saveOrUpdate(IxsatixApplication.getContext(), entity);
    }

    /**
     * 图标合并策略
     * 有图标就默认勾选，没有图标就补在后面就行了。
     */
    public List<WatermarkContact> mergeContacts(List<GroupElementModel> groupElements) {
        // Groups without a text element are skipped, so the count below only includes groups that
        // carry text.
        List<WatermarkContact> newContacts = new ArrayList<>();
        for (GroupElementModel group : groupElements) {
            WatermarkSvgElementModel iconElement = com.ixsatix.painter.editor.model.watermark.WatermarkHelper.findIconElement(group);
            String type
                    = iconElement != null ? iconElement.getIconType() : "word1";
            WatermarkTextElementModel watermarkText = com.ixsatix.painter.editor.model.watermark.WatermarkHelper.findTextElement(group);
            if (watermarkText != null) {
                WatermarkContact watermarkContact = new WatermarkContact();
                watermarkContact.isCheck = true;
                watermarkContact.placeholdertext = watermarkText.getContent();
                watermarkContact.placeholder = watermarkText.getPlaceholder();
                watermarkContact.type = type;
                newContacts.add(watermarkContact);
            }
        }

        // add is the number of text-bearing groups in the current watermark; origin is the number
        // of stored entries.
        int add = newContacts.size();
        List<WatermarkContact> localContacts = loadContacts();
        int origin = localContacts.size();
        for (int i = 0; i < origin; i++) {
            WatermarkContact watermarkContact = localContacts.get(i);
            // The first add stored entries are checked and the rest are unchecked. For example,
            // with add 3 and origin 5, indices 0 to 2 become checked and 3 to 4 become unchecked.
            // Stored text and type are kept as they were.
            boolean isCheck = i <= add - 1;
            watermarkContact.isCheck = isCheck;
        }

        // Runs only when add is greater than origin. With add 5 and origin 3, it appends
        // newContacts[3] and newContacts[4]. The appended entries were created with isCheck true.
        for (int i = 0; i < add - origin; i++) {
            localContacts.add(newContacts.get(origin + i));
        }
        return localContacts;
    }

    /**
     * 置顶选中项目并保存
     */
    public void moveCheckedFirst(List<WatermarkContact> localContact) {
        // Mutates the caller's list in place, and checked entries keep their relative order.
        // Removing through the iterator avoids a ConcurrentModificationException during the loop.
        List<WatermarkContact> checkedContacts = new ArrayList<>();
        Iterator<WatermarkContact> iterator = localContact.iterator();
        while (iterator.hasNext()) {
            WatermarkContact contact = iterator.next();
            if (contact.isCheck) {
                checkedContacts.add(contact);
                iterator.remove();
            }
        }
        localContact.addAll(0, checkedContacts);
        saveContacts(localContact);
    }
}
