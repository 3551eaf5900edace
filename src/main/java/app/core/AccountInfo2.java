package app.core;

import java.util.List;

/**
 * An app's entry in the device's app index: its display name and its named sections, each with
 * the address it opens.
 */
public class AccountInfo2 {
    private final String displayName;
    private final List<ScopeEntry> scopes;

    public AccountInfo2(String displayName, List<ScopeEntry> scopes) {
        this.displayName = displayName;
        this.scopes = scopes;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The section of that name; null when the entry has none. */
    public ScopeEntry findScope(String name) {
        for (ScopeEntry scope : scopes) {
            if (scope.name.equals(name)) {
                return scope;
            }
        }
        return null;
    }
}
