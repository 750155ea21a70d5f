/*
 * Pairs picture paths with ids, and create builds these pairs from a list of paths and a
 * comma-separated id string. create leaves localPath empty.
 */
package com.talmetro.jujiayou.core.http.modol;

import java.util.ArrayList;
import java.util.List;

public class HousePicInfo {
    public int id = 0;
    public String path = "";
    public String localPath = "";

    /**
     * Returns true only for an id above 0, so a fresh instance with id 0 reports false.
     */
    public boolean isSuccess() {
        return id > 0;
    }

    public static List<HousePicInfo> create(List<String> path, String ids) {
        List<HousePicInfo> pics;
        // A null path list gives an empty list, and ids is not read.
        if (path == null) {
            pics = new ArrayList<>();
        } else {
            // Ids are matched to paths by position. For paths a, b, c and ids "7,9", the ids come
            // out as 7, 9 and 0, so the third entry reports isSuccess false. Ids beyond the last
            // path are ignored, and a non-numeric id makes parseInt throw.
            String[] idSources = ids.split(",");

            pics = new ArrayList<>();

            HousePicInfo housePicInfo;
            int i = 0;
            for (String p : path) {
                housePicInfo = new HousePicInfo();
                housePicInfo.path = p;
                if (i < idSources.length) {
                    housePicInfo.id = Integer.parseInt(idSources[i]);
                }
                i++;
                pics.add(housePicInfo);
            }
        }
        return pics;
    }

    @Override
    public String toString() {
        return "HousePicInfo{" +
                "id=" + id +
                ", path='" + path + '\'' +
                ", localPath='" + localPath + '\'' +
                '}';
    }
}
