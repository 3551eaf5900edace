/*
 * Operations a sign-in client offers on top of ApiClientKey.AnyClient. They cover disconnecting,
 * resolving an account for a set of scope records, saving a default account, requesting account
 * info and clearing the account cache.
 */
package app.core;

import com.google.android.gms.common.internal.zzp;
import com.google.android.gms.common.internal.zzt;
import com.google.android.gms.signin.internal.zze;

import java.util.Set;

/**
 * Interface for the sign-in service client
 *
 */
public interface SignInServiceClient extends ApiClientKey.AnyClient
{
    void disconnect();

    void resolveAccount(zzp accountM, Set<AccountRecord2> scopes, zze saveDefaultAccount);

    void saveDefaultAccount(zzp accountM, boolean push);

    void requestAccountInfo(zzt infoRequest);

    void clearAccountCache();
}
