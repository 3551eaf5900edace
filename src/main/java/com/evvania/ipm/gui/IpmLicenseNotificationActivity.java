/*
 * Shows an IPM licence notification as a dialog-style activity: a web view renders the message
 * while a progress row reports loading, and an action button and a close button decide what
 * becomes of it. createIntent packs the message and its open source under two keys, and onCreate
 * reads them back with the same decode calls, finishing at once if either is absent. Each button
 * reports to the notification manager and analytics before the activity closes. The store action
 * hands off to a billing flow, which returns through the HelperHolder methods and
 * onActivityResult.
 */
package com.evvania.ipm.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

import app.core.ActivationController;
import app.core.BillingPurchaseHelper;
import app.core.HelperHolder;
import app.core.IpmActionMessage;
import app.core.NewsLinkHandler;
import app.core.StateRestoreActivity;
import app.core.UrlOpener;

import org.onepf.oms.OpenIabHelper;

public class IpmLicenseNotificationActivity extends StateRestoreActivity
  implements View.OnClickListener, HelperHolder
{
  // Encoded data from which the intent extra keys are rebuilt
  private static final byte[] STRING_DATA = {86, -102, -52, 91, 4, 7, -1, -8, -4, 15, 7, -14, 0, -4, 12, 4,
      -2, 7, 3, -18, 12, -5, 2, 16, -18, 14, 3, -11, -2, 15, -18, 5, 3, 18, 3, -19, 5, -5, 4, 16, -1};
  private static int seed = 217;
  /**
   * Billing helper handed in through setHelper; onActivityResult forwards results to it only while
   * it is non-null.
   */
  private OpenIabHelper iabHelper;
  private TextView progressText;
  private LinearLayout progressLayout;
  /**
   * Set once in onCreate from the intent extras and used by every later handler, so it is non-null
   * after the extras check passes.
   */
  private IpmActionMessage notification;
  private NewsWebView webView;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle extras = getIntent().getExtras();
    // Both keys must be present; onCreate's decode arguments match createIntent's, so an intent
    // built by createIntent passes this check.
    if ((extras == null)
        || (!extras.containsKey(decode(STRING_DATA[12], STRING_DATA[6], STRING_DATA[12]).intern()))
        || (!extras.containsKey(decode(-STRING_DATA[6], -STRING_DATA[6] | 0x18, -STRING_DATA[6]).intern())))
    {
      finish();
      return;
    }
    this.notification = ((IpmActionMessage)extras.getParcelable(decode(STRING_DATA[12], STRING_DATA[6], STRING_DATA[12]).intern()));
    setContentView(R.layout.ipm_license_notification_dialog);
    this.webView = ((NewsWebView)findViewById(R.id.license_notification_content));
    
    this.progressLayout = ((LinearLayout)findViewById(R.id.progressLayout));
    this.progressText = ((TextView)findViewById(R.id.progressText));
    this.webView.setOnWebViewEventsListener(new WebEventsHandler());
    // false here and true in onRefreshRequested tell showMessage whether this is a first display
    // or a reload.
    this.webView.showMessage(this.notification, false);
    
    findViewById(R.id.dialog_close_button).setOnClickListener(this);
    Button actionButton = (Button)findViewById(R.id.dialog_action_button);
    actionButton.setText(this.notification.buttonUrl);
    actionButton.setOnClickListener(this);
    
    // A null state means first creation, so the opening is logged once and not again after
    // recreation such as rotation.
    if (savedInstanceState == null) {
      GA.LNCSNewsOpenSource source = (GA.LNCSNewsOpenSource)getIntent().getSerializableExtra(
          decode(-STRING_DATA[6], -STRING_DATA[6] | 0x18, -STRING_DATA[6]).intern());
      GA.難經本義(source, this.notification.title);
    }
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.dialog_action_button: 
      performPrimaryAction();
      break;
    case R.id.dialog_close_button: 
      // Closing marks the notification read but not handled: it is withdrawn and not posted again.
      KMSApplication.getInstance().getNotificationManager().setSizeLimit(this.notification.timestamp);
      GA.難經本義(GA.LNCSActions.LNCSclosed, this.notification.title);
      finish();
      break;
    }
  }
  
  private void performPrimaryAction()
  {
    String payload = this.notification.payload;
    // Only the store action leaves the activity open, since the purchase flow may need to deliver
    // results; it falls out of the switch because it is the last case. Any other action value
    // matches no case.
    switch (this.notification.buttonAction)
    {
    case OpenApplicationPage: 
      NewsLinkHandler.handleLink(payload, this);
      onNotificationHandled();
      finish();
      break;
    case OpenCustomUri: 
      UrlOpener.openUrl(this, payload);
      onNotificationHandled();
      finish();
      break;
    case OpenProductStore: 
      ActivationController controler = new ActivationController(this, new InstallCallback());
      BillingPurchaseHelper.startPurchase(this, controler);
    }
    // Runs for every action value, including the store case and values no case matches, so the
    // message is marked as read even when nothing was opened.
    KMSApplication.getInstance().getNotificationManager().setSizeLimit(this.notification.timestamp);
    GA.難經本義(GA.LNCSActions.LNCSaction, this.notification.title);
  }
  
  /**
   * Of the activation events, only dismissal marks the message handled; the rest are ignored.
   */
  final class InstallCallback
    implements ActivationController.ActivationCallback
  {
    private InstallCallback() {}
    
    @Override
    public void onActivated() {}
    
    @Override
    public void onDismiss()
    {
      IpmLicenseNotificationActivity.this.onNotificationHandled();
    }
    
    @Override
    public void onActionRequested(int errorCode) {}
    
    @Override
    public void onRenewalNeeded() {}
  }
  
  private void onNotificationHandled()
  {
    // The scheduler's licence listener takes the message as handled and retires it.
    KMSApplication.getInstance().getNotificationManager().setDelay(this.notification.timestamp);
  }
  
  final class WebEventsHandler
    implements NewsWebView.OnWebViewEventsListener
  {
    // Encoded data from which the progress format is rebuilt
    private static final byte[] FORMAT_DATA = {15, -125, 109, 15, 63, -63, 0};
    private static int seed = 111;

    private WebEventsHandler() {}
    
    @Override
    public void onTitleChanged(int title)
    {
      IpmLicenseNotificationActivity.this.showDialog(title);
    }
    
    @Override
    public void onCloseRequested()
    {
      IpmLicenseNotificationActivity.this.finish();
    }
    
    @Override
    public void onContentLoaded()
    {
      // 8 is View.GONE, so the progress row stops taking up layout space.
      IpmLicenseNotificationActivity.this.progressLayout.setVisibility(8);
    }
    
    @Override
    public void onProgressChanged(int newProgress)
    {
      // A progress value of 100 counts as fully loaded and hides the row; any other value is shown
      // as text.
      if (newProgress == 100) {
        onContentLoaded();
      } else {
        byte formatSeed = FORMAT_DATA[6];
        IpmLicenseNotificationActivity.this.progressText.setText(String.format(decode(formatSeed, formatSeed, formatSeed).intern(), Integer.valueOf(newProgress)));
      }
    }
    
    @Override
    public void onRefreshRequested()
    {
      IpmLicenseNotificationActivity.this.webView.showMessage(IpmLicenseNotificationActivity.this.notification, true);
    }
    
    @Override
    public void onStatusChanged(int dialogId)
    {
      IpmLicenseNotificationActivity.this.removeDialog(dialogId);
    }

    // Rebuilds an encoded string from FORMAT_DATA
    private static String decode(int lengthSeed, int indexSeed, int valueSeed)
    {
      // Each output byte after the first adds the next FORMAT_DATA entry to the previous byte.
      // Output length is lengthSeed * 4 + 4; a seed of 2, for example, gives 12 bytes.
      int value = valueSeed * 4 + 37;
      byte[] data = FORMAT_DATA;
      int length = lengthSeed * 4 + 4;
      int pos = 0;
      int index = indexSeed * 2 + 4;
      byte[] out = new byte[length];
      int last = length - 1;
      if (data == null) {
        index++;
        value = last + value;
      }
      while (true) {
        out[pos] = (byte) value;
        if (pos++ == last) {
          // With a high byte of 0, this String constructor maps each byte to the char of the same
          // value, 0 to 255.
          return new String(out, 0);
        }
        byte step = data[index];
        index++;
        value += step;
      }
    }
  }
  
  @Override
  public void setHelper(OpenIabHelper helper)
  {
    this.iabHelper = helper;
    // A null helper means billing cannot proceed, so the activity closes rather than keep a
    // purchase button that cannot work.
    if (helper == null) {
      finish();
    }
  }
  
  @Override
  public OpenIabHelper getHelper()
  {
    return this.iabHelper;
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (this.iabHelper != null) {
      this.iabHelper.handleActivityResult(requestCode, resultCode, data);
    }
  }
  
  /**
   * The keys are built with the same decode calls that onCreate uses to read them.
   */
  public static Intent createIntent(Context context, IpmActionMessage notification, GA.LNCSNewsOpenSource gaSource)
  {
    Intent intent = new Intent(context, IpmLicenseNotificationActivity.class);
    intent.putExtra(decode(STRING_DATA[12], STRING_DATA[6], STRING_DATA[12]).intern(), notification);
    intent.putExtra(decode(-STRING_DATA[6], -STRING_DATA[6] | 0x18, -STRING_DATA[6]).intern(), gaSource);
    return intent;
  }

  // Rebuilds an encoded string from STRING_DATA
  private static String decode(int lengthSeed, int indexSeed, int valueSeed)
  {
    // The seed must keep the length positive. A lengthSeed of 0 gives 27 bytes and 1 gives 12,
    // while 2 gives -3 and throws NegativeArraySizeException.
    int length = 27 - lengthSeed * 15;
    int value = 108 - valueSeed * 7;
    int pos = 0;
    byte[] data = STRING_DATA;
    int index = indexSeed + 4;
    byte[] out = new byte[length];
    int last = length - 1;
    if (data == null) {
      value = last + -value + 1;
    }
    while (true) {
      // The index moves forward before each byte is written, so the first step read is
      // STRING_DATA[indexSeed + 5].
      index++;
      out[pos] = (byte) value;
      if (pos == last) {
        return new String(out, 0);
      }
      pos++;
      // Each following byte is the previous one minus the table entry plus one.
      value = value + -data[index] + 1;
    }
  }
}
