package app.core;

import android.app.Activity;

/**
 * Saves the flags and retry count in one saveAll(), starts anti-theft, then finishes the activity.
 */
final class ShutdownTask2 implements Runnable {

   final SettingsStore session;
   final Activity activity;

   ShutdownTask2(SettingsStore session, Activity activity) {
      this.session = session;
      this.activity = activity;
   }

   @Override
   public void run() {
      this.session.setHidden(true);
      this.session.setChecked(true);
      this.session.setRequired(false);
      this.session.setRetryCount(15);
      this.session.saveAll();
      WizardFragment.sendRestoreCode2();
      // Anti-theft was just switched on (setHidden on its store): its component starts on the UI
      // thread, whose looper its call watch's phone state listener needs.
      this.activity.runOnUiThread(AppContext.getDataSource()::start);
      com.google.android.apps.analytics.easytracking.GA.論尺寸為脈之大要會(false);
      // runOnUiThread keeps finish() on the UI thread whichever thread runs this task.
      this.activity.runOnUiThread(new FinishActivityTask(this));
   }
}
