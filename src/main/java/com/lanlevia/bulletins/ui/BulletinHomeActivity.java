package com.lanlevia.bulletins.ui;

import android.os.Bundle;

import com.lanlevia.R;
import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.shell.ui.IRequiresAttentionActivity;

/**
 * Bulletin home screen: supplies its layout and asks to be told about back presses.
 */
public class BulletinHomeActivity extends BaseActivity implements IRequiresAttentionActivity
{
	@Override
	protected void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
		// Set straight after super.onCreate so back presses are reported from the first frame.
		setNotifyOnBackPressed(true);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.bulletin_home_activity;
	}
}
