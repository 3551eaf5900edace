/*
 * Maps engine state callbacks onto the SDK-wide web filter status: a plain alert reports OK, and
 * an alert level reports an error status.
 */
package app.core;

import com.norsavia.sdkstatus.ComponentStatus;

class EngineStatusListener implements StateListener2 {
    final WebFilterController controller;

    EngineStatusListener(WebFilterController controller) {
        this.controller = controller;
    }

    @Override
    public void onAlert() {
        SdkCore.getInstance().getSdkOptions().setWebfilterStatus(ComponentStatus.OK);
    }

    @Override
    public void onAlertLevel(int level) {
        SdkOptions options = SdkCore.getInstance().getSdkOptions();

        // Only levels -2 and -1 are mapped; any other level leaves the current status as it was.
        switch (level) {
            case -2:
                options.setWebfilterStatus(ComponentStatus.SocketListeningError);
                break;
            case -1:
                options.setWebfilterStatus(ComponentStatus.InsufficientPermission);
                break;
        }
    }
}
