/*
 * Holds one user's referral state as read-only values: a balance, the referral code, a numeric
 * user id, an optional referrer, and whether a free case is available.
 */
package tech.pelrarex.gamekeys.data;

import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable referral bonus entry. Only referralCode is checked for null; referrer may be null, so
 * callers that display it must handle that.
 */
public final class ReferralBonus {

    private final double balance;

    private final String referralCode;

    private final long userId;

    private final String referrer;

    private final boolean freeCaseAvailable;

    /**
     * A null referralCode throws at construction. The balance is stored as given, with no range
     * check.
     */
    public ReferralBonus(double balance, String referralCode, long userId,
                         String referrer, boolean freeCaseAvailable) {
        Intrinsics.checkParameterIsNotNull(referralCode, "referralCode");
        this.balance = balance;
        this.referralCode = referralCode;
        this.userId = userId;
        this.referrer = referrer;
        this.freeCaseAvailable = freeCaseAvailable;
    }

    public final double getBalance() {
        return balance;
    }

    public final boolean isFreeCaseAvailable() {
        return freeCaseAvailable;
    }

    public final String getReferralCode() {
        return referralCode;
    }

    public final String getReferrer() {
        return referrer;
    }

    public final long getUserId() {
        return userId;
    }
}
