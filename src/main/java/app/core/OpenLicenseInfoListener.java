/*
 * Click listener that starts LicenseInfoActivity using the context of the LicenseInfoView it was
 * built with. LicenseInfoView attaches it to its more-info child.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evvania.activation.gui.LicenseInfoActivity;

class OpenLicenseInfoListener
        implements View.OnClickListener {
    final LicenseInfoView owner;

    OpenLicenseInfoListener(LicenseInfoView owner) {
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Context context = this.owner.getContext();
        context.startActivity(new Intent(context, LicenseInfoActivity.class));
    }
}
