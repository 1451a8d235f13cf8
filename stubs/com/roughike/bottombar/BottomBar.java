/*
 * Stand-in for com.roughike:bottombar (not served): a row whose child views are the tabs. Tapping
 * a tab selects it and tells the select listener, tapping the selected one tells the reselect
 * listener; a new select listener is told of the current tab at once.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout {

    private int currentPosition;
    private OnTabSelectListener onTabSelectListener;
    private OnTabReselectListener onTabReselectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTabAtPosition(position);
                }
            });
        }
        setDefaultTabPosition(currentPosition);
    }

    public void setDefaultTabPosition(int defaultTabPosition) {
        getChildAt(currentPosition).setSelected(false);
        currentPosition = defaultTabPosition;
        getChildAt(currentPosition).setSelected(true);
    }

    private void selectTabAtPosition(int position) {
        if (position == currentPosition) {
            if (onTabReselectListener != null) {
                onTabReselectListener.onTabReSelected(getChildAt(position).getId());
            }
            return;
        }
        setDefaultTabPosition(position);
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(getChildAt(position).getId());
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        listener.onTabSelected(getChildAt(currentPosition).getId());
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        onTabReselectListener = listener;
    }
}
