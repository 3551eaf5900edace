package app.core;

import java.util.List;

/**
 * The question and answer of an app index lookup.
 */
public final class ParcelModels {
    private ParcelModels() {
    }

    /** Which app to look up, and whether the index may bring itself up to date first. */
    public static final class AccountOptions {
        public final boolean autoSync;
        public final String token;

        AccountOptions(boolean autoSync, String token) {
            this.autoSync = autoSync;
            this.token = token;
        }

        public static final class Builder {
            private boolean autoSync;
            private String token;

            public Builder setAutoSync(boolean autoSync) {
                this.autoSync = autoSync;
                return this;
            }

            public Builder setToken(String token) {
                this.token = token;
                return this;
            }

            public AccountOptions build() {
                return new AccountOptions(autoSync, token);
            }
        }
    }

    /** How the lookup went, and the entries it found. */
    public static final class ParcelPayload implements Result2 {
        private final Controller2 status;
        public final List<ParcelableRecord2> items;

        public ParcelPayload(Controller2 status, List<ParcelableRecord2> items) {
            this.status = status;
            this.items = items;
        }

        @Override
        public Controller2 getDelegate() {
            return status;
        }
    }
}
