/*
 * Wraps a single ReferralCodesInfo, which carries two integer bonuses for referral codes.
 */
package tech.pelrarex.gamekeys.data;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the coins bonus and the referrer's percent bonus exactly as given.
 */
public final class ReferralCodesWrapper {
    private final ReferralCodesWrapper.ReferralCodesInfo referralCodesInfo;

    public static final class ReferralCodesInfo {
        private final int coinsBonus;
        private final int referrerPercentBonus;

        public final int getCoinsBonus() {
            return this.coinsBonus;
        }

        public final int getReferrerPercentBonus() {
            return this.referrerPercentBonus;
        }

        public ReferralCodesInfo(int coinsBonus, int referrerPercentBonus) {
            this.coinsBonus = coinsBonus;
            this.referrerPercentBonus = referrerPercentBonus;
        }
    }


    public ReferralCodesWrapper(ReferralCodesWrapper.ReferralCodesInfo referralCodesInfo) {
        // The info must be non-null; the wrapper only holds it and exposes it through the getter.
        Intrinsics.checkParameterIsNotNull(referralCodesInfo, "referralCodesInfo");
        this.referralCodesInfo = referralCodesInfo;
    }

    public final ReferralCodesWrapper.ReferralCodesInfo getReferralCodesInfo() {
        return this.referralCodesInfo;
    }

}
