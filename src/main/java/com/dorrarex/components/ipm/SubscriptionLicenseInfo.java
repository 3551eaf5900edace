package com.dorrarex.components.ipm;

/**
 * Subscription part of the licence in a message server request.
 */
public class SubscriptionLicenseInfo {
    public long mExpirationDate;
    public int mEndDateTypeId;
    public int mGracePeriodId;
    public int mStateId;
    public int mStateReasonId;
    public SubscriptionAdditionalInfo mAdditionalInfo;

    public enum State {
        STATE_UNSPECIFIED(0),
        ACTIVE(1),
        PAUSED(2),
        SOFT_CANCELED(3),
        HARD_CANCELED(4);

        private final int intValue;

        State(int intValue) {
            this.intValue = intValue;
        }

        public int getIntValue() {
            return this.intValue;
        }
    }

    public enum StateReason {
        STATE_REASON_UNSPECIFIED(0),
        UNDEFINED(1),
        PROVIDER_INITIATED(2),
        CREDIT_CARD_AUTH_FAILED(3),
        CUSTOMER_INITIATED(4),
        CREDIT_CARD_AUTH_SUCCESS(5);

        private final int intValue;

        StateReason(int intValue) {
            this.intValue = intValue;
        }

        public int getIntValue() {
            return this.intValue;
        }
    }

    public enum GracePeriod {
        GRACE_PERIOD_UNSPECIFIED(0),
        GRACE_PERIOD_PRESENT(1),
        GRACE_PERIOD_ABSENT(2);

        private final int intValue;

        GracePeriod(int intValue) {
            this.intValue = intValue;
        }

        public int getIntValue() {
            return this.intValue;
        }
    }

    public enum EndDateType {
        END_DATE_TYPE_UNDEFINED(0),
        END_DATE_TYPE_UNLIMITED(1),
        END_DATE_TYPE_LIMITED(2),
        END_DATE_TYPE_SUSPENDED(3);

        private final int intValue;

        EndDateType(int intValue) {
            this.intValue = intValue;
        }

        public int getIntValue() {
            return this.intValue;
        }
    }
}
