/*
 * Implements StoreApi with Firestore reads and listeners and with callable Cloud Functions, and
 * reports every outcome by posting a typed result object on the EventBus instead of returning it.
 * Raw snapshots and function payloads are converted to model objects by a FirestoreConverter. The
 * inventory is cached in InventoryCache: fetchInventory fills it, while opening a case or signing
 * out successfully clears it so the next fetch goes to the server. The observe methods keep
 * listeners open and hand back a Subscription, so the caller decides when updates stop.
 */
package tech.pelrarex.gamekeys.mapper;

import android.os.AsyncTask;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.FirebaseFunctionsException;
import com.google.firebase.functions.HttpsCallableResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import tech.pelrarex.gamekeys.ServiceLocator;
import tech.pelrarex.gamekeys.analytics.AnalyticsTracker;
import tech.pelrarex.gamekeys.auth.AuthProvider;
import tech.pelrarex.gamekeys.data.Case;
import tech.pelrarex.gamekeys.data.CasePriceEvent;
import tech.pelrarex.gamekeys.data.InventoryItem;
import tech.pelrarex.gamekeys.data.ReferralBonus;
import tech.pelrarex.gamekeys.data.ReferralCodesWrapper;
import tech.pelrarex.gamekeys.data.SteamMetaKey;
import tech.pelrarex.gamekeys.data.Transaction;
import tech.pelrarex.gamekeys.ui.coins.OpenCaseFragment;
import tech.pelrarex.gamekeys.util.BaseResult;
import tech.pelrarex.gamekeys.util.FirestoreSubscriptionKt;
import tech.pelrarex.gamekeys.util.GameKeysLogger;
import tech.pelrarex.gamekeys.util.Result;
import tech.pelrarex.gamekeys.util.Subscription;

public final class StoreImpl implements StoreApi {

    /**
     * Supplies the signed-in user id for the users/{id} paths; a null id makes those observe
     * methods throw.
     */
    private final AuthProvider authStore;

    private final EventBus eventBus;

    private final FirebaseFirestore firestore;

    private final FirebaseFunctions functions;

    /**
     * Listeners given this executor run on the shared background pool; listeners registered
     * without it run on the main thread.
     */
    private final Executor executor;

    /**
     * Turns Firestore snapshots and function payloads into model objects for every operation.
     */
    private final DataRepository parser;

    static{
        new Companion(null);
    }

    /**
     * Dependencies come from ServiceLocator, then Firestore settings are applied before this class
     * issues any query, and the bus registration comes last so onSignOut only fires on a fully
     * built object.
     */
    public StoreImpl() {
        authStore = ServiceLocator.INSTANCE.getAuthProvider();
        eventBus = ServiceLocator.INSTANCE.getEventBus();
        parser = new FirestoreConverter();
        firestore = FirebaseFirestore.getInstance();
        functions = FirebaseFunctions.getInstance();
        executor = AsyncTask.THREAD_POOL_EXECUTOR;

        FirebaseFirestoreSettings.Builder settingsBuilder = new FirebaseFirestoreSettings.Builder();
        // Enables the on-device Firestore cache, so reads and listeners can answer from local data
        // when offline.
        settingsBuilder.setPersistenceEnabled(true);
        firestore.setFirestoreSettings(settingsBuilder.build());
        // Registration lets the @Subscribe method onSignOut receive SignOutResult events from the
        // bus.
        eventBus.register(this);
    }

    /**
     * Carries the Long and Double pair parsed from fetchFriendsAndTotalBonus, or the failure.
     */
    public static final class FriendsBonusResult extends BaseResult<kotlin.Pair<? extends Long, ? extends Double>> {

        public FriendsBonusResult(kotlin.Pair<Long, Double> friendsBonus, Throwable error) {
            // Mask 4 asks Result to supply its own default for the third argument, so the false
            // passed here is only a placeholder.
            super(new Result<>(friendsBonus, error, false, 4, null));
        }

        // Bits of n select the default (null) for the first and second argument.
        public FriendsBonusResult(kotlin.Pair friendsBonus, Throwable error, int n, kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this((n & 1) != 0 ? null : friendsBonus,
                    (n & 2) != 0 ? (Throwable) null : error);
        }

    }


    public static final class GeneralInfoResult extends BaseResult<ReferralCodesWrapper> {

        public GeneralInfoResult(ReferralCodesWrapper wrapper, Throwable error, boolean success) {
            super(new Result<>(wrapper, error, success));
        }

        // Bit 4 of n makes success default to "no error".
        public GeneralInfoResult(ReferralCodesWrapper wrapper, Throwable th, boolean z, int n, kotlin.jvm.internal.DefaultConstructorMarker marker) {
            // Example: mask 6, as observeGeneralInfo passes on success, keeps the wrapper, nulls
            // the error and gives success true; mask 1 nulls the wrapper, keeps the error and
            // takes success from z, which is false.
            this((n & 1) != 0 ? (ReferralCodesWrapper) null : wrapper,
                    (n & 2) != 0 ? (Throwable) null : th,
                    (n & 4) != 0 ? ((n & 2) != 0 ? (Throwable) null : th) == null : z);
        }
    }

    public static final class InventoryResult extends BaseResult<List<? extends InventoryItem>> {

        public InventoryResult(List<InventoryItem> list, Throwable error) {
            super(new Result<>(list, error, false, 4, null));
        }

        public InventoryResult(List list, Throwable th, int n, kotlin.jvm.internal.DefaultConstructorMarker marker) {
            // Callers pass mask 2 on success, which nulls the error, or mask 1 on failure, which
            // nulls the list; the same convention holds for the other two-argument results here.
            this((n & 1) != 0 ? (List<InventoryItem>) null : list,
                    (n & 2) != 0 ? (Throwable) null : th);
        }

    }

    public static final class CaseOpenResult extends BaseResult<OpenCaseFragment.Winner> {

        public CaseOpenResult(OpenCaseFragment.Winner winner, Throwable error) {
            super(new Result<>(winner, error, false, 4, null));
        }

        public CaseOpenResult( OpenCaseFragment.Winner winner, Throwable th, int n, kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this((n & 1) != 0 ? (OpenCaseFragment.Winner) null : winner,
                    (n & 2) != 0 ? (Throwable) null : th);
        }

    }

    public static final class CaseTypesResult extends BaseResult<kotlin.Triple<? extends List<? extends Case>, ? extends Boolean, ? extends CasePriceEvent>> {

        public CaseTypesResult( kotlin.Triple<? extends List<Case>, Boolean, CasePriceEvent> caseEvent, Throwable error) {
            super(new Result<>(caseEvent, error, false, 4, null));
        }

        public CaseTypesResult( kotlin.Triple caseEvent, Throwable th, int n, kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this((n & 1) != 0 ? (kotlin.Triple<List<Case>, Boolean, CasePriceEvent>) null : caseEvent,
                    (n & 2) != 0 ? (Throwable) null : th);
        }

    }

    public static final class RaffleResult extends BaseResult<List<? extends SteamMetaKey>> {

        public RaffleResult(List<SteamMetaKey> list, Throwable error) {
            super(new Result<>(list, error, false, 4, null));
        }

        public RaffleResult(List list, Throwable th, int n, kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this((n & 1) != 0 ? (List<SteamMetaKey>) null : list,
                    (n & 2) != 0 ? (Throwable) null : th);
        }

    }

    public static final class AccountsResult extends BaseResult<List<? extends SteamMetaKey>> {

        public AccountsResult(List<SteamMetaKey> list, Throwable th) {
            super(new Result<>(list, th, false, 4, null));
        }

        public AccountsResult(List list, Throwable th, int n, kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this((n & 1) != 0 ? (List<SteamMetaKey>) null : list,
                    (n & 2) != 0 ? (Throwable) null : th);
        }

    }

    /**
     * Reports only whether the referral call succeeded; no value or error travels with it.
     */
    public static final class LoginResult extends BaseResult<kotlin.Unit> {

        public LoginResult(boolean success) {
            // Mask 3 defaults both the value and the error, so only the success flag is
            // meaningful.
            super(new Result<>(null, null, success, 3, null));
        }
    }

    public static final class UserInfoResult extends BaseResult<ReferralBonus> {

        public UserInfoResult(ReferralBonus referralBonus, Throwable error, boolean success) {
            super(new Result<>(referralBonus, error, success));
        }

        public UserInfoResult(ReferralBonus referralBonus, Throwable error, boolean success, int n, kotlin.jvm.internal.DefaultConstructorMarker marker) {
            // Same defaulting as GeneralInfoResult: with mask 6 success becomes true because the
            // defaulted error is null.
            this((n & 1) != 0 ? (ReferralBonus) null : referralBonus,
                    (n & 2) != 0 ? (Throwable) null : error,
                    (n & 4) != 0 ?((n & 2) != 0 ? (Throwable) null : error) == null : success);
        }

    }


    public static final class TransactionsResult extends BaseResult<List<? extends Transaction>> {

        public TransactionsResult(List<Transaction> transactions, Throwable error, boolean success) {
            super(new Result<>(transactions, error, success));
        }

        public TransactionsResult(List list, Throwable th, boolean z, int n, kotlin.jvm.internal.DefaultConstructorMarker marker) {
            // Mask 6 from observeTransactions yields success true with no error, and mask 1 yields
            // success false with the error kept.
            this((n & 1) != 0 ? (List<Transaction>) null : list,
                    (n & 2) != 0 ? (Throwable) null : th,
                    (n & 4) != 0 ? ((n & 2) != 0 ? (Throwable) null : th) == null : z
            );
        }

    }

    /**
     * Orders inventory items newest win first; elements must be InventoryItem or the cast throws
     * ClassCastException.
     */
    private static final class DescendingComparator<T> implements Comparator<T> {
        @Override
        public final int compare(T t, T t2) {
            // Arguments are swapped to reverse the order, and compareValues ranks null below any
            // date, so items without a win date end up last.
            return kotlin.comparisons.ComparisonsKt.compareValues(((InventoryItem) t2).getWinDate(), ((InventoryItem) t).getWinDate());
        }
    }

    @Subscribe
    public final void onSignOut( AuthProvider.SignOutResult result) {
        // Only a successful sign-out drops the cache, so the next fetchInventory loads the new
        // user's items from the server.
        if (result.isSuccess()) {
            InventoryCache.instance.setCachedItems(null);
        }
    }

    @Override
    public void fetchLoginScreenKeys() {
        // Reads the whole collection once; no listener stays registered.
        CollectionReference keysCollection = firestore.collection("loginScreenKeys");
        Task accountsTask = keysCollection.get();
        accountsTask.addOnSuccessListener(executor, new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot querySnapshot) {
                // A null snapshot posts nothing, so subscribers get neither a result nor an error.
                if (querySnapshot != null){
                    List<SteamMetaKey> simpleOffers = parser.getLoginScreenKeys(querySnapshot);
                    // Parsing runs on the background executor, and the event is posted from that
                    // thread.
                    eventBus.post(new AccountsResult(simpleOffers, null, 2, null));
                }
            }

        });
        accountsTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                GameKeysLogger.INSTANCE.logError(exception, "simple accounts fetch failed");
                // Failure listener has no executor, so it runs on the main thread.
                eventBus.post(new AccountsResult(null, exception, 1, null));
            }
        });
    }

    @Override
    public void enterReferralCode(String referralCode) {
        // Sends the code as the single map entry "referralCode"; the callable decides whether it
        // is accepted.
        Task callTask = functions.getHttpsCallable("enterReferralCode").call(kotlin.collections.MapsKt.hashMapOf(kotlin.TuplesKt.to("referralCode", referralCode)));
        callTask.addOnSuccessListener(new OnSuccessListener<HttpsCallableResult>() {

            @Override
            public void onSuccess(HttpsCallableResult httpsCallableResult) {
                Object data = httpsCallableResult.getData();
                if (data != null) {
                    // The referrer parsed from the response is logged together with the code
                    // before success is posted.
                    AnalyticsTracker.INSTANCE.logReferralConnected(parser.getReferrer(data), referralCode);
                    eventBus.post(new LoginResult(true));
                    return;
                }
                // Empty response data throws inside the listener, and no LoginResult is posted for
                // that case.
                throw new NullPointerException();
            }
        });
        callTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // Any failure maps to LoginResult(false), and the exception itself is not
                // forwarded or logged.
                eventBus.post(new LoginResult(false));
            }
        });
    }

    @Override
    public void fetchRaffleAccounts(Case.CaseType type) {

        String functionName = "getSteamKeysWithReserve";
        // The case type goes to the server as its integer value.
        Map hashMap = kotlin.collections.MapsKt.hashMapOf(kotlin.TuplesKt.to("type", Integer.valueOf(type.getValue())));
        Task accountsTask = functions.getHttpsCallable(functionName).call(hashMap);

        OnSuccessListener successListener = new OnSuccessListener<HttpsCallableResult>() {
            @Override
            public void onSuccess(HttpsCallableResult httpsCallableResult) {
                Object data = httpsCallableResult.getData();
                if (data != null) {
                    // Copied into a mutable list because Collections.shuffle reorders in place, so
                    // each call yields a new random order.
                    List shuffledOffers = kotlin.collections.CollectionsKt.toMutableList((Collection) parser.getRafflingKeys(data));
                    Collections.shuffle(shuffledOffers);
                    // Example: 6 offers post the "no raffling accounts" error, while 7 or more
                    // post the shuffled list.
                    // At most six accounts is not enough to raffle
                    if (shuffledOffers.size() > 6) {
                        eventBus.post(new RaffleResult(shuffledOffers, null, 2, null));
                        return;
                    }
                    // Reported as a failed RaffleResult with a null list, so subscribers see it
                    // like a network error.
                    Exception error = new IllegalStateException("no raffling accounts");
                    eventBus.post(new RaffleResult(null, error, 1, null));
                    return;
                }
                throw new NullPointerException();
            }
        };
        accountsTask.addOnSuccessListener(executor, successListener);

        OnFailureListener failureListener = new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                GameKeysLogger.INSTANCE.logError(exception, "accounts fetch failed");
                // Maps the service's UNAVAILABLE code to NotAvailableException so subscribers can
                // react by type; every other exception passes through unchanged, and the original
                // is logged first either way.
                Exception exceptionNotAvailable = exception instanceof FirebaseFunctionsException
                        && ((FirebaseFunctionsException) exception).getCode() == FirebaseFunctionsException.Code.UNAVAILABLE ?
                        new NotAvailableException() :
                        exception;
                eventBus.post(new RaffleResult(
                        null, exceptionNotAvailable, 1,null
                ));
            }
        };
        accountsTask.addOnFailureListener(failureListener);

    }


    @Override
    public void openCase(Case.CaseType type, String deviceId) {
        String functionName = "openCaseTypeV2";
        // Both the numeric case type and the device id go to the callable.
        Map hashMap = kotlin.collections.MapsKt.hashMapOf(
                kotlin.TuplesKt.to("caseType", Integer.valueOf(type.getValue())),
                kotlin.TuplesKt.to("deviceId", deviceId)
        );
        Task caseOpenTask = functions.getHttpsCallable(functionName).call(hashMap);

        OnSuccessListener successListener = new OnSuccessListener<HttpsCallableResult>() {
            @Override
            public void onSuccess(HttpsCallableResult httpsCallableResult) {
                Object data = httpsCallableResult.getData();
                if (data != null) {
                    // The parsed winner supplies the type and game name that are logged for
                    // analytics before anything else.
                    OpenCaseFragment.Winner caseViewState = parser.getWinner(data);

                    AnalyticsTracker.INSTANCE.logChooseCase(caseViewState.getType());
                    AnalyticsTracker.INSTANCE.logCaseOpen(type, caseViewState.getGameName());

                    // Clears the inventory cache before posting so that a subscriber reacting with
                    // fetchInventory(false) loads the list with the new win from the server.
                    InventoryCache.instance.setCachedItems(null);

                    eventBus.post(new CaseOpenResult(caseViewState, null, 2, null));
                    return;
                }
                throw new NullPointerException();
            }
        };
        // Registered without an executor, so parsing, logging and the post run on the main thread.
        caseOpenTask.addOnSuccessListener(successListener);

        OnFailureListener failureListener = new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                GameKeysLogger.INSTANCE.logError(exception, "open case failed");
                eventBus.post(new CaseOpenResult(null, exception, 1, null));
            }
        };
        caseOpenTask.addOnFailureListener(failureListener);

    }


    @Override
    public void fetchInventory(boolean forceRefresh) {
        // Without forceRefresh a cached list is posted at once on the calling thread; an empty
        // list is cached too, so it is served without a server call.
        if (!forceRefresh) {
            List<InventoryItem> cachedItems = InventoryCache.instance.getCachedItems();
            if (cachedItems != null) {
                eventBus.post(new InventoryResult(cachedItems, null, 2, null));
                return;
            }
        }
        String functionName = "fetchInventory";
        // Called with no arguments; the callable decides which user's inventory to return.
        Task inventoryTask = functions.getHttpsCallable(functionName).call();

        OnSuccessListener successListener = new OnSuccessListener<HttpsCallableResult>() {
            @Override
            final public void onSuccess(HttpsCallableResult httpsCallableResult) {
                Object data = httpsCallableResult.getData();
                if (data != null) {

                    List items = parser.getInventory(data);
                    // sortedWith returns a new sorted list, so the parser's list is left
                    // unchanged.
                    List orderedItems = kotlin.collections.CollectionsKt.sortedWith((Iterable) items, (Comparator) new DescendingComparator<>());

                    // Cached before posting so a subscriber calling fetchInventory(false) on
                    // receipt already gets this sorted list.
                    InventoryCache.instance.setCachedItems(orderedItems);
                    eventBus.post(
                            new InventoryResult(orderedItems, null, 2, null)
                    );
                    return;
                }
                throw new NullPointerException();
            }
        };

        inventoryTask.addOnSuccessListener(executor, successListener);
        inventoryTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                GameKeysLogger.INSTANCE.logError(exception, "observe inventory failed");
                // A failed fetch leaves any earlier cache untouched, though one only exists after
                // a forced refresh.
                eventBus.post(new InventoryResult(
                        null, exception, 1, null
                ));
            }
        });
    }



    @Override
    public Subscription observeGeneralInfo() {
        // Listens to the whole admin collection and re-posts on every change until the returned
        // Subscription is cancelled.
        CollectionReference generalCollection = firestore.collection("admin");

        ListenerRegistration listenerRegistration = generalCollection.addSnapshotListener(executor, new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(QuerySnapshot querySnapshot, FirebaseFirestoreException error) {
                // Requires more than one document; with 0 or 1 documents and no error, a result
                // with null wrapper, null error and success false is posted.
                if (querySnapshot != null && querySnapshot.getDocuments().size() > 1) {
                    ReferralCodesWrapper userConfig = parser.getGeneralInfo(querySnapshot);
                    // Mask 6 nulls the error and makes success true; the false passed is ignored.
                    eventBus.post(new GeneralInfoResult(userConfig, null, false, 6, null));
                    return;
                }
                // Also reached when the snapshot is too small, in which case error may be null.
                GameKeysLogger.INSTANCE.logError(error, "fetch generalInfo failed");
                eventBus.post(new GeneralInfoResult(null, error, false, 1, null));
            }
        });

        return FirestoreSubscriptionKt.toSubscription(listenerRegistration);
    }

    @Override
    public void observeCaseTypes(String deviceId) {

        // Runs three reads one after another and combines the case list, the free-case flag and
        // any sale into one Triple; any failed await throws out of call and fails the whole task.
        Callable<kotlin.Triple<? extends List<? extends Case>, ? extends Boolean, ? extends CasePriceEvent>> doOnCasesFetched = new Callable<kotlin.Triple<? extends List<? extends Case>, ? extends Boolean, ? extends CasePriceEvent>>() {
            @Override
            public kotlin.Triple<List<Case>, Boolean, CasePriceEvent> call() throws Exception {

                // Tasks.await blocks and is not allowed on the main thread, which is why this
                // Callable runs on the background executor.
                QuerySnapshot documentSnapshot = Tasks.await(firestore.collection("admin")
                        .document("general")
                        .collection("casesV3")
                        .get());

                Iterable cases = parser.getCases(documentSnapshot);

                QuerySnapshot freeCaseSnapshot = Tasks.await(firestore
                        .collection("freeCaseOpenedDeviceIds")
                        .whereEqualTo("deviceId", deviceId)
                        .get());
                // True when any document records this device id, whatever the other fields say.
                boolean hasFreeCaseOpen = !freeCaseSnapshot.getDocuments().isEmpty();

                Object sale = Tasks.await(firestore
                        .collection("admin")
                        .document("general")
                        .get()).get("sale");
                // Stays null when the general document has no sale field, and then the cases are
                // returned as parsed.
                CasePriceEvent casePriceEvent = null;
                if (sale != null){
                    casePriceEvent = parser.getCasePriceEvent(sale);
                }
                if (casePriceEvent != null) {

                    Iterable caseCollection = cases;
                    // Capacity is the source size when it is a Collection, otherwise 10.
                    ArrayList destination = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(caseCollection, 10));
                    for (Case caseElement: (Iterable<Case>)caseCollection) {

                        // Looks up the sale price by case type; a type missing from the map gives
                        // a null sale price.
                        Integer casePrice = casePriceEvent.getCasePrices()
                                .get(caseElement.getType());
                        // Builds a new Case that keeps the regular price and adds the sale price
                        // as the fifth argument, leaving the parsed objects unchanged.
                        Case pricedCase = new Case(
                                caseElement.getName(),
                                caseElement.getImageUrl(),
                                caseElement.getType(),
                                caseElement.getPrice(),
                                casePrice
                        );
                        destination.add(pricedCase);

                    }
                    cases = destination;
                }

                // Third element is null when no sale applies, letting subscribers tell a sale from
                // normal pricing.
                return new kotlin.Triple(
                        cases,
                        hasFreeCaseOpen,
                        casePriceEvent
                );
            }
        };
        // Runs on the background executor; the listeners below have no executor, so results are
        // posted on the main thread.
        Task settingsTask = Tasks.call(
                this.executor,
                doOnCasesFetched
        );

        OnSuccessListener successListener = new OnSuccessListener<kotlin.Triple<? extends List<Case>, Boolean, CasePriceEvent>>() {
            @Override
            public void onSuccess(kotlin.Triple<? extends List<Case>, Boolean, CasePriceEvent> pair) {

                eventBus.post(new CaseTypesResult(pair, null, 2, null));
            }
        };
        settingsTask.addOnSuccessListener(successListener);

        OnFailureListener failureListener = new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // Failures here are posted without being logged, unlike the other operations.
                eventBus.post(new CaseTypesResult(
                        null, exception, 1, null
                ));
            }
        };
        settingsTask.addOnFailureListener(failureListener);

    }


    @Override
    public Subscription observeUserInfo() {

        CollectionReference usersCollection = firestore.collection("users");
        String userId = authStore.getUserId();

        // Throws before any listener is registered, so this must only be called with a signed-in
        // user.
        if (userId == null) {
            throw new NullPointerException();
        }
        ListenerRegistration firestoreListener = usersCollection.document(userId).addSnapshotListener(executor, new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(DocumentSnapshot snapshot, FirebaseFirestoreException error) {

                // A missing document has null data and takes the failure path, posting a null
                // error when Firestore gave none.
                Object data = snapshot != null ? snapshot.getData() : null;
                if (data != null) {
                    ReferralBonus settings = parser.getUserInfo(snapshot);
                    // Mask 6 gives success true with a null error on every document update.
                    eventBus.post(new UserInfoResult(settings, null, false, 6, null));
                    return;
                }
                GameKeysLogger.INSTANCE.logError(error, "observeUserInfo fetch failed");
                eventBus.post(new UserInfoResult(null, error, false, 1, null));

            }
        });

        return FirestoreSubscriptionKt.toSubscription(firestoreListener);
    }


    @Override
    public void fetchFriendsAndBonus() {
        // Called with no arguments; the pair of Long and Double is parsed from the response data.
        String functionName = "fetchFriendsAndTotalBonus";
        Task bonusTask = functions.getHttpsCallable(functionName).call();
        bonusTask.addOnSuccessListener(new OnSuccessListener<HttpsCallableResult>() {
            @Override
            public void onSuccess(HttpsCallableResult httpsCallableResult) {
                Object data = httpsCallableResult.getData();
                if (data != null){
                    kotlin.Pair<Long, Double> bonusInfo = parser.getFriendsAndBonus(data);
                    eventBus.post(new FriendsBonusResult(bonusInfo, null, 2, null));
                } else {
                    // Null data throws inside the listener, and no FriendsBonusResult is posted
                    // for that case.
                    throw new NullPointerException();
                }
            }
        });
        bonusTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                GameKeysLogger.INSTANCE.logError(exception, "fetch friends failed");
                eventBus.post(new FriendsBonusResult(
                        null, exception, 1, null
                ));
            }
        });
    }

    @Override
    public Subscription observeTransactions() {
        CollectionReference usersCollection = firestore.collection("users");
        String userId = authStore.getUserId();
        // Same rule as observeUserInfo: without a user id it throws and registers nothing.
        if (userId == null) {
            throw new NullPointerException();
        }

        CollectionReference collectionRef = usersCollection.document(userId).collection("transactions");
        ListenerRegistration firestoreListener = collectionRef.addSnapshotListener(executor, new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(QuerySnapshot transactionsCollection, FirebaseFirestoreException error) {

                // Every change re-posts the whole parsed list; an empty collection posts an empty
                // list as success.
                if (transactionsCollection != null) {
                    List<Transaction> transactions = parser.getTransactions(transactionsCollection);
                    eventBus.post(new TransactionsResult(transactions, null, false, 6, null));
                    return;
                }
                GameKeysLogger.INSTANCE.logError(error, "observeTransactions fetch failed");
                eventBus.post(new TransactionsResult(null, error, false, 1, null));

            }
        });

        return FirestoreSubscriptionKt.toSubscription(firestoreListener);
    }

    // Holder of the class-level constants; created once in the static initializer.
    public static final class Companion {
        /**
         * Has no members; the static initializer creates one instance through the marker
         * constructor.
         */
        private Companion() {}

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

}
