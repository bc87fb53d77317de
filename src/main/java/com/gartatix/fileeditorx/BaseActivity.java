package com.gartatix.fileeditorx;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base of the app's screens that set their own Toolbar as the action bar.
 */
public class BaseActivity extends AppCompatActivity
{
}
