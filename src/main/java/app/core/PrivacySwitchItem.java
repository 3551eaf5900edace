/*
 * Switch row for the privacy dialog, backed by an immutable PrivacySwitchState. Its enabled flag
 * sets the switch's checked state, and its withContacts flag decides what a toggle does. A tap on
 * the switch or on the row reaches switchMode(). With withContacts set, switchMode() publishes
 * ChangePrivacyProtectionMode; otherwise it shows a toast. ContactsChanged events recompute
 * withContacts, while Enabled and Disabled events set the enabled flag.
 */
package app.core;

import android.content.Context;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.evvania.UiEventType;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.privacyprotection.PPItemsStorage;

final class PrivacySwitchItem extends BaseCheckableItem<PrivacySwitchItem.PrivacySwitchState>
    implements PrivacyItem {

  private static final String simpleName = PrivacySwitchItem.class.getSimpleName();

  static PrivacySwitchItem create() {
    // The reminder setting gives the initial enabled flag, and withContacts is computed fresh by
    // canSwitch().
    return new PrivacySwitchItem(SettingsRegistry.getQuinarySettings().isReminderEnabled());
  }

  private PrivacySwitchItem(boolean isReminderEnabled) {
    super(
        simpleName,
        new PrivacySwitchState(isReminderEnabled, canSwitch()),
        R.layout.kis_dialog_li_switch);
  }

  @Override
  public ListItem.ItemAction getClickAction() {
    return new PrivacyToggleAction(this);
  }

  @Override
  public ListItem.ItemAction getLongClickAction() {
    // This row has no long-click behaviour.
    return null;
  }

  @Override
  protected String createKey(PrivacySwitchState privacySwitchState) {
    return "";
  }

  @Override
  protected CharSequence createTitle(PrivacySwitchState privacySwitchState, Context context) {
    // The title stays empty here because bindData writes the title string resource into the view
    // directly.
    return "";
  }

  @Override
  protected void bindData(final PrivacySwitchState data, Context context, ViewHolder holder) {
    ((TextView)holder.findView(R.id.title)).setText(R.string.kis_privacyprotection);

    Switch switchView = (Switch)holder.findView(R.id.dialog_li_switch);
    switchView.setChecked(data.enabled);
    // A new listener is attached on every bind, so a reused view always calls switchMode() on the item
    // bound last.
    switchView.setOnCheckedChangeListener(new PrivacySwitchListener(this));
  }

  @Override
  public void handle(PrivacyProtectionEvent event) {
    switch (event.getEventType()) {
      case ContactsChanged:
        // withContacts is recomputed from storage and settings, not from the event's count, so it
        // also reflects the reminder setting.
        if (canSwitch()) {
          setData(getData().copyWithContacts());
        } else {
          setData(getData().copyWithoutContacts());
        }

        break;
      // Enabled and Disabled change only the checked flag and keep withContacts as it was.
      case Enabled:
        setData(getData().enable());
        break;
      case Disabled:
        setData(getData().disable());
        break;
    }
  }

  final void switchMode() {
    // The decision uses the stored withContacts value from creation or the last ContactsChanged
    // event, not a fresh canSwitch() check.
    if (getData().withContacts) {
      AppContext.getEventBus().publish(UiEventType.ChangePrivacyProtectionMode.newEvent());
    } else {
      Context context = KMSApplication.appContext;
      // An empty storage gives the "nothing to hide" message; stored items with withContacts false
      // give the "nothing is selected in settings" message.
      boolean needtoShowStartDialog = PPItemsStorage.getInstance().isEmpty();
      int messageId = needtoShowStartDialog ? R.string.str_main_menu_pp_data_nothing_to_hide : R.string.str_main_menu_pp_data_nothing_is_selected_in_settings;
      Toast.makeText(context, context.getString(messageId), Toast.LENGTH_LONG).show();
    }
  }

  private static boolean canSwitch() {
    // True when items are stored and some alert is on, or whenever the reminder is on. For
    // example, empty storage with the reminder off gives false.
    return (!PPItemsStorage.getInstance().isEmpty()
        && SettingsRegistry.getQuinarySettings().hasAnyAlert())
        || SettingsRegistry.getQuinarySettings().isReminderEnabled();
  }

  /**
   * Immutable: each transition returns a new instance, and equals and hashCode compare both flags.
   */
  public static final class PrivacySwitchState {

    private final boolean enabled;
    private final boolean withContacts;

    public PrivacySwitchState(boolean isEnabled, boolean isWithContacts) {
      this.enabled = isEnabled;
      this.withContacts = isWithContacts;
    }

    private PrivacySwitchState copyWithContacts() {
      return new PrivacySwitchState(enabled, true);
    }

    private PrivacySwitchState copyWithoutContacts() {
      return new PrivacySwitchState(enabled, false);
    }

    private PrivacySwitchState enable() {
      return new PrivacySwitchState(true, withContacts);
    }

    private PrivacySwitchState disable() {
      return new PrivacySwitchState(false, withContacts);
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj == null || getClass() != obj.getClass()) return false;

      PrivacySwitchState that = (PrivacySwitchState)obj;

      if (enabled != that.enabled) return false;
      return withContacts == that.withContacts;
    }

    @Override
    public int hashCode() {
      // Two flags map to 0, 1, 31 or 32; for example, enabled true with withContacts false gives
      // 31 * 1 + 0 = 31.
      int result = enabled ? 1 : 0;
      result = 31 * result + (withContacts ? 1 : 0);
      return result;
    }
  }
}
