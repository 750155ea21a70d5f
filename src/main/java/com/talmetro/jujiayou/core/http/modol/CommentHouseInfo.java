package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

/**
 * The house part of a getHouseComment reply: its title and the landlord's avatar path.
 */
public class CommentHouseInfo {
    @JsonField("title")
    private String title;
    @JsonField("fd_head_pic")
    private String fdHeadPic;

    public String getTitle() {
        return title;
    }

    public String getFdHeadPic() {
        return fdHeadPic;
    }
}
