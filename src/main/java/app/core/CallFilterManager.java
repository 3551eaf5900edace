/*
 * Front end for the black and white lists and the filter settings, all kept in one AntiSpamStorage
 * created in the constructor. startFiltering wires up the pipeline: an AntispamFilter over that
 * storage and the custom filter, with a CallFilterDispatcher as its stage. The shared
 * CallSmsMonitor serves as both the event source and the dispatcher's item store. stopFiltering
 * unregisters the filter and drops these references. isFiltering only reports whether the filter
 * object exists, and saveChanges asks the storage to save.
 */
package app.core;

import android.content.Context;

import com.norsavia.antispam.CallFilterControl;
import com.norsavia.antispam.CallFilterItem;
import com.norsavia.antispam.CustomFilter;
import com.norsavia.antispam.impl.AntiSpamItem;
import com.norsavia.antispam.impl.AntiSpamStorage;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.IOException;
import java.util.Iterator;

// List type 1 is the black list, 2 the white list.
public final class CallFilterManager implements CallFilterControl {

  private CustomFilter customFilter;
  private ServiceStateStorage serviceStorage;
  private Context context;

  private AntiSpamStorage antiSpamStorage;

  private AntispamFilter filterService;
  private CallSmsMonitor itemStore;
  private CallFilterDispatcher dispatcher;

  public CallFilterManager(ServiceStateStorage serviceStorage, CustomFilter customFilter, Context ctx) {
    this.serviceStorage = serviceStorage;
    this.customFilter = customFilter;
    this.context = ctx;

    this.antiSpamStorage = AntiSpamStorage.newInstance(context, serviceStorage);
  }

  @Override
  public void addContactsToWhiteList(boolean value) {
    antiSpamStorage.getSettings().setCheckContacts(value);
  }

  @Override
  public int addToBlackList(final CallFilterItem item) {
    // Only a CallFilterItemImpl gets its filter type set to 1; other implementations reach storage
    // with whatever type they report.
    if (item instanceof CallFilterItemImpl) {
      ((CallFilterItemImpl) item).setFilterType(1);
    }
    // Returns whatever the storage's create gives for the converted item.
    return antiSpamStorage.create(RuleNameMapper.toAntiSpamItem(item));
  }

  @Override
  public int addToWhiteList(final CallFilterItem item) {
    if (item instanceof CallFilterItemImpl) {
      ((CallFilterItemImpl) item).setFilterType(2);
    }
    return antiSpamStorage.create(RuleNameMapper.toAntiSpamItem(item));
  }

  @Override
  public void blockNonNumericNumbers(boolean value) {
    antiSpamStorage.getSettings().setBlockNonNumeric(value);
  }

  @Override
  public void deleteBlackList() {
    // Clears list type 1 only; the white list is untouched.
    antiSpamStorage.deleteAll(1);
  }

  @Override
  public int deleteBlackListItem(int index) {
    return antiSpamStorage.delete(1, index);
  }

  @Override
  public void deleteWhiteList() {
    antiSpamStorage.deleteAll(2);
  }

  @Override
  public int deleteWhiteListItem(int index) {
    return antiSpamStorage.delete(2, index);
  }

  @Override
  public Iterator<CallFilterItem> getBlackList() {
    // A new iterator over list type 1 that converts each stored item as it is read.
    return new CallFilterItemIterator(antiSpamStorage, 1);
  }

  @Override
  public CallFilterItem getBlackListItem(int index) {

    // Out-of-range indexes give null without reaching the storage; with 3 entries, for example,
    // index 3 or -1 returns null.
    if ((index < 0) || (index >= antiSpamStorage.getBlackListCount())) {
      return null;
    }

    AntiSpamItem item = antiSpamStorage.getItem(1, index);
    if (item != null) {
      return RuleNameMapper.toCallFilterItem(item);
    }

    return null;
  }

  @Override
  public int getBlackListItemsCount() {
    return antiSpamStorage.getBlackListCount();
  }

  @Override
  public boolean getContactsToWhiteListState() {
    return antiSpamStorage.getSettings().checkContacts();
  }

  @Override
  public int getFilteringMode() {
    return antiSpamStorage.getSettings().getBlackWhiteFlags();
  }

  @Override
  public boolean getNonNumericNumbersState() {
    return antiSpamStorage.getSettings().blockNonNumeric();
  }

  @Override
  public Iterator<CallFilterItem> getWhiteList() {
    return new CallFilterItemIterator(antiSpamStorage, 2);
  }

  @Override
  public CallFilterItem getWhiteListItem(int index) {

    if ((index < 0) || (index >= antiSpamStorage.getWhiteListCount())) {
      return null;
    }

    AntiSpamItem item = antiSpamStorage.getItem(2, index);
    if (item != null) {
      return RuleNameMapper.toCallFilterItem(item);
    }

    return null;
  }

  @Override
  public int getWhiteListItemsCount() {
    return antiSpamStorage.getWhiteListCount();
  }

  @Override
  public boolean isFiltering() {
    return filterService != null;
  }

  @Override
  public void saveChanges() throws IOException {
    antiSpamStorage.save();
  }

  @Override
  public void setFilteringMode(int flags) {
    antiSpamStorage.getSettings().setBlackWhiteFlags(flags);
  }

  @Override
  public synchronized void startFiltering() {
    // A second call while filtering is already running returns at once, so the handler is not
    // registered twice.
    if (filterService != null) {
      return;
    }

    filterService = new AntispamFilter(context, antiSpamStorage, customFilter);

    dispatcher = new CallFilterDispatcher();
    // The dispatcher is attached as the stage before the filter is registered with the monitor.
    filterService.setStage(dispatcher);

    itemStore = CallSmsMonitor.getInstance(context);

    itemStore.startSmsReceiver(context, null);
    // The dispatcher gets the store before addHandler, so even the first follow-up event can look
    // up earlier ones.
    dispatcher.setItemStore(itemStore);

    itemStore.addHandler(filterService);
  }

  @Override
  public synchronized void stopFiltering() {
    // Unregistering first stops events before the references are cleared; isFiltering returns
    // false afterwards.
    itemStore.removeHandler(filterService);
    itemStore = null;
    filterService = null;
    dispatcher = null;
  }
}
