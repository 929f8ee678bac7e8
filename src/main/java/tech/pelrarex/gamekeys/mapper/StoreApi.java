/*
 * Declares the store operations the app calls; most return nothing, and three observe methods
 * return a Subscription for a live feed that the caller must cancel. StoreApiDefaults applies the
 * default false to forceRefresh for callers that omit it. InventoryCache holds one process-wide
 * inventory list in a static field, which every StoreApi implementation reads and clears.
 */
package tech.pelrarex.gamekeys.mapper;

import java.util.List;

import tech.pelrarex.gamekeys.data.Case;
import tech.pelrarex.gamekeys.data.InventoryItem;
import tech.pelrarex.gamekeys.util.Subscription;

public interface StoreApi {

    void fetchLoginScreenKeys();

    void enterReferralCode(String code);

    void fetchRaffleAccounts(Case.CaseType type);

    void openCase(Case.CaseType type, String deviceId);

    void fetchInventory(boolean forceRefresh);

    Subscription observeGeneralInfo();

    void observeCaseTypes(String deviceId);

    Subscription observeUserInfo();

    void fetchFriendsAndBonus();

    Subscription observeTransactions();

    /**
     * Static helper that applies a missing forceRefresh argument and then dispatches to the given
     * instance's fetchInventory.
     */
    static final class StoreApiDefaults {
        // Bit 1 of mask selects the default value false for forceRefresh.
        public static void fetchInventoryDefault(StoreApi thiz, boolean forceRefresh, int mask, Object superCall) {
            // Any non-null superCall is rejected, so this path only supports plain calls.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchInventory");
            }
            if ((mask & 1) != 0) {
                forceRefresh = false;
            }
            thiz.fetchInventory(forceRefresh);
        }
    }

    final class InventoryCache {
        /**
         * Static and volatile, so network callback threads and UI threads see the same latest
         * list; null means nothing is cached.
         */
        private static volatile List<InventoryItem> cachedItems;

        /**
         * Single shared instance; the getter and setter only touch the static field, so every
         * access goes through the same slot.
         */
        public static final InventoryCache instance = new InventoryCache();

        private InventoryCache(){}

        public final List<InventoryItem> getCachedItems() {
            return cachedItems;
        }

        public final void setCachedItems(List<InventoryItem> value) {
            cachedItems = value;
        }
    }
}
