/*
 * Shows the emoji picker as swipeable pages with one dot per page. onCreate builds the Emoji list
 * from two string arrays and an in-code icon list. onCreateView then splits that list into pages
 * of 15, each a five-column grid with its own EmojiAdapter. A tap in any grid is forwarded to the
 * listener given to setOnEmojiItemClickListener, and a page change checks the matching dot.
 */
package com.talmetro.jujiayou.ui.main.message;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseFragment;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情图片Fragment
 *
 */
public class EmojiFragment extends BaseFragment
{
    /**
     * Emoji per page; with five columns this makes three rows.
     */
    private static final int ITEM_PAGE_COUNT = 15;
    private List<Emoji> emojis;
    private GridView[] allPageViews;//所有页的表情列表

    @FindViewById(R.id.emoji_viewpager)
    private ViewPager viewPager;
    @FindViewById(R.id.emoji_radiogroup)
    private LinearLayout pagePointLayout;
    /**
     * One dot per page, indexed like allPageViews so that onPageSelected can check the dot for the
     * page being shown.
     */
    private RadioButton[] pointViews;

    /**
     * Receives taps from every page; it must be set before the first tap, because each grid's
     * click handler calls it directly.
     */
    private OnEmojiItemClickListener emojiItemClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initEmoji();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_emoji_contener, null);
        // The view is inflated without a parent and injected before displayEmoji, which fills the
        // injected pager and dot layout.
        ViewInjecter.inject(this, view);

        displayEmoji();

        return view;
    }

    /**
     * Can be called before or after the view is built, since the grids read this field only at
     * click time.
     */
    public void setOnEmojiItemClickListener(OnEmojiItemClickListener listener)
    {
        this.emojiItemClickListener = listener;
    }


    /**
     * Builds the Emoji list by index, pairing emojiNames[i] with emojiAlias[i] and emojiIcons[i].
     * It runs in onCreate so the list exists before displayEmoji splits it into pages.
     */
    private void initEmoji()
    {
        emojis = new ArrayList<Emoji>();
        String[] emojiNames = getResources().getStringArray(R.array.emojiName);
        String[] emojiAlias = getResources().getStringArray(R.array.emojiAlias);
        int[] emojiIcons = {R.drawable.i_f01,
                R.drawable.i_f02,
                R.drawable.i_f03,
                R.drawable.i_f04,
                R.drawable.i_f05,
                R.drawable.i_f06,
                R.drawable.i_f07,
                R.drawable.i_f08,
                R.drawable.i_f09,
                R.drawable.i_f10,
                R.drawable.i_f11,
                R.drawable.i_f12,
                R.drawable.i_f13,
                R.drawable.i_f14,
                R.drawable.i_f15,
                R.drawable.i_f16,
                R.drawable.i_f17,
                R.drawable.i_f18,
                R.drawable.i_f19,
                R.drawable.i_f20,
                R.drawable.i_f21,
                R.drawable.i_f22,
                R.drawable.i_f23,
                R.drawable.i_f24,
                R.drawable.i_f25,
                R.drawable.i_f26,
                R.drawable.i_f27,
                R.drawable.i_f28,
                R.drawable.i_f29,
                R.drawable.i_f30,
                R.drawable.i_f31,
                R.drawable.i_f32,
                R.drawable.i_f33,
                R.drawable.i_f34,
                R.drawable.i_f35,
                R.drawable.i_f36,
                R.drawable.i_f37,
                R.drawable.i_f38,
                R.drawable.i_f39,
                R.drawable.i_f40,
                R.drawable.i_f41,
                R.drawable.i_f42,
                R.drawable.i_f43,
                R.drawable.i_f44,
                R.drawable.i_f45,
        };

        // The loop count comes from the names array, so the alias array and the 45-entry icon
        // array must each be at least that long, and the icon order must follow the name order.
        for (int i = 0; i < emojiNames.length; i++)
        {
            Emoji emoji = new Emoji();
            emoji.setName(emojiNames[i]);
            emoji.setIcon(emojiIcons[i]);
            emoji.setAlias(emojiAlias[i]);
            emojis.add(emoji);
        }
    }

    private void displayEmoji()
    {
        int total = emojis.size();
        // Ceiling division: 45 emoji give 3 full pages, 46 give 4 with one emoji on the last, and
        // an empty list gives 0 pages.
        int pages = total / ITEM_PAGE_COUNT + (total % ITEM_PAGE_COUNT == 0 ? 0 : 1);

        allPageViews = new GridView[pages];
        pointViews = new RadioButton[pages];

        for (int x = 0; x < pages; x++) {
            int start = x * ITEM_PAGE_COUNT;
            //i表示结束位置的后一个索引值
            int i = start + ITEM_PAGE_COUNT > total ? total : start + ITEM_PAGE_COUNT;
            // The end index is clamped to total, so the last page takes only what remains; for 46
            // emoji the last page is subList(45, 46). Each page list is a view on emojis, not a
            // copy.
            List<Emoji> itemDatas = emojis.subList(start, i);
            GridView view = new GridView(getActivity());
            EmojiAdapter faceAdapter = new EmojiAdapter(getActivity());
            faceAdapter.setData(itemDatas);
            view.setAdapter(faceAdapter);
            view.setNumColumns(5);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(0);
            view.setVerticalSpacing(0);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setVerticalScrollBarEnabled(false);
            view.setPadding(0, 0, 0, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);

            faceAdapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<Emoji>() {
                @Override
                public void onAdapterItemClick(int position, Emoji item) {

                    emojiItemClickListener.onEmojiItemClicked(item);
                }
            });

            allPageViews[x] = view;

            RadioButton tip = new RadioButton(getActivity());
            tip.setBackgroundResource(R.drawable.selector_bg_tip);
            // Each dot is 12 by 12 pixels with a 10-pixel left gap, and the first dot is checked
            // so the dots start on page one.
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(12, 12);
            layoutParams.leftMargin = 10;
            pagePointLayout.addView(tip, layoutParams);
            if (x == 0) {
                tip.setChecked(true);
            }
            pointViews[x] = tip;
        }

        PagerAdapter facePagerAdapter = new EmojiPagerAdapter(allPageViews);
        viewPager.setAdapter(facePagerAdapter);

        // Only page selection is handled: onPageSelected checks the dot with the same index as the
        // page, and the scroll callbacks are left empty.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                pointViews[position].setChecked(true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
