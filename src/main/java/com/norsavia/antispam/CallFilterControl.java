package com.norsavia.antispam;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.IOException;
import java.util.Iterator;

/**
 * The call filter as the host application drives it: the black and white lists, the filtering
 * mode (1 black list, 2 white list, 3 both), the non-numeric and contacts switches, and filtering
 * on or off.
 */
@PublicAPI
public interface CallFilterControl {
    void addContactsToWhiteList(boolean value);

    int addToBlackList(CallFilterItem item);

    int addToWhiteList(CallFilterItem item);

    void blockNonNumericNumbers(boolean value);

    void deleteBlackList();

    int deleteBlackListItem(int index);

    void deleteWhiteList();

    int deleteWhiteListItem(int index);

    Iterator<CallFilterItem> getBlackList();

    CallFilterItem getBlackListItem(int index);

    int getBlackListItemsCount();

    boolean getContactsToWhiteListState();

    int getFilteringMode();

    boolean getNonNumericNumbersState();

    Iterator<CallFilterItem> getWhiteList();

    CallFilterItem getWhiteListItem(int index);

    int getWhiteListItemsCount();

    boolean isFiltering();

    void saveChanges() throws IOException;

    void setFilteringMode(int flags);

    void startFiltering();

    void stopFiltering();
}
