/*
 * Declares operations on a user's record and favorites lists of UserRecordList items: opening
 * them, adding an entry, deleting one by id, and fetching the list one page at a time.
 */
package com.ixsatix.shadowinterface.ark.history;

import android.app.Activity;
import android.content.Context;

import com.ixsatix.shadowinterface.listener.GDDataCallback;

import java.util.ArrayList;
import java.util.List;

public interface HistoryBridge {
    void openUserRecordActivity(Context activity,boolean isTemplateAct,ArrayList<UserRecordList> userFavoritesInfoArrayList);

    void openFavoriteItem(Activity activity, UserRecordList userRecordItem);

    void deleteFavorite(long favoriteId);

    void addFavorite(UserRecordList favoritesInfo);

    /**
     * The method is void, so each page of results must be delivered through the callback.
     */
    void getFavoritesList(int page, GDDataCallback<List<UserRecordList>> callback);
}
