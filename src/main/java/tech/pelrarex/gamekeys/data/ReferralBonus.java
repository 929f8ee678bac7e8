package tech.pelrarex.gamekeys.data;

import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable referral bonus entry. Only referralCode is checked for null; title may be null, so
 * callers that display it must handle that.
 */
public final class ReferralBonus {

    private final double amount;

    private final String referralCode;

    private final long timestamp;

    private final String title;

    private final boolean claimed;

    public ReferralBonus(double amount, String referralCode, long timestamp,
                         String title, boolean claimed) {
        Intrinsics.checkParameterIsNotNull(referralCode, "referralCode");
        this.amount = amount;
        this.referralCode = referralCode;
        this.timestamp = timestamp;
        this.title = title;
        this.claimed = claimed;
    }

    public final double getAmount() {
        return amount;
    }

    public final boolean isClaimed() {
        return claimed;
    }

    public final String getReferralCode() {
        return referralCode;
    }

    public final String getTitle() {
        return title;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
