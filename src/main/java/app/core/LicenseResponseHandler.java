/*
 * Turns a server reply into a LicenseState. A reply of exactly 147 or 148 bytes is loaded into
 * LicenseManager2 as a key, and a reply of any other length is read as error text. Every outcome
 * is written into the single LicenseState that getState returns. A successful load updates and
 * saves the purchase settings, and on some paths it asks the LicenseSource to refresh.
 */
package app.core;

public class LicenseResponseHandler implements LicenseStateProvider {
    private LicenseState resultSink = new LicenseState();
    private LicenseSource listener;

    public LicenseResponseHandler(LicenseSource listener) {
        this.listener = listener;
    }

    @Override
    public void setPayload(byte[] payload) {
        // Other lengths are treated as error text whose first three characters give the code, so
        // "403 ..." yields 403; non-numeric text leaves -1.
        if (payload.length != 147 && payload.length != 148) {
            String errorCode = new String(payload);
            int errorNumber = -1;
            try {
                errorNumber= Integer.parseInt(errorCode.substring(0, 3));
            } catch (NumberFormatException e) {
            }
            resultSink.setState(false, errorNumber, errorCode, null);
        } else {
            try {
                // Resets and re-activates the key store and drops key 0 when more than one key
                // exists, then loads the new buffer. If the limit is not yet 1, the listener
                // refreshes; otherwise a surplus key 0 is removed again.
                synchronized (LicenseManager2.class) {
                    LicenseManager2.reset();
                    LicenseManager2.activate();
                    if (LicenseManager2.getNumberOfKeys() > 1) {
                        LicenseManager2.removeKey(0);
                    }
                    LicenseManager2.activateFromBuffer(payload);
                    PurchaseSettings settings = SettingsRegistry.getSenarySettings();
                    if (settings.getLimit() != 1) {
                        if (listener != null) {
                            this.listener.refreshValues();
                        }
                    } else if (LicenseManager2.getNumberOfKeys() > 1) {
                        LicenseManager2.removeKey(0);
                    }
                    applyKeySettings(settings);
                }
                // A success is reported as code 2, with new LegacyLicenseInfo2 details.
                resultSink.setState(true, 2, null, new LegacyLicenseInfo2());
            } catch (Exception excepton) {
                excepton.printStackTrace();
                int errorCode = 5;
                // Reads the exception message as a numeric code. 17 becomes 57005, 12 triggers one
                // retry of the buffer load without a reset, and any other value keeps code 5.
                int errorCodeTemp = Integer.valueOf(excepton.getMessage());
                if (errorCodeTemp == 17) {
                    errorCode = 57005;
                }
                if (errorCodeTemp == 12) {
                    try {
                        synchronized (LicenseManager2.class) {
                            LicenseManager2.activateFromBuffer(payload);
                            if (listener != null) {
                                this.listener.refreshValues();
                            }
                            applyKeySettings(SettingsRegistry.getSenarySettings());
                            resultSink.setState(true, 2, null, new LegacyLicenseInfo2());
                        }
                        // Returns early so that the failure state below does not overwrite the
                        // success the retry just wrote.
                        return;
                    } catch (Exception e2) {
                        if (Integer.valueOf(excepton.getMessage()) == 17) {
                            errorCode = 57005;
                        }
                    }
                }
                resultSink.setState(false, errorCode, null, null);
            }
        }
    }

    private void applyKeySettings(PurchaseSettings purchaseSettings) {
        // A limit of 1 sends later setPayload calls down the remove-surplus-key branch instead of
        // refreshing the listener.
        purchaseSettings.setLimit(1);
        int licenseFlags = listener.getFlags();
        // Flags 3 and 8 are the values LicenseTypeChecks reads as trial and perpetual.
        purchaseSettings.setNotified(licenseFlags == 3 || licenseFlags == 8);
        purchaseSettings.saveAll();
    }

    @Override
    public LicenseState getState() {
        return resultSink;
    }
}
