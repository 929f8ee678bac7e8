/*
 * Declares conversions from an untyped input object to the app's models. Some return lists
 * (inventory items, transactions, cases, Steam keys) and others return single values such as a
 * winner, a price event, a referrer and a Long and Double pair.
 */
package tech.pelrarex.gamekeys.mapper;

import java.util.List;

import tech.pelrarex.gamekeys.data.Case;
import tech.pelrarex.gamekeys.data.CasePriceEvent;
import tech.pelrarex.gamekeys.data.InventoryItem;
import tech.pelrarex.gamekeys.data.ReferralBonus;
import tech.pelrarex.gamekeys.data.ReferralCodesWrapper;
import tech.pelrarex.gamekeys.data.SteamMetaKey;
import tech.pelrarex.gamekeys.data.TaggedId;
import tech.pelrarex.gamekeys.data.Transaction;
import tech.pelrarex.gamekeys.ui.coins.OpenCaseFragment;

public interface DataRepository {

    /**
     * Two values come back in one kotlin.Pair, a Long first and a Double second, which callers
     * read by position.
     */
    kotlin.Pair<Long, Double> getFriendsAndBonus(Object obj);

    List<InventoryItem> getInventory(Object obj);

    OpenCaseFragment.Winner getWinner(Object obj);

    List<Transaction> getTransactions(Object obj);

    List<SteamMetaKey> getLoginScreenKeys(Object obj);

    CasePriceEvent getCasePriceEvent(Object obj);

    /**
     * The result type is ReferralBonus despite the method name, so callers get referral bonus data
     * here.
     */
    ReferralBonus getUserInfo(Object obj);

    TaggedId getReferrer(Object obj);

    List<Case> getCases(Object obj);

    List<SteamMetaKey> getRafflingKeys(Object obj);

    ReferralCodesWrapper getGeneralInfo(Object obj);
}
