package com.lanlevia.bulletins.ui;

import android.content.Context;
import android.content.Intent;

import com.lanlevia.R;
import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.common.ui.DateFormatter;
import com.lanlevia.shell.ui.IRequiresAttentionActivity;

import java.util.Date;
import java.util.UUID;

/**
 * Only supplies the layout, and the intent that opens a bulletin in it; all other behaviour
 * comes from BaseActivity.
 */
public class BulletinDetailActivity extends BaseActivity implements IRequiresAttentionActivity
{
	/** Opens the bulletin with the extras BulletinDetailFragment reads. */
	public static Intent intentFor(Context context, UUID guid, Date date, String category, String subject) {
		Intent intent = new Intent(context, BulletinDetailActivity.class);
		intent.putExtra(BulletinDetailFragment.BULLETIN_GUID_KEY, guid.toString());
		intent.putExtra(BulletinDetailFragment.BULLETIN_DATE_KEY, date == null ? "" : DateFormatter.formatDate(date));
		intent.putExtra(BulletinDetailFragment.BULLETIN_CATEGORY_KEY, category);
		intent.putExtra(BulletinDetailFragment.BULLETIN_SUBJECT_KEY, subject);
		return intent;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.bulletin_detail_activity;
	}
}
