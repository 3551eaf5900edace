/*
 * Dialog listing the privacy-protection rows. onCreateDialog builds a switch row and a
 * hidden-contacts row into a ListItemAdapter on the themed builder. onCreate registers, through
 * MainThreadDispatcher, a listener that passes each PrivacyProtectionEvent to every row and then
 * refreshes the adapter, and onDestroy unregisters it. onResume dismisses the dialog whenever the
 * needed permissions are missing.
 */
package app.core;

import android.app.Dialog;
import android.os.Bundle;

import com.evvania.hero.R;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.app.FragmentManager;

public final class PrivacyProtectionDialog extends BaseDialogFragment {

  private ListItemAdapter<PrivacyItem> itemList;

  /**
   * Collects this dialog's registrations on the app event bus so onDestroy can drop them all in
   * one call.
   */
  private final ListenerGroup eventSubscriber = new ListenerGroup(
      AppContext.getEventBus());

  public PrivacyProtectionDialog() {
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(this.getActivity());
    builder.setCancelable(true);
    builder.setTitle(R.string.kis_privacyprotection);
    builder.setNegativeButton(R.string.kis_close, null);
    // Every row added here must implement PrivacyItem, because the event listener casts each
    // adapter item to that type.
    List baseItems = new ArrayList();

    // switch item
    baseItems.add(PrivacySwitchItem.create());

    // hidden contacts item
    baseItems.add(HiddenContactsItem.create());

    // itemList stays null until this runs, and the listener checks for that before forwarding
    // events.
    itemList = ListItemAdapter.createAdapter(builder, baseItems, false);
    return builder.create();
  }

  /**
   * Shows a new instance through FragmentTransactions, using a tag string built by decodeKey.
   */
  public static void show(FragmentManager callback) {
    PrivacyProtectionDialog fragment = new PrivacyProtectionDialog();
    byte b = keyBytes[15];
    FragmentTransactions.showFragment(fragment,
        decodeKey(b, b, b)
            .intern(), callback);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    eventSubscriber.register(PrivacyProtectionEvent.class, MainThreadDispatcher.of(this,
        new PrivacyProtectionDialog.PrivacyEventListener()));
  }

  @Override
  public void onDestroy() {
    eventSubscriber.unregisterAll();
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    // This runs on every resume, so a permission revoked while the app was away closes the dialog
    // on return.
    if (!PermissionUtils
        .hasPermissions(this.getActivity(), PermissionUtils.ppPermissions)) {
      this.dismiss();
    }
  }

  final class PrivacyEventListener implements EventHandler<PrivacyProtectionEvent> {
    private PrivacyEventListener() {
    }

    @Override
    public void handle(PrivacyProtectionEvent event) {
      // onCreate registers the listener before onCreateDialog builds the adapter, so events that
      // arrive in that gap are dropped.
      if (PrivacyProtectionDialog.this.itemList != null) {
        for (int i = 0; i < PrivacyProtectionDialog.this.itemList.getCount(); ++i) {
          ((PrivacyItem) PrivacyProtectionDialog.this.itemList.getItem(i)).handle(event);
        }

        // The list is refreshed once, after all rows have updated their data.
        PrivacyProtectionDialog.this.itemList.notifyDataSetChanged();
      }
    }
  }

  // Rebuilds an obfuscated string from keyBytes
  private static String decodeKey(int charSeed, int lengthSeed, int indexSeed) {
    byte[] data = keyBytes;
    int index = 4 - indexSeed * 3;
    int position = 0;
    int length = 23 - lengthSeed * 3;
    // Each later output byte is the previous byte minus the next table byte minus 2.
    int current = charSeed * 2 + 80;
    byte[] out = new byte[length];
    int last = length - 1;
    if (data == null) {
      int previous = index;
      index++;
      current = previous + -last - 2;
    }

    while (true) {
      out[position] = (byte) current;
      if (position == last) {
        // The hibyte constructor turns each byte into one char with a zero high byte.
        return new String(out, 0);
      }

      byte delta = data[index];
      position++;
      index++;
      current = current + -delta - 2;
    }
  }

  private static final byte[] keyBytes = new byte[]{37, 113, -47, -75, -36, 7, -15, 19, -4, -24, 39, -36, 1, -7, 13, 0, -19, 9, -8, -1, 40, -39, 6, -13, -5, 6};
  private static int seed = 41;


}
