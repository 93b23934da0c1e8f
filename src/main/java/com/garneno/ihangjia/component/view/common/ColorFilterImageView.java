/*
 * Image view that tints itself with a press colour while a finger is down and handles its own
 * clicks from touch events. The touch listener sets the tint on down. It clears the tint and stops
 * tracking once a move leaves the view bounds. On up it clears the tint and calls the stored click
 * listener only if the finger never left. setOnClickListener keeps the listener for that path
 * rather than passing it to the base view.
 */
package com.garneno.ihangjia.component.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.garneno.ihangjia.R;

public class ColorFilterImageView extends ImageView implements View.OnTouchListener {

    /**
     * Fully transparent; used to clear the press tint.
     */
    private static final int TRANS_COLOR = Color.parseColor("#00000000");
    private OnClickListener mOnClickListener;
    private int colorPress;
    /**
     * Set once a move leaves the view; while it is true, later moves and the up do nothing.
     */
    private boolean ignore;

    public ColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ColorFilterImageView);
        // Defaults to black when the attribute is absent.
        colorPress = ta.getColor(R.styleable.ColorFilterImageView_cfiv_a_colorPress, Color.BLACK);
        ta.recycle();

        setOnTouchListener(this);
    }

    public void setColorPress(int color) {
        colorPress = color;
    }

    public void setColorPress(String color) {
        setColorPress(Color.parseColor(color));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            ignore = false;
            setColorFilter(colorPress);
            break;

			case MotionEvent.ACTION_MOVE :
				if (!ignore) {
					int x = (int) event.getX();
		            int y = (int) event.getY();
		            int viewHeight = v.getHeight();
		            int viewWidth = v.getWidth();
					// Bounds are inclusive in view coordinates. For a 100x50 view, x=100 still
					// counts as inside, while x=101 or y=-1 ends the press.
					if (!(0 <= x && 0 <= y && x <= viewWidth && y <= viewHeight)) {
						setColorFilter(TRANS_COLOR);
						ignore = true;
					}
				}
				break;

			case MotionEvent.ACTION_UP :
				if (!ignore) {
					setColorFilter(TRANS_COLOR);
					if (mOnClickListener != null) {
						mOnClickListener.onClick(v);
					}
				}
				break;

			case MotionEvent.ACTION_CANCEL :
				// A parent that takes the gesture sends a cancel instead of an up: only the tint goes.
				setColorFilter(TRANS_COLOR);
				break;
				
        default :
        	break;
        }

        // Returning true consumes every event, so the base view's own click handling never sees
        // them; clicks come only from the up branch.
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Made clickable so the view keeps receiving the full touch sequence.
        if (!this.isClickable())
            this.setClickable(true);
        mOnClickListener = l;
    }
}
