/*
 * A screen with nothing added to what BaseActivity gives.
 */
package com.telrivan.maruey.activity;

public class SearchQRCodeActivity extends BaseActivity {
}
