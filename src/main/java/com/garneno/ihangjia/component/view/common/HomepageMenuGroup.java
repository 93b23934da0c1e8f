/*
 * Vertical menu whose direct HomepageMenuItem children act as a single-choice group. Once
 * inflation finishes, each item is collected and given a click listener. That listener checks the
 * item, unchecks the rest and reports the item with its position to the registered listener. check
 * selects an item by position from code without notifying the listener.
 */
package com.garneno.ihangjia.component.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class HomepageMenuGroup extends LinearLayout {
    /**
     * Filled once in onFinishInflate in child order. Positions count only HomepageMenuItem
     * children, so other views between them do not shift the indexes.
     */
    List<HomepageMenuItem> items = new ArrayList<HomepageMenuItem>();
    HomepageMenuClickListener mHomepageMenuClickListener;

    public void setHomepageMenuClickListener(HomepageMenuClickListener l) {
        mHomepageMenuClickListener = l;
    }

    public HomepageMenuGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * A position outside 0 to size-1 unchecks every item.
     */
    public void check(int position) {
        for (int i = 0; i < items.size(); i++) {
            if (i == position) {
                items.get(i).setChecked(true);
            } else {
                items.get(i).setChecked(false);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        int childcount = getChildCount();
        View child;
        for (int i = 0; i < childcount; i++) {
            child = getChildAt(i);
            if (child instanceof HomepageMenuItem) {
                final HomepageMenuItem item = (HomepageMenuItem) child;
                items.add(item);
                // Replaces any click listener the item already had.
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (HomepageMenuItem per : items) {
                            if (per == item) {
                                per.setChecked(true);
                            } else {
                                per.setChecked(false);
                            }
                        }

                        if (mHomepageMenuClickListener != null) {
                            // indexOf gives the item's position in items, the same index that
                            // check uses.
                            mHomepageMenuClickListener.onHomepageMenuClick(item, items.indexOf(item));
                        }

                    }
                });
            }
        }
    }

    public interface HomepageMenuClickListener {
        public void onHomepageMenuClick(HomepageMenuItem item,int position);
    }

}
