/*
 * Turns bracketed emoji tokens inside a text into inline images sized to a TextView's font. The
 * static map links each token to one of the i_f01 to i_f45 drawables, the same icons EmojiFragment
 * shows. getEmotionContent scans the source with a regex and replaces every known token with an
 * ImageSpan.
 */
package com.talmetro.jujiayou.ui.main.message;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.talmetro.jujiayou.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiHandler
{
    /**
     * Keys are full tokens including the brackets, since getEmotionContent looks up the whole
     * regex match.
     */
    public static Map<String, Integer> emojis = new HashMap<String, Integer>();
    static
    {
        emojis.put("[微笑]", R.drawable.i_f01);
        emojis.put("[亲吻]", R.drawable.i_f02);
        emojis.put("[调皮]", R.drawable.i_f03);
        emojis.put("[惊讶]", R.drawable.i_f04);
        emojis.put("[耍酷]", R.drawable.i_f05);
        emojis.put("[发火]", R.drawable.i_f06);
        emojis.put("[害羞]", R.drawable.i_f07);
        emojis.put("[汗]", R.drawable.i_f08);
        emojis.put("[大哭]", R.drawable.i_f09);
        emojis.put("[得意]", R.drawable.i_f10);
        emojis.put("[鄙视]", R.drawable.i_f11);
        emojis.put("[困]", R.drawable.i_f12);
        emojis.put("[夸奖]", R.drawable.i_f13);
        emojis.put("[晕]", R.drawable.i_f14);
        emojis.put("[疑问]", R.drawable.i_f15);
        emojis.put("[媒婆]", R.drawable.i_f16);
        emojis.put("[吐]", R.drawable.i_f17);
        emojis.put("[青蛙]", R.drawable.i_f18);
        emojis.put("[惊恐]", R.drawable.i_f19);
        emojis.put("[无语]", R.drawable.i_f20);
        emojis.put("[口水]", R.drawable.i_f21);
        emojis.put("[愤怒]", R.drawable.i_f22);
        emojis.put("[快哭了]", R.drawable.i_f23);
        emojis.put("[吃惊]", R.drawable.i_f24);
        emojis.put("[哭]", R.drawable.i_f25);
        emojis.put("[媚眼]", R.drawable.i_f26);
        emojis.put("[色]", R.drawable.i_f27);
        emojis.put("[可怜]", R.drawable.i_f28);
        emojis.put("[委屈]", R.drawable.i_f29);
        emojis.put("[暴汗]", R.drawable.i_f30);
        emojis.put("[坏笑]", R.drawable.i_f31);
        emojis.put("[尴尬]", R.drawable.i_f32);
        emojis.put("[可爱]", R.drawable.i_f33);
        emojis.put("[礼物]", R.drawable.i_f34);
        emojis.put("[强]", R.drawable.i_f35);
        emojis.put("[爱]", R.drawable.i_f36);
        emojis.put("[弱]", R.drawable.i_f37);
        emojis.put("[胜利]", R.drawable.i_f38);
        emojis.put("[蛋糕]", R.drawable.i_f39);
        emojis.put("[咖啡]", R.drawable.i_f40);
        emojis.put("[彩虹]", R.drawable.i_f41);
        emojis.put("[玫瑰]", R.drawable.i_f42);
        emojis.put("[音乐]", R.drawable.i_f43);
        emojis.put("[钱钱]", R.drawable.i_f44);
        emojis.put("[灯泡]", R.drawable.i_f45);
    }

    public static SpannableString getEmotionContent(Context context, TextView tv, String source)
    {
        SpannableString spannableString = new SpannableString(source);
        Resources res = context.getResources();

        // Matches an opening bracket, then one or more CJK ideographs or word characters, then a
        // closing bracket. A bracket can't appear inside a match, so [微笑][亲吻] yields two separate
        // matches.
        String regexEmotion = "\\[([\u4E00-\u9FA5\\w])+\\]";
        Pattern patternEmotion = Pattern.compile(regexEmotion);
        Matcher matcherEmotion = patternEmotion.matcher(spannableString);
        while (matcherEmotion.find())
        {
            // 获取匹配到的具体字符
            String key = matcherEmotion.group();
            // 匹配字符串的开始位置
            int start = matcherEmotion.start();
            // 利用表情名字获取到对应的图片
            Integer imageResId = emojis.get(key);
            // Tokens that fit the pattern but are missing from the map stay as plain text.
            if (imageResId != null)
            {
                // 压缩表情图片
                int size = (int) tv.getTextSize() + 8;
                // Each image is decoded and then scaled to a square of the TextView's text size
                // plus 8 pixels, so 16-pixel text gives 24 by 24 icons.
                Bitmap bitmap = BitmapFactory.decodeResource(res, imageResId);
                bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                ImageSpan imageSpan = new ImageSpan(context, bitmap);
                // The span covers exactly the token's characters, and SPAN_EXCLUSIVE_EXCLUSIVE
                // keeps text inserted at either edge out of the image.
                spannableString.setSpan(imageSpan, start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The spans are set on a new SpannableString built from source. The TextView is read only
        // for its text size, so the caller must set the returned text on it.
        return spannableString;
    }

}
