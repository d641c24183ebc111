/*
 * Returns requires_attention_activity as its layout id and implements IRequiresAttentionActivity
 * without declaring any other members.
 */
package com.lanlevia.requiresattention.ui;

import com.lanlevia.R;
import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.shell.ui.IRequiresAttentionActivity;

/**
 * Hosts RequiresAttentionFragment (layout requires_attention_activity).
 */
public class RequiresAttentionActivity extends BaseActivity implements IRequiresAttentionActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.requires_attention_activity;
    }
}
