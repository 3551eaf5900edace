/*
 * Status listener for the stream-level mode: an alert reports OK, and every alert level is
 * reported as InsufficientPermission, whatever its value.
 */
package app.core;

import com.norsavia.sdkstatus.ComponentStatus;

class WebAccessStatusListener implements StateListener2 {
    final WebFilterController controller;

    WebAccessStatusListener(WebFilterController controller) {
        this.controller = controller;
    }

    @Override
    public void onAlert() {
        SdkCore.getInstance().getSdkOptions().setWebfilterStatus(ComponentStatus.OK);
    }

    @Override
    public void onAlertLevel(int level) {
        SdkCore.getInstance().getSdkOptions().setWebfilterStatus(ComponentStatus.InsufficientPermission);
    }
}
