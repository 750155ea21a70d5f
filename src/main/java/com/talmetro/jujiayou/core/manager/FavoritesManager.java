/*
 * Sends requests to add or remove a house from the user's favorites and reports the outcome to the
 * caller's callback. When the server returns result 1, every registered OnFavoritesChangeListener
 * is notified first, then the caller's callback runs. Listeners live in one list shared by both
 * request paths, registered and unregistered through the add/remove listener methods. Each
 * notification loop walks a copy of that list.
 */
package com.talmetro.jujiayou.core.manager;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.BaseManager;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.requester.me.favorites.AddFavoritesRequester;
import com.talmetro.jujiayou.core.http.requester.me.favorites.RemoveFavoritesRequester;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:收藏管理
 */
public class FavoritesManager extends BaseManager {

    @Override
    public void onManagerCreate(MyApplication application) {
    }

    public interface OnFavoritesChangeListener {
        /**
         * Carries no house id, so listeners learn only that some house was added.
         */
        void onAddFavorites();

        /**
         * Receives the same houseId that was passed to removeFavorites.
         */
        void onRemoveFavorites(String houseId);
    }

    /**
     * Shared by both request callbacks. Duplicates are not checked, so a listener added twice is
     * notified twice per change.
     */
    private List<OnFavoritesChangeListener> onFavoritesChangeListeners = new ArrayList<>();

    /**
     * 添加房屋 收藏
     *
     * @param houseId
     * @param onResultListener
     */
    public void addFavorites(@NonNull String houseId, @NonNull final OnResultListener<Void> onResultListener) {
        new AddFavoritesRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(int result, String msg, Void aVoid) {

                if (1 == result) {
                    // Snapshot of the listeners, so a listener that unregisters itself inside the
                    // callback does not disturb the loop.
                    List<OnFavoritesChangeListener> listeners = new ArrayList<>(onFavoritesChangeListeners);
                    for (OnFavoritesChangeListener listener : listeners) {
                        listener.onAddFavorites();
                    }
                }
                // Runs for every result, success or not, and only after the listeners have been
                // notified.
                onResultListener.onResult(result, msg, aVoid);
            }
        }, houseId).doPost(500);
    }

    /**
     * 删除 房屋收藏
     *
     * @param houseId
     * @param onResultListener
     */
    public void removeFavorites(@NonNull final String houseId, @NonNull final OnResultListener<Void> onResultListener) {
        new RemoveFavoritesRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(int result, String msg, Void aVoid) {

                if (1 == result) {
                    List<OnFavoritesChangeListener> listeners = new ArrayList<>(onFavoritesChangeListeners);
                    for (OnFavoritesChangeListener listener : listeners) {
                        // houseId is final in the signature so this anonymous callback can capture
                        // it.
                        listener.onRemoveFavorites(houseId);
                    }
                }
                onResultListener.onResult(result, msg, aVoid);
            }
        }, houseId).doPost(500);
    }


    /**
     * No null or duplicate check. A null entry would fail on the next successful request.
     */
    public void addOnFavoritesChangeListener(OnFavoritesChangeListener onFavoritesChangeListener) {
        onFavoritesChangeListeners.add(onFavoritesChangeListener);
    }

    public void removeOnFavoritesChangeListener(OnFavoritesChangeListener orderChangeListener) {
        onFavoritesChangeListeners.remove(orderChangeListener);
    }

}
