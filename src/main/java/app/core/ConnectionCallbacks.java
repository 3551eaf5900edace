package app.core;

import android.accounts.Account;
import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Immutable apart from resultCode, which stays null until setResultCode is called.
 */
public final class ConnectionCallbacks {

    private static final byte[] table = {80, 79, -12, 101, 9, 49, 10, 10, 4, 29, 0, 17, -75, 74, 11, 9,
            21, 15, 2, 15, -45, 9, 21, 7, -54, 66, 17, 9, 1, 14, 2};
    private static int seed = 6;

    private final Account account;

    private final Set<AccountRecord2> scopes;

    private final Map<ApiClientKey<?>, SyncOptions> clients;

    private final View view;

    private final String accountType;

    private final String authToken;
    
    private final int flags;
    private final ClientConfig syncStatus;
    private final Set<AccountRecord2> allScopes;

    public ConnectionCallbacks(Account account, Set<AccountRecord2> clientScopeMap, Map<ApiClientKey<?>, SyncOptions> clientList,
            int clientsTrackingId, View view, String authToken, String accountType, ClientConfig syncStatusOption) {
        this.flags = clientsTrackingId;
        this.account = account;
        this.view = view;

        // A null map becomes an empty map. A non-null map is kept as given, not copied.
        this.clients = clientList == null ? Collections.emptyMap() : clientList;

        if (clientScopeMap == null) {
            this.scopes = Collections.emptySet();
        } else {
            // This is a read-only view, so later changes to the caller's set still show through
            // getScopes.
            this.scopes = Collections.unmodifiableSet(clientScopeMap);
        }

        this.authToken = authToken;
        this.accountType = accountType;
        this.syncStatus = syncStatusOption;
        // allScopes is worked out once: the union of scopes and every client's SyncOptions scopes.
        // Later changes to the caller's set do not reach it.
        HashSet<AccountRecord2> totalScopes = new HashSet<>(scopes);

        for (SyncOptions synOpt : clients.values()) {
            totalScopes.addAll(synOpt.scopes);
        }

        this.allScopes = Collections.unmodifiableSet(totalScopes);
    }

    private static String decodeString(int seedID, int len, int start) {
        int count = 0;
        // Output length drops by 9 for each step of len: len 1 gives 10 bytes, len 2 gives 1. A
        // len of 3 or more gives a negative array size.
        int size = 19 - len * 9;
        byte[] cached = table;
        int index = start + 4;
        int value = seedID * 39 + 60;
        byte[] result = new byte[size];
        if (cached == null) {
            value = size + index - 9;
        }
        while (true) {
            result[count++] = (byte) value;
            index++;
            if (count == size) {
                // This String constructor turns each byte into a char whose high byte is zero.
                return new String(result, 0);
            }
            value = value + cached[index] - 9;
        }
    }

    public Set<AccountRecord2> getAllScopes() {
        return allScopes;
    }

    public ClientConfig getSyncStatus() {
        return syncStatus;
    }

    public String getAccountTypeLabel() {
        return authToken;
    }

    /**
     * When account is null, every call builds a new Account. Callers get equal values but not the
     * same instance.
     */
    public Account getAccountOrDefault() {
        if (account != null) {
            return account;
        } else
            return new Account(decodeString(table[10], table[10], -table[28]).intern(),
                    decodeString(table[28], table[28], table[11]).intern());
    }

    private Integer resultCode;

    public Integer getResultCode() {
        return resultCode;
    }

    public static ConnectionCallbacks createRequest(Context context) {
        return new AbstractDelegate.Builder(context).buildSettings();
    }

    public Map<ApiClientKey<?>, SyncOptions> getClients() {
        return clients;
    }

    public String getAccountType() {
        return accountType;
    }

    public Account getAccount() {
        return account;
    }

    public void setResultCode(Integer resultCode) {
        this.resultCode = resultCode;
    }

    public Set<AccountRecord2> getScopes() {
        return scopes;
    }

    public static final class SyncOptions {

        public final Set<AccountRecord2> scopes;
        public final boolean readOnly;

        /**
         * scopes must be non-null. It is wrapped, not copied.
         */
        public SyncOptions(Set<AccountRecord2> scopes, boolean readOnly) {
            Preconditions.checkNotNull(scopes);
            this.scopes = Collections.unmodifiableSet(scopes);
            this.readOnly = readOnly;
        }
    }
}
