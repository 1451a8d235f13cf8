/*
 * Stand-in for com.roughike:bottombar (not served): told of the tab that became selected.
 */
package com.roughike.bottombar;

import androidx.annotation.IdRes;

public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
