/*
 * Caches the contact material JSON in a local database row whose id is contact, and fetches it
 * from the server when that row is missing. getOrginContact reads the cached row, or else calls
 * downDefaultContacts. That method downloads the material, loads each contact icon into
 * DataImageResource, stores the data field and reports through PhotoEditListener. One shared
 * instance is exposed through the holder idiom.
 */
package com.ixsatix.module.ttxs.photoedit.url;

import android.graphics.Bitmap;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.imageloader.LoadCallback;
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper;
import com.ixsatix.module.ttxs.photoedit.api.MattingRepository;
import com.ixsatix.module.ttxs.photoedit.beans.BorderJsonStorage;
import com.ixsatix.module.ttxs.photoedit.callback.PhotoEditListener;
import com.google.gson.JsonSyntaxException;
import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.modle.Contacts;
import com.evrinia.daydaytobusiness.modle.datamodle.DataImageResource;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class ContactRepository {
    /**
     * The JVM creates the holder's instance lazily on the first getInstance call, and class
     * initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        private static ContactRepository INSTANCE = new ContactRepository();
    }

    public static ContactRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ContactRepository() {

    }

    /**
     * 获取联系方式Json数据
     */
    public String getContactsJson () {
        // Returns null when no contact row is stored yet.
        BorderJsonStorage storage = DbHelper.findFirst2(IxsatixApplication.getContext(), BorderJsonStorage.class,
                WhereBuilder.b("id", "=", "contact"));
        return storage == null ? null: storage.data_gson;
    }

    /**
     * Downloads only when nothing is cached. The listener is null, so no result is reported.
     */
    public void loadContacts () {
        getOrginContact(null);
    }

    public void downDefaultContacts(final PhotoEditListener listener) {

        // On request failure, only onComplete is called: no result is passed and nothing is
        // cached.
        MattingRepository.getInstance().getCommonMaterial("contact").subscribe(new ApiObserver<String>() {

            @Override
            public void onFailure(ApiException e) {
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onSuccess(final String result) {
                // Starts as the empty string. If the response is not valid JSON or has no string
                // data field, the exception is printed and the code goes on with empty
                // contactsJson.
                String contactsJson = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    contactsJson = jsonObject.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                List<Contacts> list = DefaultJsonHelper.getInstance().parseList(contactsJson, Contacts.class);
                // Each contact with a non-empty icon URL has its bitmap loaded and saved as an
                // image resource keyed by that URL. Load errors are ignored.
                for (Contacts data : list) {
                    if (StringUtils.isNotEmpty(data.icon)) {
                        final String icon =  data.icon;
                        ImageLoader.getInstance().load(icon, new LoadCallback<Bitmap>() {
                            @Override
                            public void onSuccess(Bitmap bitmap, boolean b) {
                                DataImageResource.getInstance(icon, bitmap).save(IxsatixApplication.getContext());
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
                    }
                }

                // The row is saved or updated with a timestamp only when the JSON is non-empty. An
                // empty response leaves no row, so the next getOrginContact downloads again. The
                // listener still receives the string in either case.
                if (!StringUtils.isEmpty(contactsJson)) {
                    BorderJsonStorage bjson = new BorderJsonStorage();
                    bjson.id = "contact";
                    bjson.data_gson = contactsJson;
                    bjson.timestamp = System.currentTimeMillis();
                    DbHelper.saveOrUpdate2(IxsatixApplication.getContext(), bjson);
                }
                if (listener != null) {
                    listener.onCompleteWithResult(contactsJson);
                }

            }
        });
    }

    /**
     * Any cached row is returned as it is, with no network request. Only a missing row triggers
     * downDefaultContacts, which also reports to the same listener.
     */
    public void getOrginContact(final PhotoEditListener listener) {
        BorderJsonStorage bjson = DbHelper.findFirst2(IxsatixApplication.getContext(), BorderJsonStorage.class,
                WhereBuilder.b("id", "=", "contact"));
        if (bjson != null) {
            if (listener != null) listener.onCompleteWithResult(bjson.data_gson);
        } else {
            downDefaultContacts(listener);
        }

    }

}
