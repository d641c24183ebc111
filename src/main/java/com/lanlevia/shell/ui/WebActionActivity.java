/*
 * Hosts the web action screen with the web_action_activity layout and no split action bar. A back
 * press plays a transition that slides the form in from the left and out to the right.
 */
package com.lanlevia.shell.ui;

import android.os.Bundle;

import com.lanlevia.R;
import com.lanlevia.common.ui.BaseActivity;

public class WebActionActivity extends BaseActivity
{
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.form_slide_in_left, R.anim.form_slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setNotifyOnBackPressed(true);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.web_action_activity;
    }

    @Override
    protected boolean shouldShowSplitActionBar()
    {
        return false;
    }
}
