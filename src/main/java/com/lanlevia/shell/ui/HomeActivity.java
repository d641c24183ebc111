/*
 * Hosts the home screen and tracks whether a reminder dialog may be shown. On first creation after
 * startup has initialised, the activity does one of two things. If the launching intent asks for
 * it, it opens the visits agenda instead. Otherwise it sets the reminder flag. The flag is also
 * set on restart and cleared on stop. canShowReminderDialog reports it to callers.
 */
package com.lanlevia.shell.ui;

import android.content.Intent;
import android.os.Bundle;

import com.lanlevia.R;
import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.startup.StartupSequence;
import com.lanlevia.visits.ui.VisitsAgendaActivity;

public class HomeActivity extends BaseActivity implements IRequiresAttentionActivity {

  private boolean showReminderDialog;

  public boolean canShowReminderDialog() {
    return showReminderDialog;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setNotifyOnBackPressed(true);

    navigateToVisitsScreen(savedInstanceState);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // Coming back from the stopped state counts as a new chance to show the reminder.
    showReminderDialog = true;
  }

  @Override
  protected void onStop() {
    super.onStop();
    showReminderDialog = false;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.shell_home_activity;
  }

  private void navigateToVisitsScreen(Bundle savedInstanceState) {
    // Runs only on a fresh start; a recreated activity, for example after rotation, passes a
    // non-null bundle and keeps the flag false.
    if (savedInstanceState != null) return;
    if (!StartupSequence.isInitialised()) return;
    // When the extra is true the agenda opens and the reminder flag stays false.
    if (getIntent().getBooleanExtra("showVisitsOnSignInIntentKey", false)){
      Intent intent = new Intent(this, VisitsAgendaActivity.class);
      startActivity(intent);
      return;
    }
    showReminderDialog = true;
  }
}
