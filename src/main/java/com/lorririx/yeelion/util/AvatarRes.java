package com.lorririx.yeelion.util;

import com.lorririx.yeelion.R;

/**
 * The eight user avatars, numbered 1 to 8 as the server stores them in head_url.
 */
public class AvatarRes {

    private static final int[] AVATARS = {
            R.drawable.user_1, R.drawable.user_2, R.drawable.user_3, R.drawable.user_4,
            R.drawable.user_5, R.drawable.user_6, R.drawable.user_7, R.drawable.user_8
    };

    /**
     * The drawable of avatar number index; user_1 for a number outside 1..8.
     */
    public static int getAvatarResId(int index) {
        if (index < 1 || index > AVATARS.length) {
            return AVATARS[0];
        }
        return AVATARS[index - 1];
    }

    /**
     * The avatar picked in HeadImgSelectActivity, by its number.
     */
    public static int getHeadImageResId(int index) {
        return getAvatarResId(index);
    }
}
