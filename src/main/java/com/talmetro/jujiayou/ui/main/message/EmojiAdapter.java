/*
 * Binds a list of Emoji items to grid cells inflated from item_emoji and sets each cell's
 * ImageView to the emoji's drawable. EmojiFragment builds one such adapter per page.
 */
package com.talmetro.jujiayou.ui.main.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.talmetro.jujiayou.R;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;

/**表情列表适配器
 *
 */
public class EmojiAdapter extends SimpleBaseAdapter<Emoji, EmojiAdapter.ViewHolder>
{

    public EmojiAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.item_emoji;
    }

    @Override
    protected void bindView(ViewHolder viewHolder, Emoji emoji, int position)
    {

        // getIcon holds a drawable resource id, so setImageResource loads it directly.
        viewHolder.icon.setImageResource(emoji.getIcon());
    }

    @NonNull
    @Override
    protected ViewHolder onNewViewHolder()
    {
        return new ViewHolder();
    }

    public class ViewHolder
    {
        @FindViewById(R.id.emoji_icon)
        private ImageView icon;

    }

}
