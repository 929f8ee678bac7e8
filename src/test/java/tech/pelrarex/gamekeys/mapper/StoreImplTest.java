package tech.pelrarex.gamekeys.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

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
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Pair;
import kotlin.Triple;
import tech.pelrarex.gamekeys.AppTest;
import tech.pelrarex.gamekeys.ServiceLocator;
import tech.pelrarex.gamekeys.data.Case;
import tech.pelrarex.gamekeys.data.CasePriceEvent;
import tech.pelrarex.gamekeys.data.InventoryItem;
import tech.pelrarex.gamekeys.data.ItemRarity;
import tech.pelrarex.gamekeys.data.ReferralBonus;
import tech.pelrarex.gamekeys.data.ReferralCodesWrapper;
import tech.pelrarex.gamekeys.data.SteamMetaKey;
import tech.pelrarex.gamekeys.data.Transaction;
import tech.pelrarex.gamekeys.ui.coins.OpenCaseFragment;
import tech.pelrarex.gamekeys.util.Subscription;

public class StoreImplTest extends AppTest {

    private final List<Object> events = new CopyOnWriteArrayList<>();
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    private final FirebaseFunctions functions = FirebaseFunctions.getInstance();
    private StoreApi store;

    @Before
    public void listen() {
        store = ServiceLocator.INSTANCE.getStoreApi();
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
        waitUntil(() -> find(type) != null);
        T event = find(type);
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
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static List<Object> keys(int count) {
        List<Object> keys = new ArrayList<>();
        for (int i = 0; i < count; i++) {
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
    public void loginScreenKeysArePostedFromFirestore() {
        db.collection("loginScreenKeys").document("t4key").set(
                map("imageUrl", "img", "name", "Login Key", "type", 3, "gameName", "Login Game"));

        store.fetchLoginScreenKeys();

        StoreImpl.AccountsResult result = await(StoreImpl.AccountsResult.class);
        assertTrue(result.isSuccess());
        assertTrue(result.getResult().getValue().contains(
                new SteamMetaKey(Uri.parse("img"), "Login Key", ItemRarity.EXPENSIVE, "Login Game", false)));
    }

    @Test
    public void referralCodeSucceedsOnAnswerAndFailsOnError() {
        Object[] sent = new Object[1];
        functions.setHandler("enterReferralCode", data -> {
            sent[0] = data;
            return map("referrerId", "friend", "isAd", false);
        });
        store.enterReferralCode("CODE7");
        assertTrue(await(StoreImpl.LoginResult.class).isSuccess());
        assertEquals("CODE7", ((Map<?, ?>) sent[0]).get("referralCode"));

        functions.setHandler("enterReferralCode", data -> {
            throw new FirebaseFunctionsException("bad code", FirebaseFunctionsException.Code.INTERNAL);
        });
        store.enterReferralCode("WRONG");
        assertFalse(await(StoreImpl.LoginResult.class).isSuccess());
    }

    @Test
    public void moreThanSixRaffleAccountsArePostedShuffled() {
        List<Object> answer = keys(7);
        List<String> inOrder = new ArrayList<>();
        for (Object key : answer) {
            inOrder.add((String) ((Map<?, ?>) key).get("name"));
        }
        Object[] sent = new Object[1];
        functions.setHandler("getSteamKeysWithReserve", data -> {
            sent[0] = data;
            return answer;
        });

        // A shuffle may keep the order by chance (1 in 5040), so a few fetches are allowed.
        List<String> posted = inOrder;
        for (int attempt = 0; attempt < 4 && posted.equals(inOrder); attempt++) {
            store.fetchRaffleAccounts(Case.CaseType.EPIC);
            StoreImpl.RaffleResult result = await(StoreImpl.RaffleResult.class);
            assertTrue(result.isSuccess());
            posted = names(result.getResult().getValue());
            assertEquals(new HashSet<>(inOrder), new HashSet<>(posted));
            assertEquals(7, posted.size());
            assertTrue(result.getResult().getValue().get(posted.indexOf("Key 0")).isFake());
        }
        assertNotEquals(inOrder, posted);
        assertEquals(4, ((Map<?, ?>) sent[0]).get("type"));
    }

    @Test
    public void raffleFailuresAreReported() {
        functions.setHandler("getSteamKeysWithReserve", data -> keys(6));
        store.fetchRaffleAccounts(Case.CaseType.CHEAP);
        Throwable error = await(StoreImpl.RaffleResult.class).getResult().getError();
        assertTrue(error instanceof IllegalStateException);
        assertEquals("no raffling accounts", error.getMessage());

        functions.setHandler("getSteamKeysWithReserve", null);
        store.fetchRaffleAccounts(Case.CaseType.CHEAP);
        StoreImpl.RaffleResult unavailable = await(StoreImpl.RaffleResult.class);
        assertFalse(unavailable.isSuccess());
        assertTrue(unavailable.getResult().getError() instanceof NotAvailableException);

        FirebaseFunctionsException internal =
                new FirebaseFunctionsException("server broke", FirebaseFunctionsException.Code.INTERNAL);
        functions.setHandler("getSteamKeysWithReserve", data -> {
            throw internal;
        });
        store.fetchRaffleAccounts(Case.CaseType.CHEAP);
        assertSame(internal, await(StoreImpl.RaffleResult.class).getResult().getError());
    }

    @Test
    public void openCasePostsWinnerAndClearsInventoryCache() {
        StoreApi.InventoryCache.instance.setCachedItems(new ArrayList<InventoryItem>());
        Object[] sent = new Object[1];
        functions.setHandler("openCaseTypeV2", data -> {
            sent[0] = data;
            return map("steamKey", "AAAA-BBBB", "gameName", "Won Game", "type", 4);
        });

        store.openCase(Case.CaseType.MODERATE, "device-open");

        StoreImpl.CaseOpenResult result = await(StoreImpl.CaseOpenResult.class);
        OpenCaseFragment.Winner winner = result.getResult().getValue();
        assertEquals(ItemRarity.EPIC, winner.getType());
        assertEquals("AAAA-BBBB", winner.getSteamKey());
        assertEquals("Won Game", winner.getGameName());
        assertNull(StoreApi.InventoryCache.instance.getCachedItems());
        assertEquals(map("caseType", 2, "deviceId", "device-open"), sent[0]);
    }

    private static Map<String, Object> item(String id, int seconds) {
        return map("id", id, "type", 0, "name", "Item " + id, "imageUrl", "img", "steamKey", "K" + id,
                "winDate", map("_seconds", seconds), "gameName", "Game " + id);
    }

    @Test
    public void inventoryIsSortedNewestFirstCachedAndRefreshedOnDemand() {
        AtomicInteger calls = new AtomicInteger();
        List<Object> answer = new ArrayList<>();
        answer.add(item("old", 1000));
        answer.add(item("new", 3000));
        answer.add(item("mid", 2000));
        functions.setHandler("fetchInventory", data -> {
            calls.incrementAndGet();
            return answer;
        });

        store.fetchInventory(false);
        List<? extends InventoryItem> items = await(StoreImpl.InventoryResult.class).getResult().getValue();
        assertEquals(3, items.size());
        assertEquals(new Date(3000000L), items.get(0).getWinDate());
        assertEquals(new Date(2000000L), items.get(1).getWinDate());
        assertEquals(new Date(1000000L), items.get(2).getWinDate());
        assertEquals("Knew", items.get(0).getSteamKey());
        assertEquals(items, StoreApi.InventoryCache.instance.getCachedItems());
        assertEquals(1, calls.get());

        store.fetchInventory(false);
        assertEquals(items, await(StoreImpl.InventoryResult.class).getResult().getValue());
        settle();
        assertEquals(1, calls.get());

        store.fetchInventory(true);
        await(StoreImpl.InventoryResult.class);
        assertEquals(2, calls.get());
    }

    @Test
    public void generalInfoComesFromReferralCodesInfo() {
        db.collection("admin").document("general").set(map());
        db.collection("admin").document("referralCodesInfo").set(map("coinsBonus", 50, "referrerPercentBonus", 10));

        Subscription subscription = store.observeGeneralInfo();
        StoreImpl.GeneralInfoResult result = await(StoreImpl.GeneralInfoResult.class);
        subscription.unsubscribe();

        assertTrue(result.isSuccess());
        ReferralCodesWrapper.ReferralCodesInfo info = result.getResult().getValue().getReferralCodesInfo();
        assertEquals(50, info.getCount());
        assertEquals(10, info.getLimit());
    }

    private void putCases() {
        db.collection("admin").document("general").collection("casesV3").document("a_epic")
                .set(map("name", "Epic", "imageUrl", "i4", "type", 4, "price", 900));
        db.collection("admin").document("general").collection("casesV3").document("b_cheap")
                .set(map("name", "Cheap", "imageUrl", "i0", "type", 0, "price", 100));
        db.collection("admin").document("general").collection("casesV3").document("c_moderate")
                .set(map("name", "Moderate", "imageUrl", "i2", "type", 2, "price", 300));
    }

    private Triple<? extends List<? extends Case>, ? extends Boolean, ? extends CasePriceEvent> caseTypes(
            String deviceId, Map<String, Object> sale) {
        putCases();
        db.collection("admin").document("general").set(map("sale", sale));
        store.observeCaseTypes(deviceId);
        StoreImpl.CaseTypesResult result = await(StoreImpl.CaseTypesResult.class);
        assertTrue(result.isSuccess());
        Triple<? extends List<? extends Case>, ? extends Boolean, ? extends CasePriceEvent> triple =
                result.getResult().getValue();
        List<? extends Case> cases = triple.getFirst();
        for (int i = 1; i < cases.size(); i++) {
            assertTrue(cases.get(i - 1).getPrice() <= cases.get(i).getPrice());
        }
        return triple;
    }

    private static Case named(List<? extends Case> cases, String name) {
        for (Case found : cases) {
            if (name.equals(found.getName())) {
                return found;
            }
        }
        throw new AssertionError("no case " + name);
    }

    private static Timestamp inHours(int hours) {
        return new Timestamp(new Date(System.currentTimeMillis() + hours * 3600000L));
    }

    @Test
    public void caseTypesAreSortedWithRunningSaleAndOpenedFreeCase() {
        db.collection("freeCaseOpenedDeviceIds").document("t4opened").set(map("deviceId", "device-used"));

        Triple<? extends List<? extends Case>, ? extends Boolean, ? extends CasePriceEvent> triple = caseTypes(
                "device-used", map("enabled", true, "endTime", inHours(5), "title", "Big Sale", "0", 80, "4", 700));

        List<? extends Case> cases = triple.getFirst();
        assertTrue(cases.indexOf(named(cases, "Cheap")) < cases.indexOf(named(cases, "Moderate")));
        assertTrue(cases.indexOf(named(cases, "Moderate")) < cases.indexOf(named(cases, "Epic")));
        assertEquals(Integer.valueOf(80), named(cases, "Cheap").getSalePrice());
        assertEquals(100, named(cases, "Cheap").getPrice());
        assertEquals(Integer.valueOf(700), named(cases, "Epic").getSalePrice());
        assertNull(named(cases, "Moderate").getSalePrice());
        assertTrue(triple.getSecond());
        assertEquals("Big Sale", triple.getThird().getTitle());
    }

    @Test
    public void expiredOrDisabledSaleLeavesPricesAndFreeCaseStaysForNewDevice() {
        Map<String, Object> expired = map("enabled", true, "endTime", inHours(-1), "title", "Old", "0", 80);
        Map<String, Object> disabled = map("enabled", false, "endTime", inHours(5), "title", "Off", "0", 80);
        for (Map<String, Object> sale : new Map[] {expired, disabled}) {
            Triple<? extends List<? extends Case>, ? extends Boolean, ? extends CasePriceEvent> triple =
                    caseTypes("device-new", sale);
            assertNull(triple.getThird());
            assertFalse(triple.getSecond());
            assertNull(named(triple.getFirst(), "Cheap").getSalePrice());
            assertEquals(100, named(triple.getFirst(), "Cheap").getEffectivePrice());
        }
    }

    @Test
    public void userInfoComesFromTheUserDocument() {
        signIn("t4-user-info", 12.5, false);

        Subscription subscription = store.observeUserInfo();
        StoreImpl.UserInfoResult result = await(StoreImpl.UserInfoResult.class);
        subscription.unsubscribe();

        assertTrue(result.isSuccess());
        ReferralBonus bonus = result.getResult().getValue();
        assertEquals(12.5, bonus.getAmount(), 0);
        assertEquals("REFt4-user-info", bonus.getReferralCode());
        assertEquals(4242L, bonus.getTimestamp());
        assertFalse(bonus.isClaimed());
    }

    @Test
    public void friendsAndBonusAcceptWholeAndFractionalBonus() {
        functions.setHandler("fetchFriendsAndTotalBonus", data -> map("friendsCount", 3, "totalBonus", 12));
        store.fetchFriendsAndBonus();
        assertEquals(new Pair<>(3L, 12.0), await(StoreImpl.FriendsBonusResult.class).getResult().getValue());

        functions.setHandler("fetchFriendsAndTotalBonus", data -> map("friendsCount", 2, "totalBonus", 7.5));
        store.fetchFriendsAndBonus();
        assertEquals(new Pair<>(2L, 7.5), await(StoreImpl.FriendsBonusResult.class).getResult().getValue());
    }

    @Test
    public void transactionsComeNewestFirstUntilUnsubscribed() {
        String uid = signIn("t4-transactions", 0, true);
        db.collection("users").document(uid).collection("transactions").document("t1")
                .set(map("date", new Date(1000000L), "type", 0, "coinsDiff", -100.0));
        db.collection("users").document(uid).collection("transactions").document("t2")
                .set(map("date", new Date(5000000L), "type", 1, "coinsDiff", 50.0));

        Subscription subscription = store.observeTransactions();
        List<? extends Transaction> first = await(StoreImpl.TransactionsResult.class).getResult().getValue();
        assertEquals(new Date(5000000L), first.get(0).getDate());
        assertEquals(Transaction.TransactionType.CASE_OPEN, first.get(1).getType());
        assertEquals(-100.0, first.get(1).getCoinsDiff(), 0);

        db.collection("users").document(uid).collection("transactions").document("t3")
                .set(map("date", new Date(9000000L), "type", 0, "coinsDiff", -10.0));
        List<? extends Transaction> second = await(StoreImpl.TransactionsResult.class).getResult().getValue();
        assertEquals(3, second.size());
        assertEquals(new Date(9000000L), second.get(0).getDate());

        subscription.unsubscribe();
        db.collection("users").document(uid).collection("transactions").document("t4")
                .set(map("date", new Date(9500000L), "type", 0, "coinsDiff", -10.0));
        settle();
        assertNull(find(StoreImpl.TransactionsResult.class));
    }
}
