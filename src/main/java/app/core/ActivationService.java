package app.core;

import android.content.Context;

import com.dorrarex.components.ucp.UcpLicenseInfoItem;
import com.evvania.kmsshared.KMSApplication;

/**
 * The licence bought in an app store, the source kept while the purchase limit is 4. The purchase
 * that the billing flow saved goes to the activation server, which answers with a licence ticket.
 * The licence is what the stored ticket gives; without a ticket it is the free licence.
 */
public class ActivationService extends LicenseSource {
    private LicenseSource current;

    public ActivationService(Context context) {
        refreshValues();
    }

    /**
     * Sends the saved purchase (its token as the code, its order id as the secret) to the
     * activation server. The answer reaches the licence controller; an accepted ticket is stored
     * and read here.
     */
    public void requestActivation(Context context) {
        PurchaseSettings settings = SettingsRegistry.getSenarySettings();
        LicenseController controller = ((KMSApplication) context.getApplicationContext()).getLicenseController();
        new ActivationTask(controller, controller, settings.getPurchaseToken(), settings.getOrderId()).start();
        refreshValues();
    }

    @Override
    public void refreshValues() {
        TextBundle ticket = new TicketCache().getLoadedTicket();
        this.current = ticket == null ? new TrialLicenseInfo() : new Activation2LicenseInfo(ticket);
        this.licenseSource = this.current.getState();
    }

    @Override
    public UcpLicenseInfoItem[] getItems() {
        return this.current.getItems();
    }

    @Override
    public int getFirstValue() {
        return this.current.getFirstValue();
    }

    @Override
    public int getSecondValue() {
        return this.current.getSecondValue();
    }

    @Override
    public int getWeight() {
        return this.current.getWeight();
    }

    @Override
    public int getPolarity() {
        return this.current.getPolarity();
    }

    @Override
    public long getRemaining() {
        return this.current.getRemaining();
    }

    @Override
    public long getTimestamp() {
        return this.current.getTimestamp();
    }

    @Override
    public int getFlags() {
        return this.current.getFlags();
    }

    @Override
    public boolean hasFeature(int featureId) {
        return this.current.hasFeature(featureId);
    }

    @Override
    public boolean isRevoked() {
        return this.current.isRevoked();
    }

    @Override
    public boolean isGrace() {
        return this.current.isGrace();
    }

    @Override
    public int getCount() {
        return this.current.getCount();
    }

    @Override
    public int getPriority() {
        return this.current.getPriority();
    }

    @Override
    public String getProductId() {
        return this.current.getProductId();
    }

    @Override
    public LicenseState2 getState() {
        return this.current.getState();
    }

    @Override
    public boolean isOffline() {
        return this.current.isOffline();
    }
}
