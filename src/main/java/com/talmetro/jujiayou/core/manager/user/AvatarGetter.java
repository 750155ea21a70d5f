/*
 * Resolves avatar paths for user ids. The signed-in user's avatar comes straight from UserManager,
 * and other ids are looked up in an LRU cache. On a cache miss, one AvatarRequester post is sent
 * per uid. Callers that ask for a uid whose request is already in flight are queued in
 * requesterMap, and every queued caller is told the result when that one request returns.
 */
package com.talmetro.jujiayou.core.manager.user;

import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;

import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.requester.AvatarRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 为其他用户获取头像工具
 */
public class AvatarGetter {
    /**
     * Maps uid to avatar path and holds at most 200 entries, because LruCache counts each entry as
     * 1 unless sizeOf is overridden.
     */
    private LruCache<Integer,String> pathCache = new LruCache<>(200);
    /**
     * Pending listeners for each uid. A key is present only while a request for that uid is
     * outstanding.
     */
    private Map<Integer,List<AvatarGetterListener>> requesterMap = new HashMap<>();

    @Nullable
    public String getAvatarPathFromCache(int uid){
        return pathCache.get(uid);
    }

    public void putAvatarPathToCache(int uid,String path){
        pathCache.put(uid,path);
    }

    public void clearCache(){
        pathCache.evictAll();
    }


    public void getAvatarPath(int uid, AvatarGetter.AvatarGetterListener avatarGetterListener){
        UserManager userManager = MyApplication.getInstance().getManager(UserManager.class);
        // The current user's avatar is read from UserManager and is never put into pathCache.
        if(uid == userManager.getUid()){
            avatarGetterListener.onAvatarGetFinish(uid,true,userManager.getUserWithoutClone().getHeadUrl());
            return;
        }
        String path = getAvatarPathFromCache(uid);
        if(path != null){
            avatarGetterListener.onAvatarGetFinish(uid,true,path);
            return;
        }
        List<AvatarGetterListener> listeners = requesterMap.get(uid);
        // A request for this uid is already pending, so this listener joins its list instead of
        // sending another post.
        if(listeners != null){
            listeners.add(avatarGetterListener);
        }else{
            listeners = new ArrayList<AvatarGetterListener>();
            listeners.add(avatarGetterListener);
            requesterMap.put(uid,listeners);
            AvatarRequester requester = new AvatarRequester(new OnResultListener<String>() {
                @Override
                public void onResult(int result, String msg, String avatarPath) {
                    // Only result code 1 counts as success. On any other code the listeners are
                    // still called, with isSuccess false and whatever path came back.
                    boolean isSuccess = result == 1;
                    if(isSuccess){
                        putAvatarPathToCache(uid,avatarPath);
                    }
                    // The entry is removed before the listeners are notified, so a later call for
                    // this uid that misses the cache starts a fresh request.
                    List<AvatarGetterListener> listenerList = requesterMap.remove(uid);
                    if(listenerList != null){
                        for (AvatarGetterListener listener : listenerList) {
                            listener.onAvatarGetFinish(uid,isSuccess,avatarPath);
                        }
                    }
                }
            });
            requester.uid = uid;
            requester.doPost();
        }
    }


    public interface AvatarGetterListener{
        void onAvatarGetFinish(int uid,boolean isSuccess,String path);
    }
}
