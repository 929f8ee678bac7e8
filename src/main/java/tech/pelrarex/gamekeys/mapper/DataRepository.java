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

/**
 * Every method takes the listener as a plain Object, so the compiler checks nothing about what
 * callers pass in.
 */
public interface DataRepository {

    kotlin.Pair<Long, Double> getPriceHistory(Object listener);

    List<InventoryItem> getCaseItems(Object listener);

    OpenCaseFragment.Winner getCaseViewState(Object listener);

    List<Transaction> getBanners(Object listener);

    List<SteamMetaKey> getOffers(Object listener);

    CasePriceEvent getUserProfile(Object listener);

    ReferralBonus getSettings(Object listener);

    TaggedId getCaseDetails(Object listener);

    List<Case> getCases(Object listener);

    List<SteamMetaKey> getFeaturedOffers(Object listener);

    ReferralCodesWrapper getUserConfig(Object listener);
}
