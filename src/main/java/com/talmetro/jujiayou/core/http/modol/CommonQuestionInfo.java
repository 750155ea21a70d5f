/*
 * Read-only pair of question title and answer text, filled through the JsonField mapping and
 * exposed only by getters.
 */
package com.talmetro.jujiayou.core.http.modol;

import com.normetec.library.json.JsonField;

/**
 * One FAQ entry (getFaqList).
 */
public class CommonQuestionInfo {
    @JsonField("title")
    private String title;
    @JsonField("content")
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
