/*
 * A screen with nothing of its own beyond what BaseActivity gives.
 */
package com.telrivan.maruey.activity;

public class BookStatusActivity extends BaseActivity {
}
