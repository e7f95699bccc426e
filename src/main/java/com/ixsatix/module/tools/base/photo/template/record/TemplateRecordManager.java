/*
 * Saves, loads and deletes photo-template edit records, each kept as a directory under AppConfig's
 * templateRecordCacheDir that holds a JSON file named "template_info" and an "image/" folder of
 * copied photos. saveRecord builds a TemRecordResource and hands it to persistRecord, which first
 * updates two preference keys marking the record as in progress or not, then copies each layout's
 * images into the folder and writes the JSON with JsonSerializer. loadRecord reads that file back
 * through parseRecord, a hand-written JSON walk that fills the same model field by field. All
 * members are static; the directory layout and the two preference keys are the only shared state.
 */
package com.ixsatix.module.tools.base.photo.template.record;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.HashUtils;
import com.evrinia.component.utils.data.JsonSerializer;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.module.tools.base.R;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.evrinia.daydaytobusiness.modle.ImageRecord;
import com.evrinia.daydaytobusiness.modle.TemRecordResource;
import com.evrinia.daydaytobusiness.modle.TemplateDetailsResource;
import com.evrinia.daydaytobusiness.modle.TextRecord;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.evrinia.daydaytobusiness.util.PreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless helper; every method is static, and records are linked only by their id, which names
 * the record directory.
 */
public class TemplateRecordManager {

    /**
     * Produces ids such as "template-" followed by a random UUID string, used as the record
     * directory name.
     */
    public static String newTemplateRecordId() {
        return newRecordId("template");
    }

    /**
     * The result is the prefix, a dash, and the 36-character string form of a random UUID; for
     * example, "template" gives "template-" plus 36 characters, 45 in total.
     */
    public static String newRecordId(String prefix) {
        return prefix + "-" + UUID.randomUUID().toString();
    }

    /**
     * Builds a fresh record from the caller's layouts and info and persists it at once. The
     * layouts list is stored by reference, so the image path rewriting done during persistence
     * changes the caller's ImageRecord objects too.
     */
    public static void saveRecord(String recordId, long created, boolean unUpload, List<TemRecordResource.Layout> layouts, TemRecordResource.Info info) {
        TemRecordResource recordResource = new TemRecordResource();
        recordResource.rid = recordId;
        // A zero created time marks a record saved for the first time, so it takes the current
        // time; a non-zero value keeps the original creation time across later saves.
        if (created == 0) {
            recordResource.created = System.currentTimeMillis();
        } else {
            recordResource.created = created;
        }
        // The modified time is refreshed on every save, whatever was passed in.
        recordResource.modified = System.currentTimeMillis();
        // The unUpload flag becomes editState, which decides in persistRecord whether this id is
        // remembered as the record currently being edited.
        recordResource.editState = unUpload;
        recordResource.content.layouts = layouts;
        recordResource.content.info = info;
        // Persisting also updates preferences and copies images, so saveRecord does file I/O on
        // the calling thread.
        persistRecord(recordResource);
    }

    /**
     * Returns null when the id is null, when no template_info file exists, or when reading or
     * parsing fails.
     */
    @Nullable
    public static TemRecordResource getRecord(String recordId) {
        return loadRecord(recordId);
    }

    /**
     * Stores the record id together with the current user id, so the two preference values are
     * written as a pair and cleared as a pair by clearEditingRecord.
     */
    private static void saveEditingRecordId(String recordId) {
        PreferenceUtils.putString(IxsatixApplication.getContext(), "record_tem_uuid", recordId);
        saveEditingUserId();
    }

    private static void saveEditingUserId() {
        // The user id comes from the user bridge of ShadowManager at save time.
        PreferenceUtils.putInt(IxsatixApplication.getContext(), "record_editing_user_id", ShadowManager.getUserBridge().getUserId());
    }

    /**
     * The record directory is <templateRecordCacheDir><rid>/, holding the JSON file
     * "template_info" and the image folder "image/"; getRecordDir and replaceRecordImage build the
     * same paths.
     */
    private static void persistRecord(TemRecordResource tem) {
        String dir = AppConfig.getInstance().templateRecordCacheDir + tem.rid + "/";
        String infoFile = dir + "template_info";
        String imageDir = dir + "image/";
        // Preferences are updated before any file is written, so the editing marker changes even
        // when the copy or write below fails.
        if (tem.editState) {
            saveEditingRecordId(tem.rid);
        } else {
            clearEditingRecord();
        }
        try {
            // Images are copied before the JSON is written because copying rewrites each
            // originImagePath to a bare file name, and the JSON must hold those names.
            copyRecordImages(tem.content.layouts, imageDir);
            writeRecordFile(tem, infoFile);
        } catch (IOException e) {
            e.printStackTrace();

            ToastUtils.show(R.string.tool_record_save_failed);
        }

    }

    // Copies each image into the record's image directory and stores only the file name
    private static void copyRecordImages(List<TemRecordResource.Layout> layouts, String tempImageDir) {
        // Creates the image folder and any missing parents before files are copied into it.
        new File(tempImageDir).mkdirs();
        for (TemRecordResource.Layout layout : layouts) {
            for (ImageRecord image : layout.images) {
                // Images with a null originImagePath are left as they are and get no local copy.
                if (image.originImagePath != null) {
                    // A path already inside this record's image folder needs no copy; it is cut
                    // back to the bare name. For example, "<dir>image/123" becomes "123".
                    // String.replace removes every occurrence of the folder string, not only a
                    // leading one.
                    if (image.originImagePath.startsWith(tempImageDir)) {
                        image.originImagePath = image.originImagePath.replace(tempImageDir, "");
                        continue;
                    }
                    // The copy's name is computed from the source path with md5Decimal, so the
                    // same source path maps to the same file name on each save, and
                    // replaceRecordImage can find the file again from that path.
                    String destFileName = HashUtils.md5Decimal(image.originImagePath);
                    File tempCopyFile = new File(tempImageDir + destFileName);
                    // An existing file with that name is kept and not copied over, so a second
                    // save of the same source path does no copying.
                    if (!tempCopyFile.exists()) {
                        FileUtils.copyFileByPath(image.originImagePath, tempImageDir + destFileName);
                    }
                    // From here on the record stores only the name relative to the image folder,
                    // not the original location.
                    image.originImagePath = destFileName;
                }
            }
        }
    }

    /**
     * Swaps one photo inside an existing record's image folder without touching the JSON file or
     * preferences. The old file is located by applying md5Decimal to oldPhotoPath, the same naming
     * copyRecordImages uses. A null or empty old or new path skips that half, so the method can
     * also only delete or only add.
     */
    public static void replaceRecordImage(String recordId, String newPhotoPath, String oldPhotoPath) {
        String dir = AppConfig.getInstance().templateRecordCacheDir + recordId + "/";
        String imageDir = dir + "image/";
        if (StringUtils.isNotEmpty(oldPhotoPath)) {
            String oldFileName = HashUtils.md5Decimal(oldPhotoPath);
            File oldFile = new File(imageDir + oldFileName);
            // deleteRecursively is used on a single file here; the old copy is removed before the
            // new one is written.
            FileUtils.deleteRecursively(oldFile);
        }
        if (StringUtils.isNotEmpty(newPhotoPath)) {
            String destFileName = HashUtils.md5Decimal(newPhotoPath);
            // Unlike copyRecordImages, this copies without checking whether the target already
            // exists.
            FileUtils.copyFileByPath(newPhotoPath, imageDir + destFileName);
        }
    }

    /**
     * Resets both editing preferences: the user id to 0 and the record id to null. persistRecord
     * calls this whenever a record is saved with editState false.
     */
    public static void clearEditingRecord() {
        PreferenceUtils.putInt(IxsatixApplication.getContext(), "record_editing_user_id", 0);
        PreferenceUtils.putString(IxsatixApplication.getContext(), "record_tem_uuid", null);
    }

    /**
     * Serialises the whole record with JsonSerializer and writes it as UTF-8, replacing any
     * earlier content. parseRecord reads the result by key, so the JSON names of the model fields
     * must match the keys it looks for, such as "rid", "content", "layouts" and "info".
     */
    public static void writeRecordFile(TemRecordResource tem, String filePath) throws IOException {
        File recordFile = new File(filePath);
        // When the file is new, its parent directories and the empty file are created first, so
        // the write has a target.
        if (!recordFile.exists()) {
            recordFile.getParentFile().mkdirs();
            recordFile.createNewFile();
        }
        FileUtils.writeString(recordFile, JsonSerializer.getInstance().toJson(tem), "utf-8");
    }

    /**
     * Null or empty ids are ignored. The directory's existence is checked on the calling thread,
     * while the recursive delete runs later on the shared TaskExecutor under the name
     * "deleteRecord" in the "record-manager" group. The method therefore returns before the files
     * are gone.
     */
    public static void deleteRecord(String recordId) {
        if (StringUtils.isEmpty(recordId)) {
            return;
        }

        String dir = getRecordDir(recordId);
        File tempDir = new File(dir);
        if (tempDir.exists()) {
            TaskExecutor executor = TaskExecutor.getInstance();
            // The anonymous Runnable captures recordId, which Java allows because the parameter is
            // never reassigned.
            executor.execute("deleteRecord", "record-manager", new Runnable() {
                @Override
                public void run() {
                    deleteRecordNow(recordId);
                }
            });
        }
    }

    /**
     * Package-private synchronous form of the delete, which runs on the caller's thread with no
     * empty-id check.
     */
    static void deleteRecordNow(String recordId) {
        deleteRecordDir(recordId);
    }

    private static void deleteRecordDir(String recordId) {
        String dir = getRecordDir(recordId);
        File tempDir = new File(dir);
        // A missing directory is skipped, so deleting twice is harmless.
        if (tempDir.exists()) {
            FileUtils.deleteRecursively(tempDir);
        }
    }

    /**
     * The trailing slash lets callers append "template_info" or "image/" directly.
     */
    private static String getRecordDir(String recordId) {
        return AppConfig.getInstance().templateRecordCacheDir + recordId + "/";
    }

    /**
     * Returns null for a null id or a missing file. An I/O or JSON error is printed and also gives
     * null, because recordBean is assigned only after parseRecord returns, so no half-filled
     * record escapes.
     */
    public static TemRecordResource loadRecord(String recordId) {
        if (recordId == null) {
            return null;
        }

        String dir = getRecordDir(recordId);
        File recordFile = new File(dir + "template_info");
        TemRecordResource recordBean = null;
        if (recordFile.exists()) {
            try {
                // The whole file is read into one string before parsing.
                String json = FileUtils.readString(recordFile);
                recordBean = parseRecord(json);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return recordBean;
    }

    /**
     * Builds the record by hand from the JSON text. Every key is optional: an absent key leaves
     * the model field at the value TemRecordResource gives it, while a present key of the wrong
     * type makes the org.json getter throw JSONException. The tree has two parts under "content":
     * "layouts", the user's photo and text edits per page, and "info", the template description
     * with its "global" settings and "layout" array of fixed, image and text elements.
     */
    public static TemRecordResource parseRecord(String json) throws JSONException {
        // An input that is not a JSON object, an empty string for example, throws JSONException
        // here before any field is set.
        JSONObject tempRoot = new JSONObject(json);
        TemRecordResource recordBean = new TemRecordResource();

        if (tempRoot.has("created")) {
            recordBean.created = tempRoot.getLong("created");
        }

        if (tempRoot.has("modified")) {
            recordBean.modified = tempRoot.getLong("modified");
        }

        if (tempRoot.has("editState")) {
            recordBean.editState = tempRoot.getBoolean("editState");
        }

        if (tempRoot.has("rid")) {
            recordBean.rid = tempRoot.getString("rid");
        }

        // Without "content", the record keeps only the top-level fields, and its layouts and info
        // stay at their defaults.
        if (tempRoot.has("content")) {
            JSONObject content = tempRoot.getJSONObject("content");
            if (content.has("layouts")) {
                JSONArray layouts = content.getJSONArray("layouts");
                // Layouts are appended in array order, so index i in the file stays index i in
                // content.layouts.
                for (int i = 0; i < layouts.length(); i++) {
                    TemRecordResource.Layout layout = new TemRecordResource.Layout();
                    JSONObject layoutRecord = layouts.getJSONObject(i);
                    if (layoutRecord.has("images")) {
                        JSONArray images = layoutRecord.getJSONArray("images");
                        for (int j = 0; j < images.length(); j++) {
                            JSONObject imageRecord = images.getJSONObject(j);
                            ImageRecord image = new ImageRecord();

                            // As written by persistRecord, this is a bare file name relative to
                            // the record's "image/" folder, not a full path.
                            if (imageRecord.has("originImagePath")) {
                                image.originImagePath = imageRecord.getString("originImagePath");
                            }

                            if (imageRecord.has("originImageURL")) {
                                image.originImageURL = imageRecord.getString("originImageURL");
                            }

                            // originWidth is read with getInt, which drops any fraction, while the
                            // size, centre and angle values after it go through getDouble with a
                            // float cast; 12.7 is read as 12 here but as 12.7f for originHeight.
                            if (imageRecord.has("originWidth")) {
                                image.originWidth = imageRecord.getInt("originWidth");
                            }

                            if (imageRecord.has("originHeight")) {
                                image.originHeight = (float) imageRecord.getDouble("originHeight");
                            }

                            if (imageRecord.has("targetWidth")) {
                                image.targetWidth = (float) imageRecord.getDouble("targetWidth");
                            }

                            if (imageRecord.has("targetHeight")) {
                                image.targetHeight = (float) imageRecord.getDouble("targetHeight");
                            }

                            if (imageRecord.has("targetCenterX")) {
                                image.targetCenterX = (float) imageRecord.getDouble("targetCenterX");
                            }

                            if (imageRecord.has("targetCenterY")) {
                                image.targetCenterY = (float) imageRecord.getDouble("targetCenterY");
                            }

                            if (imageRecord.has("targetAngle")) {
                                image.targetAngle = (float) imageRecord.getDouble("targetAngle");
                            }

                            if (imageRecord.has("sharePhoto")) {
                                image.sharePhoto = imageRecord.getInt("sharePhoto");
                            }

                            if (imageRecord.has("matrixValues")) {
                                image.matrixValues = imageRecord.getString("matrixValues");
                            }

                            // Images are appended in file order, so their positions match the
                            // order in which copyRecordImages saw them.
                            layout.images.add(image);
                        }
                    }
                    // Text edits are parsed into TextRecord objects; the local variable keeps the
                    // name imageRecord but holds a TextRecord.
                    if (layoutRecord.has("texts")) {
                        JSONArray texts = layoutRecord.getJSONArray("texts");
                        for (int j = 0; j < texts.length(); j++) {
                            TextRecord imageRecord = new TextRecord();
                            JSONObject textRecord = texts.getJSONObject(j);

                            if (textRecord.has("category")) {
                                imageRecord.category = textRecord.getString("category");
                            }

                            if (textRecord.has("inputValue")) {
                                imageRecord.inputValue = textRecord.getString("inputValue");
                            }

                            if (textRecord.has("fontName")) {
                                imageRecord.fontName = textRecord.getString("fontName");
                            }

                            if (textRecord.has("fontColor")) {
                                imageRecord.fontColor = textRecord.getString("fontColor");
                            }

                            // lineHeight is read as a string, as are all the other text settings
                            // here, so any number format is kept as written.
                            if (textRecord.has("lineHeight")) {
                                imageRecord.lineHeight = textRecord.getString("lineHeight");
                            }

                            if (textRecord.has("textAlign")) {
                                imageRecord.textAlign = textRecord.getString("textAlign");
                            }

                            layout.texts.add(imageRecord);
                        }
                    }
                    // The layout is added even when it has neither "images" nor "texts", so empty
                    // pages keep their place.
                    recordBean.content.layouts.add(layout);
                }
            }

            // The info block fills the existing content.info object in place rather than replacing
            // it; type, material_id and modified_at are read as ints.
            if (content.has("info")) {
                JSONObject record = content.getJSONObject("info");
                if (record.has("type")) {
                    recordBean.content.info.type = record.getInt("type");
                }

                if (record.has("material_id")) {
                    recordBean.content.info.material_id = record.getInt("material_id");
                }

                if (record.has("modified_at")) {
                    recordBean.content.info.modified_at = record.getInt("modified_at");
                }

                // Inside info, a second "content" object holds the template body: a "version"
                // string, a "global" object and a "layout" array.
                if (record.has("content")) {
                    JSONObject info = record.getJSONObject("content");
                    if (info.has("version")) {
                        recordBean.content.info.content.version = info.getString("version");
                    }

                    // The global keys use hyphens, as in "background-image", while the model
                    // fields use underscores; each key is mapped by hand.
                    if (info.has("global")) {
                        JSONObject global = info.getJSONObject("global");
                        if (global.has("scale")) {
                            recordBean.content.info.content.global.scale = global.getString("scale");
                        }
                        if (global.has("width")) {
                            recordBean.content.info.content.global.width = global.getInt("width");
                        }
                        if (global.has("height")) {
                            recordBean.content.info.content.global.height = global.getInt("height");
                        }
                        if (global.has("background-image")) {
                            recordBean.content.info.content.global.background_image = global.getString("background-image");
                        }
                        if (global.has("background-color")) {
                            recordBean.content.info.content.global.background_color = global.getString("background-color");
                        }
                        if (global.has("effect-image")) {
                            recordBean.content.info.content.global.effect_image = global.getString("effect-image");
                        }
                    }

                    // Template pages are read from the singular key "layout", unlike the user's
                    // "layouts" above, and are appended to info.content.layout in file order.
                    if (info.has("layout")) {
                        JSONArray layouts = info.getJSONArray("layout");
                        for (int i = 0; i < layouts.length(); i++) {
                            JSONObject layoutRecord = layouts.getJSONObject(i);
                            TemplateDetailsResource.Layout layout = new TemplateDetailsResource.Layout();
                            if (layoutRecord.has("layout_id")) {
                                layout.layout_id = layoutRecord.getInt("layout_id");
                            }
                            if (layoutRecord.has("num")) {
                                layout.num = layoutRecord.getInt("num");
                            }
                            if (layoutRecord.has("effect-image")) {
                                layout.effect_image = layoutRecord.getString("effect-image");
                            }
                            if (layoutRecord.has("background-image")) {
                                layout.background_image = layoutRecord.getString("background-image");
                            }
                            if (layoutRecord.has("background-color")) {
                                layout.background_color = layoutRecord.getString("background-color");
                            }
                            if (layoutRecord.has("background-repeat")) {
                                layout.background_repeat = layoutRecord.getString("background-repeat");
                            }
                            if (layoutRecord.has("height")) {
                                layout.height = layoutRecord.getString("height");
                            }
                            // bAdded is the only boolean read at the page level; getBoolean throws
                            // JSONException if the value is neither a boolean nor the string
                            // "true" or "false".
                            if (layoutRecord.has("bAdded")) {
                                layout.bAdded = layoutRecord.getBoolean("bAdded");
                            }
                            // Fixed elements are read in file order. Each one collects its own
                            // fields, then its filter, transform and type, and is then added to
                            // the page.
                            if (layoutRecord.has("fixedelement")) {
                                JSONArray fixedelements = layoutRecord.getJSONArray("fixedelement");
                                for (int j = 0; j < fixedelements.length(); j++) {
                                    JSONObject fixedelementRecord = fixedelements.getJSONObject(j);
                                    TemplateDetailsResource.Fixedelement fixedelement = new TemplateDetailsResource.Fixedelement();
                                    if (fixedelementRecord.has("background-image")) {
                                        fixedelement.background_image = fixedelementRecord.getString("background-image");
                                    }
                                    if (fixedelementRecord.has("background-color")) {
                                        fixedelement.background_color = fixedelementRecord.getString("background-color");
                                    }
                                    // The category is checked only when an "is-logo" key exists.
                                    // For example, is-logo 0 with category "LOGO" ends as 1, while
                                    // an element without "is-logo" keeps the default whatever its
                                    // category.
                                    if (fixedelementRecord.has("is-logo")) {
                                        fixedelement.is_logo = fixedelementRecord.getInt("is-logo");
                                        if (fixedelementRecord.has("category")) {
                                            String category = fixedelementRecord.getString("category");
                                            // a "LOGO" category also marks the element as a logo
                                            if ("LOGO".equals(category)) {
                                                fixedelement.is_logo = 1;
                                            }
                                        }
                                    }

                                    if (fixedelementRecord.has("is-gif")) {
                                        fixedelement.is_gif = fixedelementRecord.getInt("is-gif");
                                    }
                                    if (fixedelementRecord.has("frame")) {
                                        fixedelement.frame = fixedelementRecord.getString("frame");
                                    }
                                    if (fixedelementRecord.has("z-index")) {
                                        fixedelement.z_index = fixedelementRecord.getInt("z-index");
                                    }
                                    // A filter holds up to four numbers, each read as a double and
                                    // cast to float; the same four keys are parsed again for image
                                    // and text elements.
                                    if (fixedelementRecord.has("filter")) {
                                        JSONObject filterRecord = fixedelementRecord.getJSONObject("filter");
                                        if (filterRecord.has("hueRotate")) {
                                            fixedelement.filter.hueRotate = (float) filterRecord.getDouble("hueRotate");
                                        }
                                        if (filterRecord.has("saturate")) {
                                            fixedelement.filter.saturate = (float) filterRecord.getDouble("saturate");
                                        }
                                        if (filterRecord.has("brightness")) {
                                            fixedelement.filter.brightness = (float) filterRecord.getDouble("brightness");
                                        }
                                        if (filterRecord.has("gaussianBlur")) {
                                            fixedelement.filter.gaussianBlur = (float) filterRecord.getDouble("gaussianBlur");
                                        }
                                    }

                                    // The two helpers take the common Element type, so one routine
                                    // serves fixed, image and text elements alike; the transform
                                    // is set before the type, though neither depends on the other.
                                    parseElementTransform(fixedelementRecord, fixedelement);
                                    parseElementType(fixedelementRecord, fixedelement);
                                    layout.fixedelement.add(fixedelement);
                                }
                            }

                            // Image elements are the slots where photos go; most of their styling
                            // values, such as border radius and width, are kept as strings.
                            if (layoutRecord.has("imageelement")) {
                                JSONArray imageelements = layoutRecord.getJSONArray("imageelement");
                                for (int j = 0; j < imageelements.length(); j++) {
                                    JSONObject imageelementRecord = imageelements.getJSONObject(j);
                                    TemplateDetailsResource.Imageelement imageelement = new TemplateDetailsResource.Imageelement();
                                    if (imageelementRecord.has("overlap-image")) {
                                        imageelement.overlap_image = imageelementRecord.getString("overlap-image");
                                    }
                                    if (imageelementRecord.has("border-radius")) {
                                        imageelement.border_radius = imageelementRecord.getString("border-radius");
                                    }
                                    if (imageelementRecord.has("border-width")) {
                                        imageelement.border_width = imageelementRecord.getString("border-width");
                                    }
                                    if (imageelementRecord.has("border-color")) {
                                        imageelement.border_color = imageelementRecord.getString("border-color");
                                    }
                                    // is-qrcode is read as a string, while specially-effect and
                                    // share-photo are read as ints.
                                    if (imageelementRecord.has("is-qrcode")) {
                                        imageelement.is_qrcode = imageelementRecord.getString("is-qrcode");
                                    }
                                    if (imageelementRecord.has("specially-effect")) {
                                        imageelement.specially_effect = imageelementRecord.getInt("specially-effect");
                                    }
                                    if (imageelementRecord.has("share-photo")) {
                                        imageelement.share_photo = imageelementRecord.getInt("share-photo");
                                    }
                                    if (imageelementRecord.has("filling-image")) {
                                        imageelement.filling_image = imageelementRecord.getString("filling-image");
                                    }
                                    if (imageelementRecord.has("frame")) {
                                        imageelement.frame = imageelementRecord.getString("frame");
                                    }
                                    if (imageelementRecord.has("z-index")) {
                                        imageelement.z_index = imageelementRecord.getInt("z-index");
                                    }
                                    // photoItemPath uses a camel-case key, unlike the hyphenated
                                    // keys around it.
                                    if (imageelementRecord.has("photoItemPath")) {
                                        imageelement.photoItemPath = imageelementRecord.getString("photoItemPath");
                                    }
                                    if (imageelementRecord.has("filter")) {
                                        JSONObject filterRecord = imageelementRecord.getJSONObject("filter");
                                        if (filterRecord.has("hueRotate")) {
                                            imageelement.filter.hueRotate = (float) filterRecord.getDouble("hueRotate");
                                        }
                                        if (filterRecord.has("saturate")) {
                                            imageelement.filter.saturate = (float) filterRecord.getDouble("saturate");
                                        }
                                        if (filterRecord.has("brightness")) {
                                            imageelement.filter.brightness = (float) filterRecord.getDouble("brightness");
                                        }
                                        if (filterRecord.has("gaussianBlur")) {
                                            imageelement.filter.gaussianBlur = (float) filterRecord.getDouble("gaussianBlur");
                                        }
                                    }
                                    parseElementTransform(imageelementRecord, imageelement);
                                    parseElementType(imageelementRecord, imageelement);
                                    layout.imageelement.add(imageelement);
                                }
                            }

                            // Text elements mix key styles: most are hyphenated, but "line_height"
                            // and "is_gif" use underscores and "kernSpacing" and "lineSpacing" use
                            // camel case. Fixed elements read "is-gif" with a hyphen instead, so
                            // the exact spelling of each key matters.
                            if (layoutRecord.has("textelement")) {
                                JSONArray textelements = layoutRecord.getJSONArray("textelement");
                                for (int j = 0; j < textelements.length(); j++) {
                                    JSONObject textelementRecord = textelements.getJSONObject(j);
                                    TemplateDetailsResource.Textelement textelement = new TemplateDetailsResource.Textelement();
                                    if (textelementRecord.has("content")) {
                                        textelement.content = textelementRecord.getString("content");
                                    }
                                    if (textelementRecord.has("category")) {
                                        textelement.category = textelementRecord.getString("category");
                                    }
                                    if (textelementRecord.has("font-color")) {
                                        textelement.font_color = textelementRecord.getString("font-color");
                                    }
                                    if (textelementRecord.has("font-name")) {
                                        textelement.font_name = textelementRecord.getString("font-name");
                                    }
                                    if (textelementRecord.has("font-size")) {
                                        textelement.font_size = textelementRecord.getString("font-size");
                                    }
                                    if (textelementRecord.has("writing-mode")) {
                                        textelement.writing_mode = textelementRecord.getString("writing-mode");
                                    }
                                    if (textelementRecord.has("text-align")) {
                                        textelement.text_align = textelementRecord.getString("text-align");
                                    }
                                    if (textelementRecord.has("vertical-align")) {
                                        textelement.vertical_align = textelementRecord.getString("vertical-align");
                                    }
                                    if (textelementRecord.has("shadow-color")) {
                                        textelement.shadow_color = textelementRecord.getString("shadow-color");
                                    }
                                    if (textelementRecord.has("shadow-offset")) {
                                        textelement.shadow_offset = textelementRecord.getString("shadow-offset");
                                    }
                                    if (textelementRecord.has("content-inset")) {
                                        textelement.content_inset = textelementRecord.getString("content-inset");
                                    }
                                    if (textelementRecord.has("background-color")) {
                                        textelement.background_color = textelementRecord.getString("background-color");
                                    }
                                    // auto-size is read as an int flag, while the other text
                                    // settings before it are strings.
                                    if (textelementRecord.has("auto-size")) {
                                        textelement.auto_size = textelementRecord.getInt("auto-size");
                                    }
                                    if (textelementRecord.has("sequence")) {
                                        textelement.sequence = textelementRecord.getString("sequence");
                                    }
                                    if (textelementRecord.has("kernSpacing")) {
                                        textelement.kernSpacing = textelementRecord.getString("kernSpacing");
                                    }
                                    if (textelementRecord.has("lineSpacing")) {
                                        textelement.lineSpacing = textelementRecord.getString("lineSpacing");
                                    }
                                    if (textelementRecord.has("line_height")) {
                                        textelement.line_height = textelementRecord.getString("line_height");
                                    }
                                    if (textelementRecord.has("is_gif")) {
                                        textelement.is_gif = textelementRecord.getInt("is_gif");
                                    }
                                    if (textelementRecord.has("frame")) {
                                        textelement.frame = textelementRecord.getString("frame");
                                    }
                                    if (textelementRecord.has("z-index")) {
                                        textelement.z_index = textelementRecord.getInt("z-index");
                                    }
                                    // angle is read with getInt, so a stored 12.5 becomes 12.
                                    if (textelementRecord.has("angle")) {
                                        textelement.angle = textelementRecord.getInt("angle");
                                    }
                                    // Each gif colour pairs a font colour string with a frame
                                    // count int; entries are appended in file order, so the
                                    // sequence of colours is kept.
                                    if (textelementRecord.has("gif-colors")) {
                                        JSONArray gif_colors = textelementRecord.getJSONArray("gif-colors");
                                        for (int k = 0; k < gif_colors.length(); k++) {
                                            JSONObject gif_colorRecord = gif_colors.getJSONObject(k);
                                            TemplateDetailsResource.GifColor gifColor = new TemplateDetailsResource.GifColor();
                                            if (gif_colorRecord.has("font-color")) {
                                                gifColor.font_color = gif_colorRecord.getString("font-color");
                                            }
                                            if (gif_colorRecord.has("frame-count")) {
                                                gifColor.frame_count = gif_colorRecord.getInt("frame-count");
                                            }
                                            textelement.gif_colors.add(gifColor);
                                        }
                                    }

                                    if (textelementRecord.has("filter")) {
                                        JSONObject filterRecord = textelementRecord.getJSONObject("filter");
                                        if (filterRecord.has("hueRotate")) {
                                            textelement.filter.hueRotate = (float) filterRecord.getDouble("hueRotate");
                                        }
                                        if (filterRecord.has("saturate")) {
                                            textelement.filter.saturate = (float) filterRecord.getDouble("saturate");
                                        }
                                        if (filterRecord.has("brightness")) {
                                            textelement.filter.brightness = (float) filterRecord.getDouble("brightness");
                                        }
                                        if (filterRecord.has("gaussianBlur")) {
                                            textelement.filter.gaussianBlur = (float) filterRecord.getDouble("gaussianBlur");
                                        }
                                    }
                                    parseElementTransform(textelementRecord, textelement);
                                    parseElementType(textelementRecord, textelement);
                                    layout.textelement.add(textelement);
                                }
                            }
                            // The page is added after all three element arrays are filled, even if
                            // none is present.
                            recordBean.content.info.content.layout.add(layout);
                        }
                    }
                }
            }
        }
        // Whatever parts were missing, the returned record is never null; only an exception stops
        // parsing.
        return recordBean;
    }

    /**
     * Copies the "type" string when present and leaves the element's existing value otherwise.
     */
    private static void parseElementType(JSONObject root, TemplateDetailsResource.Element element) throws JSONException {
        if (root.has("type")) {
            element.type = root.getString("type");
        }
    }

    /**
     * A new Transform is created only when a "transform" object exists; otherwise
     * element.transform keeps the value the element already had. Any of the six keys a, b, c, d,
     * tx and ty that is missing keeps the Transform default, and every one present is read as a
     * double and cast to float.
     */
    private static void parseElementTransform(JSONObject root, TemplateDetailsResource.Element element) throws JSONException {
        if (root.has("transform")) {
            JSONObject transformRecord = root.getJSONObject("transform");
            element.transform = new TemplateDetailsResource.Transform();
            if (transformRecord.has("a")) {
                element.transform.a = (float) transformRecord.getDouble("a");
            }
            if (transformRecord.has("b")) {
                element.transform.b = (float) transformRecord.getDouble("b");
            }
            if (transformRecord.has("c")) {
                element.transform.c = (float) transformRecord.getDouble("c");
            }
            if (transformRecord.has("d")) {
                element.transform.d = (float) transformRecord.getDouble("d");
            }
            if (transformRecord.has("tx")) {
                element.transform.tx = (float) transformRecord.getDouble("tx");
            }
            if (transformRecord.has("ty")) {
                element.transform.ty = (float) transformRecord.getDouble("ty");
            }
        }
    }
}
