package app.core;

import com.dorrarex.kts.antitheft.find.FindState;

/**
 * Keeps the attempt count in the priority field of the quaternary settings store.
 */
public class FindStateFactory implements FindStateAccessor {

    @Override
    public FindState getFindState() {
        FindState findState = new FindState();
        SettingsStore settingsStore = SettingsRegistry.getQuaternarySettings();
        findState.setAttempts(settingsStore.getPriority());

        return findState;
    }

    @Override
    public void setFindState(FindState findState) {
        SettingsStore settingsStore = SettingsRegistry.getQuaternarySettings();
        settingsStore.setPriority(findState.getAttempts());
        // Each set saves the whole store at once, so the count is read back by the next
        // getFindState.
        settingsStore.saveAll();

    }

}
