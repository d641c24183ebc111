package com.lanlevia.bulletins.ui;

import com.lanlevia.R;
import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.shell.ui.IRequiresAttentionActivity;

/**
 * Only supplies the layout; all other behaviour comes from BaseActivity.
 */
public class BulletinDetailActivity extends BaseActivity implements IRequiresAttentionActivity
{
	@Override
	protected int getLayoutId() {
		return R.layout.bulletin_detail_activity;
	}
}
