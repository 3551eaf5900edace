package app.core;

import android.content.Context;
import android.os.Process;

/**
 * Whether this process holds a permission: 0 granted, -1 denied.
 */
final class PermissionStatus {
    private PermissionStatus() {
    }

    static int check(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
