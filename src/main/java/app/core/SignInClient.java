/*
 * Connects to a remote sign-in service through the zzj base class, passing 44 to it, and forwards
 * each account operation to the interface returned by 論王脈 cast to zzf. 六難 builds the Bundle for
 * the base class through buildSignInArgs, which fills it from ClientConfig. When the config has a
 * scope set, that Bundle also carries a SignInCallback binder. Calls coming in on that binder are
 * run on the executor as ConsentCheckTask or ScopeCheckTask. Each account method catches
 * RemoteException and logs a warning, and where a callback was given it still answers it with a
 * result built from the code 8.
 */
package app.core;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.internal.BinderWrapper;
import com.google.android.gms.common.internal.zzj;
import com.google.android.gms.common.internal.zzp;
import com.google.android.gms.common.internal.zzt;
import com.google.android.gms.signin.internal.zzd;
import com.google.android.gms.signin.internal.zze;
import com.google.android.gms.signin.internal.zzf;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class SignInClient extends zzj implements SignInServiceClient {
    private static final byte[] lookupTable = {67, -120, 61, 91, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 70, -9, -1, 8, -4, 6, -63, 60, 6, 7, -14, 14, -3, -12, 12, -61, 72, -1, -13, -20, 35, -2, -1, 4, 5, -38, 35, -10, 2, -30, 42, 4, -48, 53, 0, -11, -36, 45, -10, 2, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 70, -9, -1, 8, -4, 6, -63, 60, 6, 7, -14, 14, -3, -12, 12, -61, 60, -4, -15, 28, -3, -5, 10, -27, 20, 13, 5, -15, 15, 2, -14, 0, 52, -7, -10, -1, 18, -10, 6, -6, -70, 66, -64, 87, -20, 12, -2, -4, -67, 42, 11, 23, -1, 8, -36, 38, -42, 31, 12, 1, -9, 0, 3, 9, 9, 11, 23, -1, 8, -36, 38, -42, 31, 12, 1, -9, 0, 3, 9, 9, -79, 77, 0, -44, 53, 0, -11, -38, 35, 1, 13, 7, -6, 7, -83, 84, -10, 8, 7, -8, -7, -67, 67, 4, -68, 70, 20, -18, -1, 19, 0, -14, 0, -67, 71, 13, -2, -1, -76, 85, -11, -2, -68, 84, -17, 13, -7, -68, 81, 3, -2, -11, 3, 15, 1, -70, -11, 86, -6, -8, 20, -7, -10, -1, 18, -14, 0, -67, 51, 20, 9, 3, 6, -14, -31, 52, -20, 3, 12, 5, -10, 7, 0, -63, 10, 20, 15, -3, -2, 11, -16, -35, 35, 1, 13, 7, -6, 7, -48, 31, 12, 1, -9, 0, 3, 9, 9, -79, 77, 0, -44, 35, 1, 13, 7, -6, 7, -33, 20, 15, -3, -2, 10, 0, -10, 7, 0, -42, 45, -1, 4, -3, -6, 16, -14, -68, 84, -10, 8, 7, -8, -7, -67, 67, 4, -68, 70, 20, -18, -1, 19, 0, -14, 0, -67, 71, 13, -2, -1, -76, 85, -11, -2, -68, 84, -17, 13, -7, -68, 81, 3, -2, -11, 3, 15, 1, -70, -11, 86, -6, -8, 20, -7, -10, -1, 18, -14, 0, -67, 51, 20, 9, 3, 6, -14, -31, 52, -20, 3, 12, 5, -10, 7, 0, -63, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 70, -9, -1, 8, -4, 6, -63, 60, 6, 7, -14, 14, -3, -12, 12, -61, 28, 11, 23, -1, 8, -36, 38, -26, 19, 14, 5, -12, -5, 3, 52, -7, -10, -1, 18, -10, 6, -6, -70, 66, -64, 87, -20, 12, -2, -4, -67, 42, 10, 20, 15, -3, -2, 11, -16, -35, 35, 1, 13, 7, -6, 7, -48, 31, 12, 1, -9, 0, 3, 9, 9, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 70, -9, -1, 8, -4, 6, -63, 60, 6, 7, -14, 14, -3, -12, 12, -61, 70, -13, 14, 5, -16, 14, -46, 42, -2, -3, 10, 7, -42, 28, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 70, -9, -1, 8, -4, 6, -63, 60, 6, 7, -14, 14, -3, -12, 12, -61, 66, -8, 1, 7, -2, 6, -8, -35, 35, 1, 3, 15, 1, -32, 20, 13, 5, -15, 15, 2, -14, 0, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 70, -9, -1, 8, -4, 6, -63, 70, -13, 14, 5, -12, -5, 3, -54, 38, 2, -18, 18, 3, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 70, -9, -1, 8, -4, 6, -63, 60, 6, 7, -14, 14, -3, -12, 12, -61, 57, 10, 4, -14, 3, -33, 45, -10, 2, -30, 42, 4, -31, 20, 2, 13, -12, 15, -10, -19, 28, -3, -5, 10, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 70, -9, -1, 8, -4, 6, -63, 60, 6, 7, -14, 14, -3, -12, 12, -61, 69, -12, -3, 12, -40, 42, -2, -3, 10, 7, -35, 18, 3, 9, -9, 7, -1, -22, 20, 13, -7, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 54, 13, -1, 1, 3, 0, -63, 60, 6, 7, -14, 14, -3, -12, 12, -61, 22, 42, -2, -3, 10, 7, -32, 19, 16, 1, -10, 6, -6, 13, -68, 70, -13, 15, 1, -9, 7, 0, -36, 28, 20, 9, 3, 6, -14, -68, 84, -13, 14, 5, -12, -5, 3, -68, 81, 3, -2, -12, 0, 2, 11, 14, -88, 69, 6, -3, 0, -67, 88, -14, -2, 10, -77, 84, -17, 22, -16, -32, 34, 2, -4, 21, -8, 9, -50, 35, 1, 13, 7, -6, 7, -83, 74, 11, -82, 68, -1, 12, 1, -6, 0, 20, 9, 3, 6, -14, -68, 84, -13, 14, 5, -12, -5, 3, -68, 81, 3, -2, -12, 0, 2, 11, 14, -88, 69, 6, -3, 0, -67, 88, -14, -2, 10, -77, 66, 21, 0, -11, -38, 35, 1, 13, 7, -6, 7, -83, 74, 11, -82, 68, -1, 12, 1, -6, 0, 23, -1, 8, -36, 38, -42, 42, -2, -3, 10, 7, -42, 37, 4, -3, 20, 9, 3, 6, -14, -68, 84, -13, 14, 5, -12, -5, 3, -68, 81, 3, -2, -12, 0, 2, 11, 14, -88, 69, 6, -3, 0, -67, 88, -14, -2, 10, -77, 83, -12, 15, -3, -2, 11, -16, -35, 35, 1, 13, 7, -6, 7, -83, 74, 11, -82, 68, -1, 12, 1, -6, 0, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 70, -9, -1, 8, -4, 6, -63, 60, 6, 7, -14, 14, -3, -12, 12, -61, 70, -9, -1, 8, -36, 38, -42, 31, 12, 1, -9, 0, 3, 9, 9, 20, 9, 3, 6, -14, -68, 84, -13, 14, 5, -12, -5, 3, -68, 81, 3, -2, -12, 0, 2, 11, 14, -88, 69, 6, -3, 0, -67, 88, -14, -2, 10, -77, 68, 10, -6, -3, 18, -48, 35, 1, 13, 7, -6, 7, -45, 45, -2, -1, -25, 19, 15, 1, -9, 7, 0, -26, 34, -4, 4, -12, -68, 74, 11, -82, 68, -1, 12, 1, -6, 0};
    /**
     * Used only as a length argument to decodeString, sometimes with offsets of -5 or +3; as a
     * mutable static, changing it changes every string derived from it.
     */
    private static int clientVersion = 44;
    /**
     * Fixed at construction and returned by isOffline.
     */
    private final boolean offline;
    private final ConnectionCallbacks options;

    private final ClientConfig callbacks;
    /**
     * An Integer read once from options.getResultCode() in the constructor and sent by
     * saveDefaultAccount, requestAccountInfo and clearAccountCache, even when it is null.
     */
    private Integer sessionId;
    private final ExecutorService executor;

    public SignInClient(Context context, Looper looper, boolean offline, ConnectionCallbacks options, ClientConfig clientConfig, AbstractDelegate.ClientSettings settings, AbstractDelegate.ConnectionOptions connectionOptions, ExecutorService executor) {
        // The same options object serves as the base-class connection callbacks and as the source
        // of the session id, the account and the account type label.
        super(context, looper, 44, options, settings, connectionOptions);
        this.offline = offline;
        this.options = options;
        this.callbacks = clientConfig;
        this.sessionId = options.getResultCode();
        this.executor = executor;
    }

    /**
     * Static, so the Bundle can be built without a client. Every key comes from decodeString with
     * lookupTable[60] as the value argument; in most entries the index argument is that byte ORed
     * with a constant.
     */
    public static Bundle buildSignInArgs(ClientConfig config, Integer sessionId, ExecutorService executor) {
        Bundle bundle = new Bundle();
        byte length = lookupTable[63];
        byte seed = lookupTable[60];
        bundle.putBoolean(decodeString(length, seed, seed | 513), config.isSaveAccount());
        bundle.putBoolean(decodeString(clientVersion - 5, lookupTable[60], lookupTable[2]), config.isOfflineAccess());
        length = lookupTable[930];
        seed = lookupTable[60];
        bundle.putString(decodeString(length, seed, seed | 461), config.getAccountName());
        // The binder entry is added only when getScopeSet is non-null, because
        // SignInCallback.getSettings returns that scope set and both tasks call resolve on it.
        if (config.getScopeSet() != null) {
            // A new SignInCallback is made on each call and holds the config and executor the
            // tasks need; BinderWrapper carries its binder as a Parcelable.
            IBinder binder = (new SignInClient.SignInCallback(config, executor)).asBinder();
            byte binderLength = lookupTable[143];
            byte binderSeed = lookupTable[60];
            bundle.putParcelable(decodeString(binderLength, binderSeed, binderSeed | 985), new BinderWrapper(binder));
        }

        // The session int is put only when sessionId is non-null, since unboxing a null Integer
        // would throw NullPointerException.
        if (sessionId != null) {
            int sessionLength = clientVersion + 3;
            byte sessionSeed = lookupTable[60];
            bundle.putInt(decodeString(sessionLength, sessionSeed, sessionSeed | 736), sessionId);
        }

        bundle.putBoolean(decodeString(clientVersion + 3, lookupTable[60], lookupTable[5]), config.isForceCodeForRefreshToken());
        int profileLength = clientVersion + 3;
        seed = lookupTable[60];
        bundle.putBoolean(decodeString(profileLength, seed, seed | 615), config.isIncludeProfile());
        return bundle;
    }

    // Rebuilds an obfuscated string from the lookup table.
    private static String decodeString(int length, int value, int index) {
        // The first byte is 99 - value, and the table is read from index + 5 onward; each next
        // byte is the previous one plus the table entry minus one, giving length + 16 bytes in
        // all. A length below -16 fails when the array is created.
        int size = length + 16;
        index += 4;
        value = 99 - value;
        byte[] table = lookupTable;
        int pos = -1;
        byte[] out = new byte[size];
        int last = size - 1;
        if (table == null) {
            value = index + value - 1;
        }

        while (true) {
            ++pos;
            ++index;
            out[pos] = (byte) value;
            if (pos == last) {
                // Interning makes repeated calls with the same arguments return the same String
                // instance.
                return (new String(out, 0)).intern();
            }

            value = value + table[index] - 1;
        }
    }

    @Override
    public void disconnect() {
        // Hands a new instance of the base class's nested type to the inherited one-argument 難經本義;
        // nothing else happens here.
        難經本義(new zzj.u8ad6u5bf8u53e3u8108u8207u7d93u7d93u8108u69aeu885bu5ea6u6578());
    }

    @Override
    public boolean isOffline() {
        return this.offline;
    }

    @Override
    protected IInterface 僅輸入原文(IBinder binder) {
        // Delegates to asInterface, so the binder is wrapped by zzf.zza.難經本義.
        return this.asInterface(binder);
    }

    @Override
    protected String 僅輸入原文() {
        // Uses the same length and seed as the account-name key in buildSignInArgs; only the OR
        // constant differs, 368 here against 461.
        byte length = lookupTable[930];
        byte seed = lookupTable[60];
        return decodeString(length, seed, seed | 368);
    }

    @Override
    protected Bundle 六難() {
        // Reads options.getResultCode() again instead of using sessionId, so this Bundle carries
        // whatever that method returns now.
        Bundle bundle = buildSignInArgs(this.callbacks, this.options.getResultCode(), this.executor);
        String s = this.options.getAccountTypeLabel();
        // The label is added only when it differs from the package name of the object returned by
        // 五難; equals(null) is false, so a null label is still put.
        if (!this.五難().getPackageName().equals(s)) {
            int length = clientVersion;
            byte seed = lookupTable[60];
            bundle.putString(decodeString(length, seed, seed | 677), this.options.getAccountTypeLabel());
        }

        return bundle;
    }

    protected zzf asInterface(IBinder binder) {
        return zzf.zza.難經本義(binder);
    }

    @Override
    protected String 難經本義() {
        // The length argument is the negated table byte.
        int length = -lookupTable[111];
        byte seed = lookupTable[60];
        return decodeString(length, seed, seed | 573);
    }

    @Override
    public void resolveAccount(zzp accessor, Set<AccountRecord2> scopes, zze callback) {
        // The callback is checked before the remote call, and the scopes and accessor travel to
        // the service wrapped in an AccountAccessRequest.
        Preconditions.checkNotNull(callback, decodeString(lookupTable[124], -lookupTable[55], 115));

        try {
            ((zzf) this.論王脈()).難經本義(new AccountAccessRequest(accessor, scopes), callback);
        } catch (RemoteException error) {
            // On failure a warning is logged, and the callback is still answered with a
            // ConnectionData built from 8 and null plus a new VersionInfo, so a failed remote call
            // still produces a reply.
            byte tagLength = lookupTable[60];
            byte tagSeed = lookupTable[301];
            String tag = decodeString(tagLength, tagSeed, tagSeed | 897);
            int messageLength = clientVersion - 5;
            int messageSeed = -lookupTable[212];
            Log.w(tag, decodeString(messageLength, messageSeed, messageSeed | 842));

            try {
                callback.難經本義(new ConnectionData(8, null), new VersionInfo());
            } catch (RemoteException callbackError) {
                tagLength = lookupTable[60];
                byte wtfSeed = lookupTable[301];
                Log.wtf(decodeString(tagLength, wtfSeed, wtfSeed | 897), decodeString(lookupTable[183], -lookupTable[418], 148), error);
            }

        }
    }

    @Override
    public void saveDefaultAccount(zzp accessor, boolean isDefault) {
        // There is no callback to answer here, so a failure is only logged as a warning.
        try {
            ((zzf) this.論王脈()).難經本義(accessor, this.sessionId, isDefault);
        } catch (RemoteException error) {
            byte tagLength = lookupTable[60];
            byte tagSeed = lookupTable[301];
            Log.w(decodeString(tagLength, tagSeed, tagSeed | 897), decodeString(-lookupTable[510], -lookupTable[212], 798));
        }

    }

    @Override
    public void requestAccountInfo(zzt callback) {
        // As in resolveAccount, the callback is checked before the account is read or the service
        // is called.
        Preconditions.checkNotNull(callback, decodeString(-lookupTable[418], -lookupTable[55], 420));

        try {
            Account account = this.options.getAccountOrDefault();
            ((zzf) this.論王脈()).難經本義(new AccountRequest(account, this.sessionId), callback);
        } catch (RemoteException error) {
            byte tagLength = lookupTable[60];
            byte tagSeed = lookupTable[301];
            Log.w(decodeString(tagLength, tagSeed, tagSeed | 897), decodeString(lookupTable[56], -lookupTable[212], 928));

            // Failure is reported to the callback as a ResolveResponse built with 8, matching the
            // code used in resolveAccount.
            try {
                callback.難經本義(new ResolveResponse(8));
            } catch (RemoteException callbackError) {
                // As in resolveAccount, a second failure logs the original exception with Log.wtf.
                tagLength = lookupTable[60];
                byte wtfSeed = lookupTable[301];
                Log.wtf(decodeString(tagLength, wtfSeed, wtfSeed | 897), decodeString(106, -lookupTable[418], 247), error);
            }

        }
    }

    @Override
    public void clearAccountCache() {
        // Sends only sessionId, and a failure is logged as a warning with nothing else reported.
        try {
            ((zzf) this.論王脈()).難經本義(this.sessionId);
        } catch (RemoteException error) {
            byte tagLength = lookupTable[60];
            byte tagSeed = lookupTable[301];
            Log.w(decodeString(tagLength, tagSeed, tagSeed | 897), decodeString(lookupTable[658] - 1, -lookupTable[212], 1038));
        }

    }

    /**
     * Receives the service's calls on the binder made in buildSignInArgs and moves each onto the
     * executor, so each incoming call only submits a task and returns. The overload taking a
     * single String scope starts a ConsentCheckTask, and the one taking a List starts a
     * ScopeCheckTask.
     */
    static class SignInCallback extends zzd.zza {
        private final ClientConfig callbacks;
        private final ExecutorService executor;

        public SignInCallback(ClientConfig config, ExecutorService executor) {
            this.callbacks = config;
            this.executor = executor;
        }

        /**
         * Returns the config's scope set, on which both tasks call resolve.
         */
        final AbstractDelegate.Callbacks getSettings() {
            return this.callbacks.getScopeSet();
        }

        @Override
        public void 難經本義(String accountName, String scope, zzf callback) {
            // The task gets this object, so it reaches the scope set through getSettings, plus the
            // account name, scope and callback unchanged.
            this.executor.submit(new ConsentCheckTask(this, accountName, scope, callback));
        }

        @Override
        public void 難經本義(String accountName, List<AccountRecord2> scopes, zzf callback) {
            // ScopeCheckTask takes the scopes before the account name, so the arguments are passed
            // in a different order than they arrive.
            this.executor.submit(new ScopeCheckTask(this, scopes, accountName, callback));
        }
    }
}
