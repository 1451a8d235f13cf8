/*
 * A screen that has only what BaseActivity provides.
 */
package com.telrivan.maruey.activity;

public class ReservingListActivity extends BaseActivity {
}
