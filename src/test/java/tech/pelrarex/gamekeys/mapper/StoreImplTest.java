/*
 * Exercises StoreImpl through the shared StoreApi, against Firebase Functions handlers and
 * Firestore documents that each test sets up. Every event posted on the bus is collected while a
 * test runs. await takes the first event of a type off that list, so each result is consumed once
 * and a later find sees only newer events. The tests cover raffle shuffling and error passing,
 * case opening, sale prices, friend-bonus number types and ending a transactions subscription.
 */
package tech.pelrarex.gamekeys.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.FirebaseFunctionsException;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Pair;
import kotlin.Triple;
import tech.pelrarex.gamekeys.AppTest;
import tech.pelrarex.gamekeys.ServiceLocator;
import tech.pelrarex.gamekeys.data.Case;
import tech.pelrarex.gamekeys.data.CasePriceEvent;
import tech.pelrarex.gamekeys.data.InventoryItem;
import tech.pelrarex.gamekeys.data.ItemRarity;
import tech.pelrarex.gamekeys.data.SteamMetaKey;
import tech.pelrarex.gamekeys.ui.coins.OpenCaseFragment;
import tech.pelrarex.gamekeys.util.Subscription;

public class StoreImplTest extends AppTest {

    /**
     * Copy-on-write because subscribers run on the posting thread, which may be a background
     * thread while the test thread reads the list.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    private final FirebaseFunctions functions = FirebaseFunctions.getInstance();
    private StoreApi store;

    @Before
    public void listen() {
        store = ServiceLocator.INSTANCE.getStoreApi();
        // Registered before each test body so no result the store posts is missed; unregistered
        // after each test.
        ServiceLocator.INSTANCE.getEventBus().register(this);
    }

    @After
    public void stopListening() {
        ServiceLocator.INSTANCE.getEventBus().unregister(this);
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    /** Waits for the next posted event of the type and takes it off the list. */
    private <T> T await(Class<T> type) {
        // Fails through waitUntil if no event of the type arrives within its time limit.
        waitUntil(() -> find(type) != null);
        T event = find(type);
        // Removed so a later await or find of the same type sees only newer events.
        events.remove(event);
        return event;
    }

    private <T> T find(Class<T> type) {
        for (Object event : events) {
            if (type.isInstance(event)) {
                return type.cast(event);
            }
        }
        return null;
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        // Reads keys and values in turn: map("a", 1, "b", 2) gives {a=1, b=2}; an odd count throws
        // on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static List<Object> keys(int count) {
        List<Object> keys = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Only the first key is fake, so the test can follow it through the shuffle.
            keys.add(map("imageUrl", "img" + i, "name", "Key " + i, "type", 2, "gameName", "Game " + i, "isFake", i == 0));
        }
        return keys;
    }

    private static List<String> names(List<? extends SteamMetaKey> keys) {
        List<String> names = new ArrayList<>();
        for (SteamMetaKey key : keys) {
            names.add(key.getName());
        }
        return names;
    }

    @Test
    public void moreThanSixRaffleAccountsArePostedShuffled() {
        List<Object> answer = keys(7);
        List<String> inOrder = new ArrayList<>();
        for (Object key : answer) {
            inOrder.add((String) ((Map<?, ?>) key).get("name"));
        }
        Object[] sent = new Object[1];
        // Records the request data and returns the same seven keys on every call.
        functions.setHandler("getSteamKeysWithReserve", data -> {
            sent[0] = data;
            return answer;
        });

        // A shuffle may keep the order by chance (1 in 5040), so a few fetches are allowed.
        List<String> posted = inOrder;
        // posted starts equal to inOrder, so at least one fetch runs, and the loop stops at the
        // first order that differs. Four unchanged shuffles in a row have a chance of 1 in 5040 to
        // the fourth power.
        for (int attempt = 0; attempt < 4 && posted.equals(inOrder); attempt++) {
            store.fetchRaffleAccounts(Case.CaseType.EPIC);
            StoreImpl.RaffleResult result = await(StoreImpl.RaffleResult.class);
            assertTrue(result.isSuccess());
            posted = names(result.getResult().getValue());
            // Same names and same count: the store reorders the keys but neither drops nor adds
            // any.
            assertEquals(new HashSet<>(inOrder), new HashSet<>(posted));
            assertEquals(7, posted.size());
            // The fake flag moves with its key, wherever the shuffle put it.
            assertTrue(result.getResult().getValue().get(posted.indexOf("Key 0")).isFake());
        }
        assertNotEquals(inOrder, posted);
        // The request type the test expects for EPIC; sent holds only the last request's data.
        assertEquals(4, ((Map<?, ?>) sent[0]).get("type"));
    }

    @Test
    public void raffleServerErrorOtherThanUnavailableIsPassedOn() {
        FirebaseFunctionsException internal =
                new FirebaseFunctionsException("server broke", FirebaseFunctionsException.Code.INTERNAL);
        functions.setHandler("getSteamKeysWithReserve", data -> {
            throw internal;
        });
        store.fetchRaffleAccounts(Case.CaseType.CHEAP);
        // The exact exception instance must reach the result, not a wrapped copy.
        assertSame(internal, await(StoreImpl.RaffleResult.class).getResult().getError());
    }

    @Test
    public void openCasePostsWinnerAndClearsInventoryCache() {
        // Non-null beforehand, so the null check below shows that opening the case cleared it.
        StoreApi.InventoryCache.instance.setCachedItems(new ArrayList<InventoryItem>());
        Object[] sent = new Object[1];
        functions.setHandler("openCaseTypeV2", data -> {
            sent[0] = data;
            // The test expects type 4 in this answer to come back as ItemRarity.EPIC.
            return map("steamKey", "AAAA-BBBB", "gameName", "Won Game", "type", 4);
        });

        store.openCase(Case.CaseType.MODERATE, "device-open");

        StoreImpl.CaseOpenResult result = await(StoreImpl.CaseOpenResult.class);
        OpenCaseFragment.Winner winner = result.getResult().getValue();
        assertEquals(ItemRarity.EPIC, winner.getType());
        assertEquals("AAAA-BBBB", winner.getSteamKey());
        assertEquals("Won Game", winner.getGameName());
        assertNull(StoreApi.InventoryCache.instance.getCachedItems());
        // The request is expected to carry 2 for MODERATE and the device id as given.
        assertEquals(map("caseType", 2, "deviceId", "device-open"), sent[0]);
    }

    private static Timestamp inHours(int hours) {
        // Long arithmetic: inHours(-1) is one hour in the past and inHours(5) is five hours ahead.
        return new Timestamp(new Date(System.currentTimeMillis() + hours * 3600000L));
    }

    @Test
    public void expiredOrDisabledSaleLeavesPricesAndFreeCaseStaysForNewDevice() {
        // Writes no cases: the case list is shared with the other tests; a sale prices every type.
        Map<String, Object> prices = map("0", 1, "1", 1, "2", 1, "3", 1, "4", 1, "5", 1);
        Map<String, Object> expired = map("enabled", true, "endTime", inHours(-1), "title", "Old");
        Map<String, Object> disabled = map("enabled", false, "endTime", inHours(5), "title", "Off");
        // Each sale in turn replaces the general document, so the second run does not see the
        // first sale.
        for (Map<String, Object> sale : new Map[] {expired, disabled}) {
            sale.putAll(prices);
            db.collection("admin").document("general").set(map("sale", sale));
            // A new observation for each sale, each awaited once.
            store.observeCaseTypes("device-new");
            Triple<? extends List<? extends Case>, ? extends Boolean, ? extends CasePriceEvent> triple =
                    await(StoreImpl.CaseTypesResult.class).getResult().getValue();
            // With an expired or disabled sale, the triple's third part is null, its second is
            // false and no case carries a sale price.
            assertNull(triple.getThird());
            assertFalse(triple.getSecond());
            for (Case found : triple.getFirst()) {
                assertNull(found.getSalePrice());
            }
        }
    }

    @Test
    public void friendsBonusMayBeAWholeNumber() {
        // Whole numbers on purpose: the result must still be a Long count and a Double bonus, as
        // in 3 and 12.0.
        functions.setHandler("fetchFriendsAndTotalBonus", data -> map("friendsCount", 3, "totalBonus", 12));
        store.fetchFriendsAndBonus();
        assertEquals(new Pair<>(3L, 12.0), await(StoreImpl.FriendsBonusResult.class).getResult().getValue());
    }

    @Test
    public void transactionsStopComingWhenUnsubscribed() {
        String uid = signIn("t4-transactions", 0, true);
        Subscription subscription = store.observeTransactions();
        // The first result shows the subscription is live before it is ended.
        await(StoreImpl.TransactionsResult.class);

        subscription.unsubscribe();
        // A write after unsubscribing, which would post a result if the listener were still
        // attached.
        db.collection("users").document(uid).collection("transactions").document("t4")
                .set(map("date", new Date(9500000L), "type", 0, "coinsDiff", -10.0));
        settle();
        // await removed the first result, so any result found now arrived after the unsubscribe.
        assertNull(find(StoreImpl.TransactionsResult.class));
    }
}
