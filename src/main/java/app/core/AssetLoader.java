package app.core;

import com.evvania.hero.R;
import com.evvania.kmsshared.Utils;

/**
 * The product as this build ships it: its name and version, and the partner distribution it came
 * with. This build comes with none, so it has no partner id and the partner's sign-in lookup is not
 * available.
 */
public final class AssetLoader {

    public boolean isAvailable() {
        return false;
    }

    public String getName() {
        return AppContext.getContext().getString(R.string.app_name);
    }

    public String getVersion() {
        return Utils.getAppVersion();
    }

    public String getPpcsId() {
        return "";
    }
}
