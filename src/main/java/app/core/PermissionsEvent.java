package app.core;

import com.evvania.AndroidEventType;
import com.evvania.permissions.KisaComponent;

/**
 * A change of the device's state; for the permission events, the component concerned.
 */
public class PermissionsEvent extends Holder<AndroidEventType> {
    private final KisaComponent component;

    public PermissionsEvent(AndroidEventType type, KisaComponent component) {
        super(type);
        this.component = component;
    }

    public AndroidEventType getType() {
        return getValue();
    }

    public KisaComponent getComponent() {
        return component;
    }
}
