/*
 * Stand-in for com.roughike:bottombar (not served): told when the selected tab is tapped again.
 */
package com.roughike.bottombar;

import androidx.annotation.IdRes;

public interface OnTabReselectListener {
    void onTabReSelected(@IdRes int tabId);
}
