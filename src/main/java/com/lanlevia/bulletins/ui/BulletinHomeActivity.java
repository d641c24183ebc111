/*
 * Hosts the bulletin list screen and turns each BulletinSelected event into a
 * BulletinDetailActivity intent carrying the bulletin's guid, date, category and subject. The
 * subscription lasts from onStart to onStop, so selections published while the screen is stopped
 * are not handled here.
 */
package com.lanlevia.bulletins.ui;

import android.os.Bundle;

import com.lanlevia.R;
import com.lanlevia.bulletins.entities.Bulletin;
import com.lanlevia.bulletins.events.BulletinSelected;
import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.shell.ui.IRequiresAttentionActivity;

/**
 * Bulletin home screen: supplies its layout, asks to be told about back presses, and opens a
 * bulletin selected in its list in BulletinDetailActivity.
 */
public class BulletinHomeActivity extends BaseActivity implements IRequiresAttentionActivity
{
	@Override
	protected void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
		setNotifyOnBackPressed(true);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		eventAggregator.subscribeDefault(BulletinSelected.class, bulletinSelected);
	}

	@Override
	protected void onStop()
	{
		eventAggregator.unsubscribe(BulletinSelected.class, bulletinSelected);
		super.onStop();
	}

	private final MessageHandler<BulletinSelected> bulletinSelected = message -> {
		Bulletin bulletin = message.getBulletin();
		// intentFor turns a null date into an empty string, so undated bulletins open with a blank
		// date header.
		startActivity(BulletinDetailActivity.intentFor(this, bulletin.getGuid(), bulletin.getDate(), bulletin.getCategory(), bulletin.getSubject()));
	};

	@Override
	protected int getLayoutId() {
		return R.layout.bulletin_home_activity;
	}
}
