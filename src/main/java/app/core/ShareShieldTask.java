/*
 * Runnable that refreshes the shield through Utils.updateShield and then, if it was built with
 * showShareIcon true, shows the share_shield drawable as the shield icon.
 */
package app.core;

import android.content.Context;

import com.evvania.hero.R;
import com.evvania.kmsshared.Utils;

public final class ShareShieldTask implements Runnable {
    final Context context;
    final boolean showShareIcon;

    public ShareShieldTask(Context context, boolean showShareIcon) {
        this.context = context;
        this.showShareIcon = showShareIcon;
    }

    @Override
    public void run() {
        Utils.updateShield(this.context);
        if (this.showShareIcon) {
            Utils.showShieldIcon(this.context, R.drawable.share_shield);
        }
    }
}
