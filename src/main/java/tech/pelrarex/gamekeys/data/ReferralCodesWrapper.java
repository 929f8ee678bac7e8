package tech.pelrarex.gamekeys.data;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the count and limit exactly as given. Nothing here keeps the count within the limit.
 */
public final class ReferralCodesWrapper {
    private final ReferralCodesWrapper.ReferralCodesInfo referralCodesInfo;

    public static final class ReferralCodesInfo {
        private final int count;
        private final int limit;

        public final int getCount() {
            return this.count;
        }

        public final int getLimit() {
            return this.limit;
        }

        public ReferralCodesInfo(int count, int limit) {
            this.count = count;
            this.limit = limit;
        }
    }


    public ReferralCodesWrapper(ReferralCodesWrapper.ReferralCodesInfo referralCodesInfo) {
        Intrinsics.checkParameterIsNotNull(referralCodesInfo, "referralCodesInfo");
        this.referralCodesInfo = referralCodesInfo;
    }

    public final ReferralCodesWrapper.ReferralCodesInfo getReferralCodesInfo() {
        return this.referralCodesInfo;
    }

}
