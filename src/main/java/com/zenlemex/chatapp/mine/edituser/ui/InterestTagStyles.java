package com.zenlemex.chatapp.mine.edituser.ui;

import com.tianliao2025.liaotian.R;

/**
 * Text colours and backgrounds of interest tags by style: 2 sport, 3 music, 4 food, 5 movie,
 * 6 travel; 0 and 1 the plain tag.
 */
public final class InterestTagStyles {

    /**
     * Indexed by style, as backgrounds is: both arrays must keep the same length and order, or a
     * style gets another style's look or an index out of range.
     */
    public static final int[] textColors = {
            R.color.a_text_color_333333, R.color.a_text_color_333333, R.color.interest_tag_sport,
            R.color.interest_tag_music, R.color.interest_tag_food, R.color.interest_tag_movie,
            R.color.interest_tag_travel};

    public static final int[] backgrounds = {
            R.drawable.bg_tag_4, R.drawable.bg_tag_4, R.drawable.bg_interest_sport,
            R.drawable.bg_interest_music, R.drawable.bg_interest_food, R.drawable.bg_interest_movie,
            R.drawable.bg_interest_travel};

    private InterestTagStyles() {
    }
}
