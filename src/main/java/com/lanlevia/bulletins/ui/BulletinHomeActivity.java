package com.lanlevia.bulletins.ui;

import android.content.Intent;
import android.os.Bundle;

import com.lanlevia.R;
import com.lanlevia.bulletins.entities.Bulletin;
import com.lanlevia.bulletins.events.BulletinSelected;
import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.common.ui.DateFormatter;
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
		// Set straight after super.onCreate so back presses are reported from the first frame.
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

	/** With the extras the requires-attention rows pass. */
	private final MessageHandler<BulletinSelected> bulletinSelected = message -> {
		Bulletin bulletin = message.getBulletin();
		Intent intent = new Intent(this, BulletinDetailActivity.class);
		intent.putExtra(BulletinDetailFragment.BULLETIN_GUID_KEY, bulletin.getGuid().toString());
		intent.putExtra(BulletinDetailFragment.BULLETIN_DATE_KEY, bulletin.getDate() == null ? "" : DateFormatter.formatDate(bulletin.getDate()));
		intent.putExtra(BulletinDetailFragment.BULLETIN_CATEGORY_KEY, bulletin.getCategory());
		intent.putExtra(BulletinDetailFragment.BULLETIN_SUBJECT_KEY, bulletin.getSubject());
		startActivity(intent);
	};

	@Override
	protected int getLayoutId() {
		return R.layout.bulletin_home_activity;
	}
}
