package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The hit block of an analytics measurement: the hit's type, whether it counts as an interaction,
 * and the user id.
 */
public final class PulseData extends Module<PulseData> {
    private String name;
    private boolean primary;
    private String detail;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPrimary() {
        return this.primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public String getDetail() {
        return this.detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    public void mergeFrom(PulseData target) {
        if (this.name != null) {
            target.setName(this.name);
        }
        if (this.primary) {
            target.setPrimary(true);
        }
        if (this.detail != null) {
            target.setDetail(this.detail);
        }
    }

    @Override
    public String toString() {
        Map<String, Object> fields = new HashMap<>();
        fields.put("name", this.name);
        fields.put("primary", Boolean.valueOf(this.primary));
        fields.put("detail", this.detail);
        return stringify(fields);
    }
}
