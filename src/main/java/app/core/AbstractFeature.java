/*
 * Gives named features a shared on/off flag. enable and disable only set that flag and ignore the
 * provider passed in. setup keeps the provider and state object it is given, and each subclass
 * passes its name to the constructor.
 */
package app.core;

public abstract class AbstractFeature implements Feature {
    /**
     * volatile so a change made by one thread, such as one holding the manager's lock, is seen by
     * isEnabled on any other thread without locking.
     */
    private volatile boolean enabled = false;
    private final String name;
    private ApplicationProvider2 provider;
    private ComponentState listener;

    protected AbstractFeature(String name) {
        this.name = name;
    }
    @Override public void setup(ApplicationProvider2 cp, ComponentState cq) {
        this.provider = cp;
        this.listener = cq;
    }
    @Override public final boolean isEnabled() {
        return this.enabled;
    }
    @Override public final String getName() {
        return this.name;
    }
    @Override public void enable(ApplicationProvider2 cp) {
        this.setEnabled(true);
    }    
    @Override public void disable(ApplicationProvider2 cp) {
        this.setEnabled(false);
    }
    private void setEnabled(boolean val) {
    	this.enabled = val;
    }
}
