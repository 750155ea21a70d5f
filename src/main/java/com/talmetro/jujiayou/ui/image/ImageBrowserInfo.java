/*
 * Serializable pair of an image's remote URL and its local file path, the form in which images
 * reach the browser through intent extras. One factory builds an entry from a URL, taking the path
 * from that URL's image cache file; another builds it from a local path alone. The list versions
 * map each element in order.
 */
package com.talmetro.jujiayou.ui.image;

import android.support.annotation.NonNull;

import com.talmetro.jujiayou.core.PathConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageBrowserInfo implements Serializable {

    @NonNull
    public String url = "";
    @NonNull
    public String filePath = "";

    public static ImageBrowserInfo createFromUrl(String url) {
        ImageBrowserInfo info = new ImageBrowserInfo();
        info.url = url;
        info.filePath = PathConfig.createImageCacheFile(url).getAbsolutePath();
        return info;
    }

    public static ImageBrowserInfo createFromPath(String path) {
        ImageBrowserInfo info = new ImageBrowserInfo();
        // The URL stays empty, so only the local file describes the image.
        info.url = "";
        info.filePath = path;
        return info;
    }

    public static ArrayList<ImageBrowserInfo> createFromPathList(List<String> pathList) {
        ArrayList<ImageBrowserInfo> list = new ArrayList<ImageBrowserInfo>();
        for (String path:pathList) {
            list.add(ImageBrowserInfo.createFromPath(path));
        }
        return list;
    }

    public static ArrayList<ImageBrowserInfo> createFromUrlList(List<String> urlList) {
        ArrayList<ImageBrowserInfo> list = new ArrayList<ImageBrowserInfo>();
        for (String url:urlList) {
            list.add(ImageBrowserInfo.createFromUrl(url));
        }
        return list;
    }

}
