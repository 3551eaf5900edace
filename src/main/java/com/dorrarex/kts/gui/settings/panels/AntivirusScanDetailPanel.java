/*
 * Builds the antivirus scan settings screen. createContentView reads the primary ConfigEntries
 * into six index and time fields, seeds a default schedule once, and lists eight items whose
 * subtitles getItemTitle fills from string arrays. Clicking an item either toggles the cure
 * checkbox directly or, through setVisible, opens a dialog that createDialog builds with the
 * current field as the preselected choice. Each dialog listener writes the picked value back to
 * its field and its settings key, saves, and refreshes that item's subtitle. Until
 * createContentView runs, the fields hold the zeros set by the constructor.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

import app.core.CaptionItem;
import app.core.CheckBoxItem;
import app.core.ClickableItem;
import app.core.ConfigEntries;
import app.core.FeatureCondition;
import app.core.SettingsDetailBase;
import app.core.SettingsItem;
import app.core.SettingsRegistry;
import app.core.ThemedAlertDialog;

public class AntivirusScanDetailPanel extends SettingsDetailBase {
   /**
    * Indices into the string arrays the dialogs show, each mirroring a settings key: object types
    * key 0, cure action key 2, scan mode key 3, and day of week key 5 after the Calendar
    * conversion.
    */
   private int objectTypesIndex;
   private int cureActionIndex;
   private int scanModeIndex;
   private int dayOfWeekIndex;
   /**
    * Scheduled scan time split into hour (0-23) and minute (0-59); settings key 4 stores the same
    * time as milliseconds after midnight.
    */
   private int hourOfDay;
   private int minuteOfHour;

   /**
    * Zeroing the fields lets getItemTitle index the arrays before createContentView loads the
    * stored values.
    */
   public AntivirusScanDetailPanel(LayoutInflater inflater, Fragment fragment) {
      super(inflater, fragment);
      this.objectTypesIndex = 0;
      this.cureActionIndex = 0;
      this.scanModeIndex = 0;
      this.dayOfWeekIndex = 0;
      this.hourOfDay = 0;
      this.minuteOfHour = 0;
   }

   @Override
   protected String getItemTitle(int id, String text) {
      // The id is the item's position in the list built by createContentView. Ids with no case,
      // such as 2, return the text unchanged, and case 7 formats the text and then falls through
      // to return it.
      switch(id) {
      case 0:
         return String.format(text, new Object[]{this.context.getResources().getStringArray(R.array.scan_checked_object_types)[this.objectTypesIndex]});
      case 3:
         return String.format(text, new Object[]{this.context.getResources().getStringArray(R.array.virus_action_types)[this.cureActionIndex]});
      case 5:
         return String.format(text, new Object[]{this.context.getResources().getStringArray(this.getScanModesArrayId())[this.scanModeIndex]});
      case 6:
         return String.format(text, new Object[]{this.context.getResources().getStringArray(R.array.week_days)[this.dayOfWeekIndex]});
      case 7:
         // Minutes since midnight times 60,000 gives an instant on 1 January 1970 UTC; the largest
         // value, 23:59, yields 86,340,000, which still fits the int arithmetic.
         long millis = (this.hourOfDay * 60 + this.minuteOfHour) * 60000;
         // formatDateTime renders in the default zone, so subtracting that zone's offset makes it
         // print the stored wall-clock time: in UTC+2, 9:59 is 35,940,000 minus 7,200,000, shown
         // as 9:59 local. Flag 1 is FORMAT_SHOW_TIME.
         long offset = TimeZone.getDefault().getOffset(millis);
         text = String.format(text, new Object[]{DateUtils.formatDateTime(this.context, millis - offset, 1)});
      default:
         return text;
      }
   }

   @Override
   protected View createContentView(ViewGroup parent) {
      ConfigEntries settings = SettingsRegistry.getPrimarySettings();
      // Keys 0 to 3 hold object types, cure enabled, cure action and scan mode; each cast requires
      // the key to hold the boxed type shown.
      this.objectTypesIndex = ((Integer)settings.getValue(0)).intValue();
      boolean cureEnabled = ((Boolean)settings.getValue(1)).booleanValue();
      this.cureActionIndex = ((Integer)settings.getValue(2)).intValue();
      this.scanModeIndex = ((Integer)settings.getValue(3)).intValue();
      // Key 6 marks a schedule not yet set. It is cleared and saved in the same pass, so the
      // default below is written only while the flag is still true.
      if(((Boolean)settings.getValue(6)).booleanValue()) {
         // Default the schedule to today, one minute before the current time
         GregorianCalendar calendar = new GregorianCalendar();
         calendar.add(12, -1);
         int dayOfWeek = calendar.get(7);
         // Calendar fields 7, 11 and 12 are DAY_OF_WEEK, HOUR_OF_DAY and MINUTE. At 10:00 the
         // calendar reads 9:59 and this stores 599*60000 = 35,940,000 ms.
         long scanTime = (calendar.get(11) * 60 + calendar.get(12)) * 60000;
         settings.setValue(6, Boolean.valueOf(false));
         settings.setValue(5, Integer.valueOf(dayOfWeek));
         settings.setValue(4, Long.valueOf(scanTime));
         settings.saveAll();
      }

      // Key 5 holds a Calendar day, 1 for Sunday through 7 for Saturday; the conversion below maps
      // Monday (2) to (2+5)%7 = 0 and Sunday (1) to 6.
      int storedDay = ((Integer)settings.getValue(5)).intValue();
      long storedTime = ((Long)settings.getValue(4)).longValue();
      // Calendar day of week to an index into week_days
      this.dayOfWeekIndex = (storedDay + 5) % 7;
      // Splits key 4 back into the picker fields: 35,940,000 ms is 599 minutes, giving minute 59
      // and hour 9, and the %24 keeps the hour in range.
      this.minuteOfHour = (int)(storedTime / 60000L % 60L);
      this.hourOfDay = (int)(storedTime / 3600000L % 24L);
      // Positions here are the ids used by getItemTitle, onItemClicked, updateItemText and
      // setItemFlag: 0 object types, 1 caption, 2 cure checkbox, 3 action when cure fails, 4
      // caption, 5 scan mode, 6 day, 7 time.
      this.items = new Vector(8);
      FeatureCondition objectTypesCondition = new FeatureCondition(15);
      this.items.add(new ClickableItem(this.context.getString(R.string.str_av_scan_object_types_objects_title), this.getItemTitle(0, this.context.getString(R.string.str_av_scan_object_types_objects_subtitle)), false, objectTypesCondition));
      this.items.add(new CaptionItem(this.context.getString(R.string.str_av_scan_params_threat_action_title)));
      FeatureCondition cureCondition = new FeatureCondition(14);
      this.items.add(new CheckBoxItem(this.context.getString(R.string.str_av_scan_cure_params_cure_title), this.getItemTitle(2, this.context.getString(R.string.str_av_scan_cure_params_cure_subtitle)), cureEnabled, cureCondition));
      this.items.add(new ClickableItem(this.context.getString(R.string.str_av_scan_cure_params_cure_notpossible_title), this.getItemTitle(3, this.context.getString(R.string.str_av_scan_cure_params_cure_notpossible_subtitle)), false, cureCondition));
      this.items.add(new CaptionItem(this.context.getString(R.string.str_av_scan_params_autoscan_title)));
      // Declared final so the anonymous conditions below can capture it. They read scanModeIndex
      // at check time, so their result follows later mode changes.
      final SettingsItem.Condition2 scanTimeCondition = new FeatureCondition(17);
      this.items.add(new ClickableItem(this.context.getString(R.string.str_av_scan_params_scantime_title), this.getItemTitle(5, this.context.getString(R.string.str_av_scan_params_scantime_subtitle)), false, scanTimeCondition));
      // True only in scan mode 0, and only while scanTimeCondition also holds.
      SettingsItem.Condition2 dayCondition = new SettingsItem.Condition2() {
         @Override
         public boolean check() {
            return AntivirusScanDetailPanel.this.scanModeIndex == 0 && scanTimeCondition.check();
         }
      };
      // True in every mode except 2 and 3, and only while scanTimeCondition also holds.
      SettingsItem.Condition2 timeCondition = new SettingsItem.Condition2() {
         @Override
         public boolean check() {
            return AntivirusScanDetailPanel.this.scanModeIndex != 2 && AntivirusScanDetailPanel.this.scanModeIndex != 3 && scanTimeCondition.check();
         }
      };
      this.items.add(new ClickableItem(this.context.getString(R.string.str_av_scan_params_scantime_day_title), this.getItemTitle(6, this.context.getString(R.string.str_av_scan_params_scantime_day_subtitle)), false, dayCondition));
      this.items.add(new ClickableItem(this.context.getString(R.string.str_av_scan_params_scantime_time_title), this.getItemTitle(7, this.context.getString(R.string.str_av_scan_params_scantime_time_subtitle)), false, timeCondition));
      View view = this.inflater.inflate(R.layout.kts_settings_detail_description, (ViewGroup)null);
      this.bindList(view, this.items);
      return view;
   }

   @Override
   @SuppressLint({"InlinedApi"})
   public Dialog createDialog(int id) {
      Dialog dialog = null;
      // Dialog ids match the numbers onItemClicked passes to setVisible, and any other id returns
      // null. Each list dialog preselects the current field and uses one listener for both its
      // list and its negative button.
      switch(id) {
      case 1:
         AntivirusScanDetailPanel.ScannedObjectTypesDialogListener objectTypesListener = new AntivirusScanDetailPanel.ScannedObjectTypesDialogListener();
         dialog = (new ThemedAlertDialog.AlertDialogBuilder(this.fragment.getActivity())).setTitle(R.string.str_av_scanned_objects_types_dialog_title).setSingleChoiceItems(R.array.scan_checked_object_types, this.objectTypesIndex, objectTypesListener).setNegativeButton(R.string.str_av_scanned_objects_types_dialog_cancel, objectTypesListener).create();
         break;
      case 2:
         AntivirusScanDetailPanel.SelectCantCureDialogListener cureListener = new AntivirusScanDetailPanel.SelectCantCureDialogListener();
         dialog = (new ThemedAlertDialog.AlertDialogBuilder(this.fragment.getActivity())).setTitle(R.string.str_av_virus_found_action_dialog_title).setSingleChoiceItems(R.array.virus_action_types, this.cureActionIndex, cureListener).setNegativeButton(R.string.str_av_virus_found_action_dialog_cancel, cureListener).create();
         break;
      case 3:
         AntivirusScanDetailPanel.DialogSelectModeListener modeListener = new AntivirusScanDetailPanel.DialogSelectModeListener();
         int modesArrayId = this.getScanModesArrayId();
         dialog = (new ThemedAlertDialog.AlertDialogBuilder(this.fragment.getActivity())).setTitle(R.string.str_av_scan_mode_dialog_title).setSingleChoiceItems(modesArrayId, this.scanModeIndex, modeListener).setNegativeButton(R.string.str_av_scan_mode_dialog_cancel, modeListener).create();
         break;
      case 4:
         AntivirusScanDetailPanel.DialogSelectDayListener dayListener = new AntivirusScanDetailPanel.DialogSelectDayListener();
         dialog = (new ThemedAlertDialog.AlertDialogBuilder(this.fragment.getActivity())).setTitle(R.string.str_av_scan_day_dialog_title).setSingleChoiceItems(R.array.week_days, this.dayOfWeekIndex, dayListener).setNegativeButton(R.string.str_av_scan_day_dialog_cancel, dayListener).create();
         break;
      case 5:
         boolean is24HourFormat = DateFormat.is24HourFormat(this.fragment.getActivity());
         // Above API 19 the constructor taking a theme value (3) is used, while older releases get
         // the default theme. Both open at the stored hour and minute in the device's 12- or
         // 24-hour format.
         if(Build.VERSION.SDK_INT > 19) {
            dialog = new TimePickerDialog(this.fragment.getActivity(), 3, new AntivirusScanDetailPanel.DialogSelectTimeListener(), this.hourOfDay, this.minuteOfHour, is24HourFormat);
         } else {
            dialog = new TimePickerDialog(this.fragment.getActivity(), new AntivirusScanDetailPanel.DialogSelectTimeListener(), this.hourOfDay, this.minuteOfHour, is24HourFormat);
         }
      }

      return dialog;
   }

   @Override
   protected void onItemClicked(int id) {
      // Item ids map to dialog ids as 0 to 1, 3 to 2, 5 to 3, 6 to 4 and 7 to 5. Item 2 is the
      // checkbox and is handled inline.
      switch(id) {
      case 0:
         this.setVisible(1);
         break;
      case 2:
         // Stores the checkbox state in key 1 with saveAll alone, without the onSettingsChanged
         // call that saveSettings adds.
         boolean cureEnabled = this.isItemChecked(2);
         ConfigEntries settings = SettingsRegistry.getPrimarySettings();
         settings.setValue(1, Boolean.valueOf(cureEnabled));
         settings.saveAll();
         GA.論寸口脈與經經脈榮衛度數(cureEnabled);
         break;
      case 3:
         this.setVisible(2);
         break;
      case 5:
         this.setVisible(3);
         break;
      case 6:
         this.setVisible(4);
         break;
      case 7:
         this.setVisible(5);
      }

   }

   @Override
   public void onVisibilityHint(boolean visible) {
      // Only items 0 and 3 are refreshed here; the scan-mode, day and time subtitles are refreshed
      // by their own listeners.
      if(visible) {
         this.updateItemText(0, this.getItemTitle(0, this.context.getString(R.string.str_av_scan_object_types_objects_subtitle)));
         this.updateItemText(3, this.getItemTitle(3, this.context.getString(R.string.str_av_scan_cure_params_cure_notpossible_subtitle)));
      }

      super.onVisibilityHint(visible);
   }

   /**
    * Used by the time, day and mode listeners: saves first, then calls onSettingsChanged on the
    * application instance.
    */
   private void saveSettings(ConfigEntries settings) {
      settings.saveAll();
      ((KMSApplication)KMSApplication.instance).onSettingsChanged();
   }

   private int getScanModesArrayId() {
      // A free licence (snapshot flags 8) has no scan after each database update.
      return app.getLicenseController().getItem().getFlags() == 8?R.array.auto_scan_modes_free:R.array.auto_scan_modes;
   }

   @Override
   public int getHelperId() {
      return 3;
   }

   @Override
   public int getLayoutResId() {
      return R.raw.kis_71802;
   }

   @Override
   protected String getCaption() {
      return this.context.getString(R.string.str_array_settings_groups_short_captions_scan);
   }

   /**
    * Runs when the user picks a time. If the hour or minute differs, it stores both, writes key 4
    * (14:30 gives 870 × 60,000 = 52,200,000), saves and refreshes item 7. An unchanged time saves
    * nothing.
    */
   class DialogSelectTimeListener implements TimePickerDialog.OnTimeSetListener {
      private DialogSelectTimeListener() {
      }

      @Override
      public void onTimeSet(TimePicker picker, int hour, int minute) {
         if(AntivirusScanDetailPanel.this.hourOfDay != hour || AntivirusScanDetailPanel.this.minuteOfHour != minute) {
            AntivirusScanDetailPanel.this.hourOfDay = hour;
            AntivirusScanDetailPanel.this.minuteOfHour = minute;
            long scanTime = (AntivirusScanDetailPanel.this.hourOfDay * 60 + AntivirusScanDetailPanel.this.minuteOfHour) * 60000;
            ConfigEntries settings = SettingsRegistry.getPrimarySettings();
            settings.setValue(4, Long.valueOf(scanTime));
            AntivirusScanDetailPanel.this.saveSettings(settings);
            AntivirusScanDetailPanel.this.updateItemText(7, AntivirusScanDetailPanel.this.getItemTitle(7, AntivirusScanDetailPanel.this.context.getString(R.string.str_av_scan_params_scantime_time_subtitle)));
         }

      }
   }

   /**
    * Clicks with a negative which, such as the negative button, and indices outside week_days are
    * ignored. Picking the day already selected leaves the dialog open, because dismiss is reached
    * only on a change.
    */
   class DialogSelectDayListener implements DialogInterface.OnClickListener {
      private DialogSelectDayListener() {
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
         if(which >= 0 && which < AntivirusScanDetailPanel.this.context.getResources().getStringArray(R.array.week_days).length) {
            if(AntivirusScanDetailPanel.this.dayOfWeekIndex != which) {
               AntivirusScanDetailPanel.this.dayOfWeekIndex = which;
               // The conversion below, (index+1)%7+1, inverts the one in createContentView: index
               // 0 gives 2 (Monday) and index 6 gives 1 (Sunday).
               ConfigEntries settings = SettingsRegistry.getPrimarySettings();
               // Index into week_days back to a Calendar day of week
               settings.setValue(5, Integer.valueOf((AntivirusScanDetailPanel.this.dayOfWeekIndex + 1) % 7 + 1));
               AntivirusScanDetailPanel.this.saveSettings(settings);
               AntivirusScanDetailPanel.this.updateItemText(6, AntivirusScanDetailPanel.this.getItemTitle(6, AntivirusScanDetailPanel.this.context.getString(R.string.str_av_scan_params_scantime_day_subtitle)));
               dialog.dismiss();
            }
         }

      }
   }

   /**
    * The upper bound comes from whichever modes array getScanModesArrayId picks, so the valid
    * range depends on the licence flags.
    */
   class DialogSelectModeListener implements DialogInterface.OnClickListener {
      private DialogSelectModeListener() {
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
         if(which >= 0 && which < AntivirusScanDetailPanel.this.context.getResources().getStringArray(AntivirusScanDetailPanel.this.getScanModesArrayId()).length) {
            if(AntivirusScanDetailPanel.this.scanModeIndex != which) {
               // The old index is kept so that both old and new modes can be passed on after the
               // save.
               int previousMode = AntivirusScanDetailPanel.this.scanModeIndex;
               // These flags follow the day and time conditions for modes 0 to 3: the day item
               // only in mode 0, the time item in modes 0 and 1.
               AntivirusScanDetailPanel.this.setItemFlag(6, which == 0);
               AntivirusScanDetailPanel.this.setItemFlag(7, which == 1 || which == 0);
               AntivirusScanDetailPanel.this.scanModeIndex = which;
               ConfigEntries settings = SettingsRegistry.getPrimarySettings();
               settings.setValue(3, Integer.valueOf(AntivirusScanDetailPanel.this.scanModeIndex));
               settings.setEnabled(false);
               AntivirusScanDetailPanel.this.saveSettings(settings);
               GA.難經本義(GA.AvSchedulerMode.getMode(AntivirusScanDetailPanel.this.scanModeIndex));
               GA.難經本義(previousMode, AntivirusScanDetailPanel.this.scanModeIndex);
               AntivirusScanDetailPanel.this.updateItemText(5, AntivirusScanDetailPanel.this.getItemTitle(5, AntivirusScanDetailPanel.this.context.getString(R.string.str_av_scan_params_scantime_subtitle)));
               dialog.dismiss();
            }
         }

      }
   }

   /**
    * Only a non-negative which that differs from the current action is acted on. This listener
    * saves with saveAll rather than saveSettings.
    */
   class SelectCantCureDialogListener implements DialogInterface.OnClickListener {
      private SelectCantCureDialogListener() {
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
         if(which >= 0 && AntivirusScanDetailPanel.this.cureActionIndex != which) {
            int previousAction = AntivirusScanDetailPanel.this.cureActionIndex;
            AntivirusScanDetailPanel.this.cureActionIndex = which;
            ConfigEntries settings = SettingsRegistry.getPrimarySettings();
            settings.setValue(2, Integer.valueOf(AntivirusScanDetailPanel.this.cureActionIndex));
            settings.saveAll();
            GA.難經本義(GA.AvCleanMode.getCleanMode(AntivirusScanDetailPanel.this.cureActionIndex));
            GA.難經本義卷上(previousAction, AntivirusScanDetailPanel.this.cureActionIndex);
            AntivirusScanDetailPanel.this.updateItemText(3, AntivirusScanDetailPanel.this.getItemTitle(3, AntivirusScanDetailPanel.this.context.getString(R.string.str_av_scan_cure_params_cure_notpossible_subtitle)));
            dialog.dismiss();
         }

      }
   }

   /**
    * Acts only on a non-negative which that changes the selection. The GA call comes after the
    * dialog is dismissed.
    */
   class ScannedObjectTypesDialogListener implements DialogInterface.OnClickListener {
      private ScannedObjectTypesDialogListener() {
      }

      /**
       * Index 0 maps to ScanAllFiles, and every other index maps to ScanExecutablesOnly.
       */
      public GA.AvFileTypeScanMode getFileTypeScanMode(int index) {
         GA.AvFileTypeScanMode mode;
         switch(index) {
         case 0:
            mode = GA.AvFileTypeScanMode.ScanAllFiles;
            break;
         default:
            mode = GA.AvFileTypeScanMode.ScanExecutablesOnly;
         }

         return mode;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
         if(which >= 0) {
            if(AntivirusScanDetailPanel.this.objectTypesIndex != which) {
               AntivirusScanDetailPanel.this.objectTypesIndex = which;
               ConfigEntries settings = SettingsRegistry.getPrimarySettings();
               settings.setValue(0, Integer.valueOf(AntivirusScanDetailPanel.this.objectTypesIndex));
               settings.saveAll();
               AntivirusScanDetailPanel.this.updateItemText(0, AntivirusScanDetailPanel.this.getItemTitle(0, AntivirusScanDetailPanel.this.context.getString(R.string.str_av_scan_object_types_objects_subtitle)));
               dialog.dismiss();
               GA.難經本義(this.getFileTypeScanMode(which));
            }
         }

      }
   }
}
