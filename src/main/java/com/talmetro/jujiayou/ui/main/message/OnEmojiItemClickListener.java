/*
 * Callback interface that receives the Emoji a user picked.
 */
package com.talmetro.jujiayou.ui.main.message;

public interface OnEmojiItemClickListener {

    void onEmojiItemClicked(Emoji emoji);
}
