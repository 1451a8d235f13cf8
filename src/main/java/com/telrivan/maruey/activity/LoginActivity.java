package com.telrivan.maruey.activity;

public class LoginActivity extends BaseActivity {
}
