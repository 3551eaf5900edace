/*
 * Validates server tickets and applies a successful activation to local settings. The constructor
 * wires the callback, the controller kept as store, and an SSL setup from ActivationHelper.
 * checkTickets parses payload and ticket into a TextBundle and wraps it in LicenseInfo2. It then
 * either reports an event code through the callback, or stores the ticket, updates
 * PurchaseSettings and sends a LicenseState. currentHost is shared: checkTickets fills it from the
 * settings name when blank, and onActivationFinished writes it back.
 */
package app.core;

public abstract class BaseActivationTask extends LicenseActivationTask {
    private static final byte[] encodedBytes = {113, -123, -53, -24, 3, -10, 14, -9, 11, -2, 6, -13, 11, -19, 15, -14, -1, 21, -22, 5, 12, 3, -19, 15, 6, -12, 6, -20};
    private static int seed7 = 138;
    protected boolean isCancelled;
    LicenseController store;

    public BaseActivationTask(LicenseCallback listener, LicenseController controller) {
        super(listener);
        this.store = controller;
        this.callback = listener;
        this.network = ActivationHelper.buildSslSetup();
    }

    @Override
    protected boolean checkTickets(JsonPayload payload, JsonPayload ticket, long timestamp) throws Exception {
        TextBundle parsed = new TextBundle(payload.toJsonObject(), ticket.toJsonObject());
        // The ticket's value must match the pattern carried in the parsed source's commentary
        // field; a mismatch aborts with a bare Exception instead of an event.
        if (!ticket.getValue().matches(parsed.getSource().commentary)) {
            throw new Exception();
        }
        LicenseInfo2 info = new LicenseInfo2(parsed);
        // LicenseInfo2.isTrial() returns its computed validity flag and isExpired() its blocked
        // flag. So this branch runs for a currently valid license or a blocked one.
        if (info.isTrial() || info.isExpired()) {
            // Details at level 2 are reported as event 622, and nothing is stored.
            if (info.getDetails().getLevel() == 2) {
                this.callback.onEvent(1, 622, null);
                return false;
            }
            PurchaseSettings settings = SettingsRegistry.getSenarySettings();
            if (StatusLabels.isBlank(this.currentHost)) {
                this.currentHost = settings.getName();
            }
            // A failed cache write throws rather than reporting, so the settings stay untouched.
            if (!new TicketCache().store(payload, ticket, this.currentHost, timestamp)) {
                throw new Exception();
            }
            boolean flag = false;
            // When cancelled, the limit and notified flag are left as they were and flag stays
            // false.
            if (!this.isCancelled) {
                // flag records whether this call changed the limit to 2 and travels to the
                // listener in the LicenseState. A previous limit of 0 gives true; a previous limit
                // of 2 gives false.
                if (settings.getLimit() != 2) {
                    flag = true;
                    settings.setLimit(2);
                }
                int flags = this.store.getItem().getFlags();
                // Notified is set only for item flags 3 or 8 and cleared for any other value.
                settings.setNotified(flags == 3 || flags == 8);
            }
            Activation2LicenseInfo activationLicenseInfo = new Activation2LicenseInfo(info);
            this.callback.onStateReceived(1, new LicenseState(true, 2, null, activationLicenseInfo, flag));
            JsonPrefs prefs = JsonPrefs.getInstance();
            int code = encodedBytes[16] + 1;
            prefs.putLong(decodeString(code, code, code).intern(), Long.valueOf(System.currentTimeMillis()));
            prefs.flush();
            // The name is cleared after the state is sent; onActivationFinished later writes
            // currentHost back into it.
            settings.setName("");
            settings.saveAll();
            return true;
        } else if (info.isValid()) {
            this.callback.onEvent(1, 1007, null);
            return false;
        } else {
            this.callback.onEvent(1, 57005, null);
            return false;
        }
    }

    @Override
    protected void onActivationFinished() {
        PurchaseSettings settings = SettingsRegistry.getSenarySettings();
        String host = this.currentHost;
        // A null currentHost is stored as an empty name, so the setter never receives null.
        if (host == null) {
            host = "";
        }
        settings.setName(host);
    }

    // Decodes an embedded string from the byte table.
    private static String decodeString(int base, int sizeSeed, int start) {
        // Builds (sizeSeed * 2) + 25 bytes. The first is (base * 4) + 108 cut to a byte, and each
        // later one subtracts the next table byte. pos is advanced before each read, so reading
        // starts at index 4 - 2 * start. With start 0, it reads data[4], then data[5] and so on.
        int pos = (3 - (start * 2)) | 0;
        byte[] data = encodedBytes;
        int value = (base * 4) + 108;
        int size = (sizeSeed * 2) + 25;
        byte[] out = new byte[size];
        if (data == null) {
            value = (value + (-(out.length - 1))) | 0;
        }
        int current = value;
        byte[] buffer = out;
        int index = 0;
        while (true) {
            int next = index + 1;
            buffer[index] = (byte) current;
            pos = (pos + 1) | 0;
            if (index == buffer.length - 1) {
                return new String(buffer, 0);
            }
            // The | 0 and ^ 0 leave the value unchanged; narrowing happens only when the byte is
            // stored.
            current = ((current + (-data[pos])) | 0) ^ 0;
            index = next;
        }
    }
}
