/*
 * Parcelable value for a case holding a name, an image URL, a type, a regular price and an
 * optional sale price, all in final fields. getEffectivePrice picks between the two prices, and
 * equals and hashCode cover all five fields. writeToParcel and CaseCreator must read and write
 * fields in the same order for an instance to survive parceling. CaseType pairs each kind with an
 * int code, and its companion maps a code back to the constant.
 */
package tech.pelrarex.gamekeys.data;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Case implements Parcelable {
    private final String name;
    private final String imageUrl;
    private final CaseType type;
    private final int price;
    private final Integer salePrice;

    /**
     * Raw Creator type; the platform uses it to rebuild instances from parcels produced by
     * writeToParcel.
     */
    public static final android.os.Parcelable.Creator CREATOR = new CaseCreator();

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getName() {
        return this.name;
    }

    public final int getPrice() {
        return this.price;
    }

    // Sale price when there is one, the regular price otherwise
    public final int getEffectivePrice() {
        // Only null falls back, so a sale price of 0 still wins. Price 100 with sale 80 gives 80,
        // and with a null sale gives 100.
        return this.salePrice != null ? this.salePrice : this.price;
    }

    public final Integer getSalePrice() {
        return this.salePrice;
    }

    @Override
    public String toString() {
        return "Case(name=" + this.name + ", imageUrl=" + this.imageUrl + ", type=" + this.type + ", price=" + this.price + ", salePrice=" + this.salePrice + ")";
    }

    @Override
    public int hashCode() {
        byte defaultHash = 0;
        String text = this.name;
        int nameHash = text != null ? text.hashCode() : 0;
        text = this.imageUrl;
        int imageUrlHash = text != null ? text.hashCode() : 0;
        CaseType caseType = this.type;
        int typeHash = caseType != null ? caseType.hashCode() : 0;
        int priceValue = this.price;
        Integer sale = this.salePrice;
        // Combines the field hashes in declaration order with multiplier 31. Null fields
        // contribute 0, and price is added as its plain int value.
        return (((nameHash * 31 + imageUrlHash) * 31 + typeHash) * 31 + priceValue) * 31 + (sale != null ? sale.hashCode() : defaultHash);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Case) {
                Case that = (Case) other;
                // Equal only when every field matches, using null-aware comparison for the object
                // fields.
                if (Intrinsics.areEqual(this.name, that.name) && Intrinsics.areEqual(this.imageUrl, that.imageUrl) && Intrinsics.areEqual(this.type, that.type) && this.price == that.price && Intrinsics.areEqual(this.salePrice, that.salePrice)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(this.name);
        parcel.writeString(this.imageUrl);
        // The type is written by constant name and read back with Enum.valueOf, so renaming a
        // constant breaks reading parcels written before the rename.
        parcel.writeString(this.type.name());
        parcel.writeInt(this.price);
        // A presence flag precedes the optional sale price
        Integer sale = this.salePrice;
        if (sale != null) {
            parcel.writeInt(1);
            // The incoming flags parameter is reused to hold the last value written: the sale
            // price after a 1, or a lone 0 when there is no sale price.
            flags = sale;
        } else {
            flags = 0;
        }

        parcel.writeInt(flags);
    }

    public final CaseType getType() {
        return this.type;
    }

    public Case(String name, String imageUrl, CaseType type, int price, Integer salePrice) {
        // name may be null; imageUrl and type may not.
        Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
        Intrinsics.checkParameterIsNotNull(type, "type");
        this.name = name;
        this.imageUrl = imageUrl;
        this.type = type;
        this.price = price;
        this.salePrice = salePrice;
    }

    // Default-argument constructor: bit 0x10 of the mask leaves salePrice unset
    public Case(String name, String imageUrl, CaseType type, int price, Integer salePrice, int mask, DefaultConstructorMarker marker) {
        this(name, imageUrl, type, price, (mask & 16) != 0 ? null : salePrice);
    }

    public static final class CaseCreator implements android.os.Parcelable.Creator {
        @Override
        public final Case createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            // Reads in write order: two strings, the type name, the price, then the flag. Only a
            // non-zero flag triggers the extra read of the sale price. Java evaluates arguments
            // left to right, which keeps this order.
            return new Case(in.readString(), in.readString(), Enum.valueOf(CaseType.class, in.readString()), in.readInt(), in.readInt() != 0 ? Integer.valueOf(in.readInt()) : null);
        }

        @Override
        public final Case[] newArray(int size) {
            return new Case[size];
        }
    }

    public static enum CaseType {
        /**
         * Values are explicit codes, not ordinals, and skip 1, so a constant's code cannot be
         * derived from its position.
         */
        RANDOM(-1),
        CHEAP(0),
        MODERATE(2),
        EXPENSIVE(3),
        EPIC(4),
        FREE(5),
        BLACK_FRIDAY(100);

        public static final Case.CaseType.CaseTypeCompanion Companion = new Case.CaseType.CaseTypeCompanion(null);
        private final int value;

        public final int getValue() {
            return this.value;
        }

        private CaseType(int value) {
            this.value = value;
        }

        public static final class CaseTypeCompanion {
            public final Case.CaseType fromValue(int value) {
                CaseType caseType;
                switch (value) {
                    // Maps each known code to its constant; any other value, such as 1 or 6,
                    // throws IllegalArgumentException.
                    case -1:
                        caseType = CaseType.RANDOM;
                        break;
                    case 0:
                        caseType = CaseType.CHEAP;
                        break;
                    case 2:
                        caseType = CaseType.MODERATE;
                        break;
                    case 3:
                        caseType = CaseType.EXPENSIVE;
                        break;
                    case 4:
                        caseType = CaseType.EPIC;
                        break;
                    case 5:
                        caseType = CaseType.FREE;
                        break;
                    case 100:
                        caseType = CaseType.BLACK_FRIDAY;
                        break;
                    default:
                        String message = "unknown case type " + value;
                        throw new IllegalArgumentException(message);
                }

                return caseType;
            }

            private CaseTypeCompanion() {
            }

            /**
             * Public entry used by the static Companion field, which passes null for the marker.
             */
            public CaseTypeCompanion(DefaultConstructorMarker constructorMarker) {
                this();
            }
        }
    }
}
