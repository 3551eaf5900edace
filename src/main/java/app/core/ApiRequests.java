package app.core;

import android.os.DeadObjectException;
import android.os.RemoteException;

/** The calls that API clients make through an AbstractDelegate. */
public final class ApiRequests {

    private ApiRequests() {
    }

    /** Takes the result of a call. */
    public interface Callback<R> {

        void setResult(R result);
    }

    /**
     * One call to an API: run by doExecute on the API's client once the delegate is connected, its
     * result set by the client, or a failure status when the connection is lost.
     */
    public abstract static class Request<R extends Result2, A extends ApiClientKey.AnyClient> extends BasePendingResult<R>
            implements ConnectionManager2.Client<A>, Callback<R> {
        private final ApiClientKey.ClientKey<A> clientKey;
        private ConnectionManager2.DeathListener deathListener;

        @SuppressWarnings("deprecation")
        protected Request(ApiClientKey.ClientKey<A> clientKey, AbstractDelegate delegate) {
            super(delegate.getLooper());
            this.clientKey = Preconditions.checkNotNull(clientKey);
        }

        protected abstract void doExecute(A client) throws RemoteException;

        @Override
        public final ApiClientKey.ClientKey<A> getClientKey() {
            return clientKey;
        }

        @Override
        public int getApiVersion() {
            return 0;
        }

        @Override
        public final void connect(A client) throws DeadObjectException {
            try {
                doExecute(client);
            } catch (DeadObjectException e) {
                setConfig(new Controller2(8, e.getLocalizedMessage()));
                throw e;
            } catch (RemoteException e) {
                setConfig(new Controller2(8, e.getLocalizedMessage()));
            }
        }

        /** Ends the call with a failure status, unless its result is already there. */
        @Override
        public final void setConfig(Controller2 status) {
            Preconditions.checkArgument(!status.isSuccess());
            forceFinish(status);
        }

        @Override
        public final void setRetryConfig(Controller2 status) {
            setConfig(status);
        }

        @Override
        public boolean isConnected() {
            return isReady();
        }

        @Override
        public void disconnect() {
            cancel();
        }

        @Override
        public void release() {
            cancel();
        }

        @Override
        public Integer getSessionId() {
            return getStatusCode();
        }

        @Override
        public void setDeathListener(ConnectionManager2.DeathListener listener) {
            deathListener = listener;
        }

        @Override
        protected void onResultSet() {
            ConnectionManager2.DeathListener listener = deathListener;
            if (listener != null) {
                listener.onClientDied(this);
            }
        }
    }
}
