/*
 * Asks the shared AppCategorizer for a category for every installed application, one package name
 * at a time, inside run(). The owner only supplies the Context used to reach the package manager.
 */
package app.core;

import android.content.pm.ApplicationInfo;

import com.norsavia.appcategorizer.AppCategorizer;
import com.norsavia.appcontrol.impl.AppControlImpl;

import java.io.IOException;
import java.util.List;

public class AppCategorizeTask implements Runnable {
    final AppControlImpl owner;

    public AppCategorizeTask(AppControlImpl backgroundListener) {
        owner = backgroundListener;
    }

    @Override
    public void run() {
        // Flag 0 requests the default ApplicationInfo fields; each entry's packageName is all that
        // is used below.
        List<ApplicationInfo> apps = AppControlImpl.getContext(owner).getPackageManager().getInstalledApplications(0);
        AppCategorizer appCategorizer = AppCategorizer.getInstance();

        for (ApplicationInfo app : apps) {
            try {
                // The returned category is not kept here.
                appCategorizer.getCategory(app.packageName);
            } catch (IOException e) {
                // An IOException for one package is printed and the loop goes on with the next
                // package.
                e.printStackTrace();
            }
        }
    }
}
