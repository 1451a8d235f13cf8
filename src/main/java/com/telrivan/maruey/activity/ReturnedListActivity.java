/*
 * A screen with no code of its own beyond BaseActivity.
 */
package com.telrivan.maruey.activity;

public class ReturnedListActivity extends BaseActivity {
}
