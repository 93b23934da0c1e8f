/*
 * Horizontal row of star image views, built once from layout attributes, in which the first rating
 * stars show the lit drawable and the rest show the dim one. The constructor creates numStars
 * children. Each child is sized by the star edge attribute, and all but the first get a left
 * margin for spacing. The constructor then applies the initial rating, and setRating later swaps
 * drawables on the same children by index.
 */
package com.garneno.ihangjia.component.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.utils.log.ILog;

public class CustomRatingBar extends LinearLayout {

    private int crbNumStars;// 星星总数量
    private int crbRating;// 当前默认星星点亮个数
    private Drawable crbStarLightDrawable;// 点亮星星的图片
    private Drawable crbStarDimDrawable;// 没有点亮星星的图片
    private float crbStarSpacing;// 星星之间的间距
    /**
     * Edge length in pixels, used for both width and height; -1 means wrap content.
     */
    private float crbStarEdgeSide;

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.CustomRatingBar);
        crbNumStars = t.getInt(R.styleable.CustomRatingBar_crb_a_numStars, 0);
        crbRating = t.getInt(R.styleable.CustomRatingBar_crb_b_rating, 0);
        crbStarLightDrawable = t.getDrawable(R.styleable.CustomRatingBar_crb_c_starLight);
        crbStarDimDrawable = t.getDrawable(R.styleable.CustomRatingBar_crb_d_starDim);
        crbStarSpacing = t.getDimension(R.styleable.CustomRatingBar_crb_e_starSpacing, 0);
        // When the attribute is absent, the -2 default cast to int equals
        // LayoutParams.WRAP_CONTENT, so the stars wrap their content in that case too.
        crbStarEdgeSide = t.getDimension(R.styleable.CustomRatingBar_crb_f_starEdge, -2);
        ILog.i("crbStarEdgeSide = " + crbStarEdgeSide);
        t.recycle();

        setOrientation(HORIZONTAL);

        // With zero or negative numStars no children are made and the initial rating is not
        // applied.
        if (crbNumStars > 0) {
            for (int i = 0; i < crbNumStars; i++) {
                ImageView rating = new ImageView(context);
                // Ids equal child positions, from 0 to numStars-1.
                rating.setId(i);
                LayoutParams params = new LayoutParams(crbStarEdgeSide == -1.f ? LayoutParams.WRAP_CONTENT
                        : (int) crbStarEdgeSide, crbStarEdgeSide == -1.f ? LayoutParams.WRAP_CONTENT
                        : (int) crbStarEdgeSide);
                // Spacing goes only to the left of stars after the first, so five stars with 4px
                // spacing add 16px in total.
                if (i != 0 && crbStarSpacing > 0) {
                    params.setMargins((int) crbStarSpacing, 0, 0, 0);
                }
                rating.setLayoutParams(params);
                addView(rating);
            }
            setRating(crbRating);
        }
    }

    /**
     * Out-of-range values are ignored: with 5 stars, 0 to 5 apply, and -1 or 6 leave the stars
     * unchanged. Rating 3 lights children 0, 1 and 2 and dims 3 and 4.
     */
    public void setRating(int rating) {
        if (rating < 0 || rating > crbNumStars) {
            return;
        }

        for (int i = 0; i < crbNumStars; i++) {
            // Relies on the first numStars children being the star image views added in the
            // constructor.
            ImageView ratingImg = (ImageView) getChildAt(i);
            if (i < rating) {
                ratingImg.setImageDrawable(crbStarLightDrawable);
            } else {
                ratingImg.setImageDrawable(crbStarDimDrawable);
            }
        }
    }
}
