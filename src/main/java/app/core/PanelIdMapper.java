/*
 * Keeps one static ordered list of panel ids so that a position and an id can be converted both
 * ways, with -1 meaning none in either direction. buildPanelIds must run first. It leaves out ids
 * 1, 4, 5, 7, 9 and 11 when isGladius is true, and 1, 3, 5 and 11 when the device has no phone.
 */
package app.core;

import java.util.ArrayList;

public class PanelIdMapper {
    private static ArrayList<Integer> panelIds;

    public static void buildPanelIds(final boolean isGladius) {
        panelIds = new ArrayList<Integer>();
        panelIds.add(0);
        if (!(isGladius) && PhoneCapability.hasPhone()) {
            panelIds.add(1);
        }
        panelIds.add(2);
        if (PhoneCapability.hasPhone()) {
            panelIds.add(3);
        }
        if (!(isGladius)) {
            panelIds.add(4);
            if (PhoneCapability.hasPhone()) {
                panelIds.add(5);
            }
        }
        panelIds.add(6);
        panelIds.add(1001);
        if (!(isGladius)) {
            panelIds.add(7);
        }
        panelIds.add(8);
        if (!(isGladius)) {
            panelIds.add(9);
        }
        panelIds.add(10);
        if (!(isGladius) && PhoneCapability.hasPhone()) {
            panelIds.add(11);
        }
        panelIds.add(12);
        panelIds.add(13);
        panelIds.add(14);
        panelIds.add(15);
        panelIds.add(20);
        panelIds.add(16);
        panelIds.add(17);
        panelIds.add(18);
        panelIds.add(19);
        panelIds.add(21);
    }

    public static int getPanelId(int index) {
        if(index == -1) return -1;
        // An index outside the list throws IndexOutOfBoundsException. With isGladius true on a
        // phone, index 4 gives 1001.
        return panelIds.get(index);
    }

    public static int indexOfPanelId(int stateId) {
        if(stateId == -1) return -1;
        return panelIds.indexOf(stateId);
    }
}
