/*
 * Activity that shows the form list layout and asks to be notified of back presses, a setting made
 * right after the base onCreate.
 */
package com.lanlevia.forms.ui;

import android.os.Bundle;

import com.lanlevia.R;
import com.lanlevia.shell.ui.IRequiresAttentionActivity;

public class FormListActivity extends BaseFormActivity implements IRequiresAttentionActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setNotifyOnBackPressed(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.form_home_activity;
    }
}
