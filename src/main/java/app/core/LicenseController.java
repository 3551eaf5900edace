/*
 * Defines the controller that drives licensing. It offers refresh operations and connect variants
 * that take a key, partner credentials, a LicenseBase request, a policy with a context or an
 * access token, and key activation, most reporting through a Handler. It also takes license
 * callbacks and view events and returns license info items.
 */
package app.core;

import android.content.Context;
import android.os.Handler;

import com.dorrarex.components.ucp.UcpLicenseInfoItem;

public interface LicenseController extends LicenseCallback, LicenseViewListener, Registry {

    void refresh();

    void refreshLicense();

    boolean isActive();

    void connect(final Handler messageHandler);

    void connectWithKey(final String key, final Handler messageHandler);

    void connectWithCredentials(String partnerCode, String password, final Handler messageHandler);

    void connectWithRequest(LicenseBase request, Handler messageHandler);

    void connectWithPolicy(ResultCallback3 policy, Context context);

    void connectWithToken(ResultCallback3 policy, String accessToken);

    void activateKey(final String userName,  Handler messageHandler);

    UcpLicenseInfoItem[] getLicenseItems();
}
