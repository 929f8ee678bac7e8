/*
 * Rarity levels, each pairing a cover drawable, a color resource and an int code. The companion
 * maps a code back to its constant by scanning every constant.
 */
package tech.pelrarex.gamekeys.data;

import java.util.NoSuchElementException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import tech.pelrarex.gamekeys.R;

public enum ItemRarity {
    FREE(R.drawable.cover_grey, R.color.colorGrey, 5),
    /**
     * The code is the stored value, not the ordinal: JUNK has code 0, while FREE, declared first,
     * has 5.
     */
    JUNK(R.drawable.cover_green, R.color.greenIntense, 0),
    CHEAP(R.drawable.cover_blue, R.color.blueFacebook, 1),
    MODERATE(R.drawable.cover_purple, R.color.purple, 2),
    EXPENSIVE(R.drawable.cover_yellow, R.color.goldIntense, 3),
    /**
     * Covers and colors repeat across rarities, so only the code identifies one.
     */
    EPIC(R.drawable.cover_yellow, R.color.goldIntense, 4),
    LEGENDARY(R.drawable.cover_purple, R.color.purple, 100),
    UNKNOWN(R.drawable.cover_yellow, R.color.goldIntense, -1);

    public static final ItemRarityCompanion Companion = new ItemRarityCompanion(null);
    private final int coverRes;
    private final int colorRes;
    private final int value;

    public final int getColorRes() {
        return this.colorRes;
    }

    public final int getCoverRes() {
        return this.coverRes;
    }

    public final int getValue() {
        return this.value;
    }

    private ItemRarity(int coverRes, int colorRes, int value) {
        this.coverRes = coverRes;
        this.colorRes = colorRes;
        this.value = value;
    }

    public static final class ItemRarityCompanion {
        // Exactly one rarity must carry the value
        public final ItemRarity fromValue(int value) {
            // Linear scan over every constant. With the current distinct codes, an unknown code
            // like 6 throws NoSuchElementException. A duplicate code added later would throw
            // IllegalArgumentException once the second match is reached.
            ItemRarity[] rarities = ItemRarity.values();
            ItemRarity match = null;
            boolean found = false;
            for (ItemRarity rarity : rarities) {
                if (rarity.getValue() == value) {
                    if (found) {
                        throw new IllegalArgumentException("Array contains more than one matching element.");
                    }

                    match = rarity;
                    found = true;
                }
            }

            if (!found) {
                throw new NoSuchElementException("Array contains no element matching the predicate.");
            } else {
                return match;
            }
        }

        private ItemRarityCompanion() {
        }

        public ItemRarityCompanion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
