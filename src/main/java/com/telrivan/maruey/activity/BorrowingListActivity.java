/*
 * A screen with no code beyond BaseActivity's dialogs and API fields.
 */
package com.telrivan.maruey.activity;

public class BorrowingListActivity extends BaseActivity {
}
