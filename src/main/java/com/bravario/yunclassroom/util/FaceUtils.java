/*
 * Turns chat text into a SpannableString in which emoji codes ("/e" plus three digits) or
 * HTML-like img tags naming a numbered .gif are covered by 20dp square images. Both builders walk
 * the regex matches in order. Each match goes to its factory, and the resulting ImageSpan is
 * attached over exactly the matched characters, so the text itself is unchanged. Both factories
 * map the parsed number to a drawable resource through the shared AppConstants.EMOJI_RESOURCES
 * list. A number at or past the list's size gives no span, so the raw code stays visible.
 */
package com.bravario.yunclassroom.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.bravario.yunclassroom.constant.AppConstants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceUtils {

    public static SpannableString buildEmojiText(String content, Context context) {
        SpannableString spannableString = new SpannableString(content);

        String regex = "/e\\d{3}";
        Pattern sinaPatten = Pattern.compile(regex);
        Matcher matcher = sinaPatten.matcher(content);
        int start;
        int end;

        int index = 0;
        String str = null;
        while (matcher.find()) {
            str = matcher.group();
            // The search starts at the end of the previous match, so a repeated code such as
            // "/e001 /e001" maps each occurrence to its own position rather than the first one
            // twice.
            start = content.indexOf(str, index);
            end = start + str.length();

            ImageSpan imageSpan = createEmojiSpan(str, context);
            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the code outside the image.
            if (imageSpan != null)
                spannableString.setSpan(imageSpan, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            index = end;
        }

        return spannableString;
    }

    public static SpannableString buildImgText(String content, Context context) {
        SpannableString spannableString = new SpannableString(content);

        // The lazy ".*?" stops at the first ">", so "<img src=1.gif><img src=2.gif>" yields two
        // matches rather than one spanning both tags.
        String regex = "<img.*?>";
        Pattern sinaPatten = Pattern.compile(regex);
        Matcher matcher = sinaPatten.matcher(content);
        int start;
        int end;

        int index = 0;
        String str = null;
        while (matcher.find()) {
            str = matcher.group();
            start = content.indexOf(str, index);
            end = start + str.length();

            ImageSpan imageSpan = createGifSpan(str, context);
            if (imageSpan != null)
                spannableString.setSpan(imageSpan, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            index = end;
        }

        return spannableString;
    }

    public static ImageSpan createGifSpan(String imgTagStr, Context context) {
        if (imgTagStr == null)
            return null;

        String regex = "\\d+.gif";
        Pattern gifPattern = Pattern.compile(regex);
        Matcher matcher = gifPattern.matcher(imgTagStr);

        if (matcher.find()) {
            String str2 = matcher.group();
            // Drops the last four characters, so "7.gif" becomes "7", which is index 7 in the
            // resource list.
            String indexStr = str2.substring(0, str2.length() - 4);
            int index = Integer.valueOf(indexStr);
            if (index >= AppConstants.EMOJI_RESOURCES.size())
                return null;
            int resource = AppConstants.EMOJI_RESOURCES.get(index);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resource);
            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            int sizePx = DensityUtils.dp2px(20.0F);
            drawable.setBounds(0, 0, sizePx, sizePx);
            return new ImageSpan(drawable);
        }
        return null;
    }

    public static ImageSpan createEmojiSpan(String emojiCode, Context context) {
        // "/e012" becomes "012", which Integer.valueOf reads as 12. The regex in buildEmojiText
        // guarantees three digits, so the index is 0 to 999.
        String indexStr = emojiCode.replace("/e", "");
        int index = Integer.valueOf(indexStr);
        if (index >= AppConstants.EMOJI_RESOURCES.size())
            return null;

        int resource = AppConstants.EMOJI_RESOURCES.get(index);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resource);

        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);

        int sizePx = DensityUtils.dp2px(20.0F);

        // ImageSpan sizes the image from the drawable bounds, which start at zero, so without
        // setBounds nothing would show.
        drawable.setBounds(0, 0, sizePx, sizePx);

        return new ImageSpan(drawable);
    }
}
