package app.core;

import com.evvania.antiphishing.AntiPhishingMode;

public interface AntiPhishingSettings extends BaseSettings {
    boolean isLicensed();

    AntiPhishingMode getMode();

    void setMode(AntiPhishingMode mode);

    /**
     * Applies the mode on a new thread. setMode runs on the caller's thread.
     */
    void setModeAsync(AntiPhishingMode mode);

    @Override
    boolean isEnabled();

    void stopFilter();

    /** The user went through the safe browsing setup. */
    void onSetupCompleted();
}
