/*
 * Immutable holder for a browser's package, display name and activity, plus a factory that zips
 * three parallel arrays into a list.
 */
package app.core;

import com.norsavia.webfilter.SupportedBrowserInfo;

import java.util.ArrayList;
import java.util.List;

public final class SupportedBrowser implements SupportedBrowserInfo {

    private final String activityName;
    private final String packageName;
    private final String simpleName;

    @Override
    public String getActivityName() {
        return activityName;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getSimpleName() {
        return simpleName;
    }

    public SupportedBrowser(String packageName, String simpleName, String activityName) {
        this.packageName = packageName;
        this.simpleName = simpleName;
        this.activityName = activityName;
    }

    /**
     * The length of packages sets the count, and names and activities must be at least as long or
     * an ArrayIndexOutOfBoundsException follows. Extra entries are ignored. For example, 2
     * packages with 3 names gives 2 entries.
     */
    public static List<SupportedBrowserInfo> fromArrays(String[] packages, String[] names, String[] activities) {
        List<SupportedBrowserInfo> infos = new ArrayList<SupportedBrowserInfo>(packages.length);
        for (int i = 0; i < packages.length; i++) {
            infos.add(new SupportedBrowser(packages[i], names[i], activities[i]));
        }
        return infos;
    }

}
