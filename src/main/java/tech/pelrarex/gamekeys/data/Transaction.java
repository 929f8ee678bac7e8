/*
 * Records one coin movement: when it happened, what kind it was, and the change in amount.
 * TransactionType gives each kind a fixed numeric id, looked up through Companion.fromId, and a
 * string resource for its title. Equality compares all three fields, with the amount compared
 * through Double.compare.
 */
package tech.pelrarex.gamekeys.data;

import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import tech.pelrarex.gamekeys.R;

public final class Transaction {

    private final double coinsDiff;

    private final Date date;

    private final TransactionType type;

    /**
     * Each constant overrides getTitleResId to name its title string. Ids run 0 to 5 in
     * declaration order but are set explicitly, so reordering constants leaves them unchanged.
     */
    public enum TransactionType {

        CASE_OPEN(0) {
            @Override
            public int getTitleResId() {
                return R.string.transaction_open_case;
            }
        },

        COINS_PURCHASE(1) {
            @Override
            public int getTitleResId() {
                return R.string.transaction_coins_purchase;
            }
        },

        REFERRAL_CODE_BONUS(2) {
            @Override
            public int getTitleResId() {
                return R.string.transaction_referrer_bonus;
            }
        },

        FRIEND_BONUS(3) {
            @Override
            public int getTitleResId() {
                return R.string.transaction_friend_bonus;
            }
        },

        REGISTRATION_BONUS(4) {
            @Override
            public int getTitleResId() {
                return R.string.transaction_registration_bonus;
            }
        },

        ADS_BONUS(5) {
            @Override
            public int getTitleResId() {
                return R.string.transaction_offerwall_bonus;
            }
        };

        public static final TransactionTypeCompanion Companion = new TransactionTypeCompanion(null);

        private final long id;

        TransactionType(long id) {
            this.id = id;
        }

        public final long getId() {
            return this.id;
        }

        public static final class TransactionTypeCompanion {

            private TransactionTypeCompanion() {
            }

            public TransactionTypeCompanion(DefaultConstructorMarker marker) {
                this();
            }

            /**
             * Linear scan over all six constants. E.g. fromId(3) returns FRIEND_BONUS, while an id
             * with no constant, such as 6, throws IllegalArgumentException rather than returning
             * null.
             */
            public final TransactionType fromId(long id) {
                for (TransactionType type : values()) {
                    if (type.getId() == id) {
                        return type;
                    }
                }

                throw new IllegalArgumentException("unknown id");
            }

        }

        public abstract int getTitleResId();

    }

    /**
     * Date and type must be non-null; coinsDiff is unchecked. The Date is kept by reference, so
     * changing it later changes this transaction and its hash.
     */
    public Transaction(Date date, TransactionType type, double coinsDiff) {
        Intrinsics.checkParameterIsNotNull(date, "date");
        Intrinsics.checkParameterIsNotNull(type, "type");
        this.date = date;
        this.type = type;
        this.coinsDiff = coinsDiff;
    }

    public final double getCoinsDiff() {
        return coinsDiff;
    }

    public final Date getDate() {
        return date;
    }

    public final TransactionType getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Transaction)) return false;
        Transaction that = (Transaction) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==,
        // which keeps equals consistent with hashCode.
        return Intrinsics.areEqual(date, that.date) &&
                type == that.type &&
                Double.compare(coinsDiff, that.coinsDiff) == 0;
    }

    @Override
    public int hashCode() {
        int result = date != null ? date.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        // Folds the 64-bit pattern of coinsDiff into an int by XORing its high and low halves, the
        // same rule Double.hashCode uses.
        long bits = Double.doubleToLongBits(coinsDiff);
        return 31 * result + (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "Transaction(" +
                "date=" + date +
                ", type=" + type +
                ", coinsDiff=" + coinsDiff +
                ")";
    }
}
