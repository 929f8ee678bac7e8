/*
 * Signed-in main screen: a drawer menu and two toolbar buttons swap content fragments in one
 * container, and the toolbar shows the user's balance. Between onStart and onStop it runs the app
 * updater, an offer-wall session for the user id and a user-info subscription, whose results come
 * back as bus events. Each successful UserInfoResult is stored, shown as the balance and pushed to
 * registered UserInfoListeners, and a later resume may offer the rate-us dialog. Auth state
 * changes and a finished sign-out send a signed-out user back to LoginActivity.
 */
package tech.pelrarex.gamekeys.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tech.pelrarex.gamekeys.R;
import tech.pelrarex.gamekeys.ServiceLocator;
import tech.pelrarex.gamekeys.ViewIds;
import tech.pelrarex.gamekeys.analytics.AnalyticsTracker;
import tech.pelrarex.gamekeys.mapper.StoreImpl;
import tech.pelrarex.gamekeys.mapper.StoreApi;
import tech.pelrarex.gamekeys.auth.AuthProvider;
import tech.pelrarex.gamekeys.data.Case;
import tech.pelrarex.gamekeys.data.ReferralBonus;
import tech.pelrarex.gamekeys.offerwall.OfferWallManager;
import tech.pelrarex.gamekeys.ui.coins.ExploreCasesFragment;
import tech.pelrarex.gamekeys.ui.coins.GetCoinsFragment;
import tech.pelrarex.gamekeys.ui.coins.InventoryFragment;
import tech.pelrarex.gamekeys.ui.coins.OpenCaseFragment;
import tech.pelrarex.gamekeys.ui.coins.RateUsDialogFragment;
import tech.pelrarex.gamekeys.ui.coins.TransactionsFragment;
import tech.pelrarex.gamekeys.ui.coins.UpdateDialogFragment;
import tech.pelrarex.gamekeys.util.AndroidUtilsKt;
import tech.pelrarex.gamekeys.util.AppUpdater;
import tech.pelrarex.gamekeys.util.GameKeysLogger;
import tech.pelrarex.gamekeys.util.NumberFormatter;
import tech.pelrarex.gamekeys.util.Preferences;
import tech.pelrarex.gamekeys.util.Subscription;

public final class MainActivity extends EventBusActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Cache filled by findViewCached.
     */
    private HashMap viewCache;
    private final AuthProvider authManager = ServiceLocator.INSTANCE.getAuthProvider();
    private final StoreApi repository = ServiceLocator.INSTANCE.getStoreApi();
    /**
     * Listeners in add order. Duplicates are allowed, so one added twice is called twice per
     * update, and a single remove drops only one copy.
     */
    private final List<UserInfoListener> listeners = new ArrayList<>();
    /**
     * Set on each onStart and unsubscribed in onStop.
     */
    private Subscription userInfoSubscription;
    /**
     * Last successful user info; null until the first UserInfoResult arrives.
     */
    private ReferralBonus userInfo;

    /**
     * The rate-us dialog appears at most once, and only after some case has been opened. The flag
     * is marked before the dialog is shown.
     */
    private void showMessageDialog(String referralId) {
        if (!Preferences.INSTANCE.isRateUsShown() && Preferences.INSTANCE.isAnyCaseOpened()) {
            Preferences.INSTANCE.markRateUsShown();
            RateUsDialogFragment.companion.newInstance(referralId).show(this.getSupportFragmentManager(), null);
        }
    }

    /**
     * Runs once from onCreate. The toolbar is set up first because setHamburgerColor needs the
     * support action bar.
     */
    private void setupButtons() {
        this.setupToolbar();
        ((Button) this.findViewCached(ViewIds.getCoinsButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FragmentManager fragmentManager = MainActivity.this.getSupportFragmentManager();
                List<Fragment> fragments = fragmentManager.getFragments();
                // The last fragment the manager holds is taken as the current screen; this is null
                // when it holds none.
                Fragment current = kotlin.collections.CollectionsKt.lastOrNull(fragments);
                // The log label names the screen the button was pressed on. Any other fragment
                // type, including GetCoinsFragment itself, logs nothing.
                if (current instanceof InventoryFragment) {
                    AnalyticsTracker.INSTANCE.logGetCoinsButton("inventory");
                } else if (current instanceof TransactionsFragment) {
                    AnalyticsTracker.INSTANCE.logGetCoinsButton("transactions");
                } else if (current instanceof ExploreCasesFragment) {
                    AnalyticsTracker.INSTANCE.logGetCoinsButton("all_cases");
                } else if (current instanceof OpenCaseFragment) {
                    Bundle arguments = ((OpenCaseFragment) current).getArguments();
                    // An OpenCaseFragment without arguments throws, because its case is needed for
                    // the log label.
                    if (arguments == null) {
                        throw new NullPointerException();
                    }

                    // For an open-case screen the label is the type of the Case stored under the
                    // "case" argument.
                    String caseType = ((Case) arguments.getParcelable("case")).getType().toString();
                    AnalyticsTracker.INSTANCE.logGetCoinsButton(caseType);
                }

                // showFragment ignores this when a GetCoinsFragment is already shown.
                MainActivity.this.showFragment(new GetCoinsFragment(), false);
            }
        });
        ((Button) this.findViewCached(ViewIds.transactionsButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Ignored by showFragment when a TransactionsFragment is already shown, but the
                // click is logged either way.
                MainActivity.this.showFragment(new TransactionsFragment(), false);
                AnalyticsTracker.INSTANCE.logTransactionsButton();
            }
        });
        NavigationView navigationView = (NavigationView) this.findViewCached(ViewIds.navigationView);
        navigationView.setNavigationItemSelectedListener(this);
    }

    private void setupToolbar() {
        // Installs the toolbar as the action bar, then wires the drawer toggle and the colours. A
        // missing toolbar or action bar ends in a NullPointerException.
        Toolbar toolbar = (Toolbar) this.findViewCached(ViewIds.toolbar);
        if (toolbar == null) {
            throw new NullPointerException();
        }

        // setSupportActionBar must come first, so that getSupportActionBar returns the bar built
        // from this toolbar.
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar == null) {
            throw new NullPointerException();
        }

        actionBar.setDisplayShowTitleEnabled(false);
        DrawerLayout drawerLayout = (DrawerLayout) this.findViewCached(ViewIds.drawerLayout);
        // The two string resources are the accessibility descriptions for the open and the closed
        // drawer.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        actionBar = this.getSupportActionBar();
        if (actionBar == null) {
            throw new NullPointerException();
        }

        actionBar.setDisplayHomeAsUpEnabled(true);
        // Replaces the up indicator with a recoloured drawer arrow, then tints the coin image in
        // the same colour.
        this.setHamburgerColor(ContextCompat.getColor(this, R.color.whiteSteam));
        ((ImageView) this.findViewCached(ViewIds.coinImage)).setColorFilter(ContextCompat.getColor(this, R.color.whiteSteam));
    }

    /**
     * Hides the transactions button and shows the get-coins button; showFragment calls it while a
     * GetCoinsFragment is found by tag.
     */
    private void updateButtonVisibility() {
        Button button = (Button) this.findViewCached(ViewIds.transactionsButton);
        button.setVisibility(View.GONE);
        button = (Button) this.findViewCached(ViewIds.getCoinsButton);
        button.setVisibility(View.VISIBLE);
    }

    /**
     * Same lookup cache as LoginActivity's: a null result is stored, but it is searched again on
     * every call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Opens the login screen and finishes this one only while signed out; a signed-in user stays
     * here.
     */
    private void redirectIfLoggedOut() {
        if (!this.authManager.isSignedIn()) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            this.startActivity(loginIntent);
            this.finish();
        }

    }


    /**
     * Static accessor so the anonymous balance updater can read the private userInfo.
     */
    public static final ReferralBonus getUserInfo(MainActivity activity) {
        return activity.userInfo;
    }

    /**
     * Fragments are tagged with their simple class name. A request for a class that is already
     * shown is a no-op, even with different arguments; one only kept on the back stack is not.
     */
    public final void showFragment(Fragment fragment, boolean addToBackstack) {
        // The tag is the simple class name, e.g. "InventoryFragment", so at most one instance of
        // each class is found by tag.
        String tag = fragment.getClass().getSimpleName();
        Fragment existing = this.getSupportFragmentManager().findFragmentByTag(tag);
        // isAdded excludes a fragment the manager still knows but has not added, such as one kept
        // on the back stack, so a new instance of that class is shown.
        if (existing != null && existing.isAdded()) {
            return;
        }

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        // replace removes whatever fragments sit in mainContentContainer, so only the new one
        // remains there.
        transaction.replace(R.id.mainContentContainer, fragment, tag);
        if (addToBackstack) {
            // The back stack entry gets no name; pressing back reverses this replace.
            transaction.addToBackStack(null);
        }

        String getCoinsFragmentClassName = GetCoinsFragment.class.getSimpleName();
        // This lookup runs before commit, so it sees the state before this transaction. The
        // buttons are swapped whenever a GetCoinsFragment is found by tag at that moment.
        existing = this.getSupportFragmentManager().findFragmentByTag(getCoinsFragmentClassName);
        if (existing != null) {
            this.updateButtonVisibility();
        }

        // commit is asynchronous, and calling it after the activity's state is saved throws
        // IllegalStateException.
        transaction.commit();
    }

    /**
     * The new listener receives the current info at once if any has arrived, then every later
     * update from onUserInfoChanged.
     */
    public final void addUserInfoListener(UserInfoListener listener) {
        this.listeners.add(listener);
        ReferralBonus info = this.userInfo;
        if (info != null) {
            info = this.userInfo;
            if (info == null) {
                throw new NullPointerException();
            }

            listener.onUserInfoUpdated(info);
        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Each content item shows its fragment and logs the tap. Sign-out only starts signOut; the
        // redirect waits for the SignOutResult or an auth-state event. An unlisted id throws.
        switch (menuItem.getItemId()) {
            case R.id.menuOpenCase:
                showFragment(new ExploreCasesFragment(), false);
                AnalyticsTracker.INSTANCE.logMenuOpenCase();
                break;
            case R.id.menuGetCoins:
                showFragment(new GetCoinsFragment(), false);
                AnalyticsTracker.INSTANCE.logMenuGetCoins();
                break;
            case R.id.menuInventory:
                showFragment(new InventoryFragment(), false);
                AnalyticsTracker.INSTANCE.logMenuInventory();
                break;
            case R.id.menuTransactions:
                showFragment(new TransactionsFragment(), false);
                AnalyticsTracker.INSTANCE.logMenuTransactions();
                break;
            case R.id.menuSignout:
                this.authManager.signOut(this);
                AnalyticsTracker.INSTANCE.logSignOut();
                break;
            case R.id.menuSupport:
                AndroidUtilsKt.showSupport(this);
                AnalyticsTracker.INSTANCE.logMenuSupport();
                break;
            default:
                throw new IllegalArgumentException("unknown menu item");
        }

        DrawerLayout drawerLayout = (DrawerLayout) this.findViewCached(ViewIds.drawerLayout);
        drawerLayout.closeDrawer(GravityCompat.START, true);
        // Returning false keeps NavigationView from marking the tapped item as selected.
        return false;
    }

    /**
     * Removes only the first equal entry; a listener that is not present is ignored.
     */
    public final void removeUserInfoListener(UserInfoListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Works only after setupToolbar has set the support action bar; otherwise it throws
     * NullPointerException. Each call creates a new DrawerArrowDrawable in the given colour.
     */
    public final void setHamburgerColor(int color) {
        DrawerArrowDrawable arrowDrawable = new DrawerArrowDrawable(this);
        arrowDrawable.setColor(color);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar == null) {
            throw new NullPointerException();
        }

        actionBar.setHomeAsUpIndicator(arrowDrawable);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // An empty manager means no screen exists yet. In that case the explore-cases screen is
        // shown with afterLogin copied from the launching intent, which is false when the extra is
        // absent; LoginActivity sets it to true.
        if (fragmentManager.getFragments().isEmpty()) {
            ExploreCasesFragment exploreCasesFragment = new ExploreCasesFragment();
            Bundle arguments = new Bundle();
            boolean afterLogin = this.getIntent().getBooleanExtra("afterLogin", false);
            arguments.putBoolean("afterLogin", afterLogin);
            exploreCasesFragment.setArguments(arguments);
            showFragment(exploreCasesFragment, false);
        }

        // The rate-us check needs user info. It can therefore happen only on a resume after the
        // first successful UserInfoResult, never on the update itself.
        ReferralBonus info = this.userInfo;
        if (info != null) {
            info = this.userInfo;
            if (info == null) {
                throw new NullPointerException();
            }

            String referralCode = info.getReferralCode();
            this.showMessageDialog(referralCode);
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onAuthStateChanged(AuthProvider.AuthStateChangedEvent event) {
        // Every auth change is checked the same way; a change to signed-in leaves this screen
        // alone.
        this.redirectIfLoggedOut();
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        this.setContentView(R.layout.activity_main);
        // Calling finish in onCreate makes Android go straight to onDestroy. For a signed-out
        // user, onStart and its non-null user id check therefore do not run, though setupButtons
        // still does.
        this.redirectIfLoggedOut();
        this.setupButtons();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with resumeSession in onResume; the session itself is started in onStart, which
        // precedes both.
        OfferWallManager.INSTANCE.pauseSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        OfferWallManager.INSTANCE.resumeSession(this);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onSignOutFinished(AuthProvider.SignOutResult event) {
        if (event.isSuccess()) {
            this.redirectIfLoggedOut();
        } else {
            // A failed sign-out is only logged, and the user stays here.
            GameKeysLogger.INSTANCE.logError(event.getError(), "sign out failed");
        }

    }

    @Override
    protected void onStart() {
        // super.onStart registers with the bus before the updater and the user-info subscription
        // start, so their events can reach this activity.
        super.onStart();
        AppUpdater.INSTANCE.startUpdates();
        String userId = this.authManager.getUserId();
        if (userId == null) {
            // Signed in without a user id ends in a NullPointerException before the offer-wall
            // session starts.
            throw new NullPointerException();
        }

        OfferWallManager.INSTANCE.startSession(this, userId);
        // A new subscription is created on each start, and onStop releases it.
        this.userInfoSubscription = this.repository.observeUserInfo();
    }

    @Override
    protected void onStop() {
        // super.onStop unregisters from the bus first, so events posted while the updater and the
        // subscription shut down are not delivered here.
        super.onStop();
        AppUpdater.INSTANCE.stopUpdates();
        this.userInfoSubscription.unsubscribe();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onUpdateAvailable(AppUpdater.AppUrlEvent event) {
        // The "updateDialog" tag keeps the update dialog to a single instance; events that arrive
        // while it is shown are ignored.
        if (this.getSupportFragmentManager().findFragmentByTag("updateDialog") == null) {
            UpdateDialogFragment.companion.newInstance(event.getUrl()).show(this.getSupportFragmentManager(), "updateDialog");
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onUserInfoChanged(StoreImpl.UserInfoResult event) {
        // Failed results change nothing, and a success with a null value throws
        // NullPointerException.
        if (event.isSuccess()) {
            ReferralBonus result = event.getResult().getValue();
            if (result == null) {
                throw new NullPointerException();
            }

            // Stored before the transition and the listener loop, both of which read this field.
            this.userInfo = result;
            Toolbar toolbar = (Toolbar) this.findViewCached(ViewIds.toolbar);
            // The first argument is the default Fade transition.
            AndroidUtilsKt.runWithTransition(new androidx.transition.Fade(), toolbar, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    this.updateBalance();
                    return Unit.INSTANCE;
                }

                // Writes the formatted balance, then makes the balance group visible.
                public final void updateBalance() {
                    TextView balanceText = (TextView) MainActivity.this.findViewCached(ViewIds.balance);
                    ReferralBonus info = MainActivity.getUserInfo(MainActivity.this);
                    if (info == null) {
                        throw new NullPointerException();
                    }

                    balanceText.setText(NumberFormatter.INSTANCE.format(info.getBalance()));
                    Group balanceGroupView = (Group) MainActivity.this.findViewCached(ViewIds.balanceGroup);
                    balanceGroupView.setVisibility(View.VISIBLE);
                }
            });
            // Listeners are called in add order. A listener must not add or remove listeners
            // inside its callback, because the ArrayList iterator would then throw
            // ConcurrentModificationException on the next step.
            Iterator<UserInfoListener> iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                UserInfoListener listener = iterator.next();
                ReferralBonus info = this.userInfo;
                if (info == null) {
                    throw new NullPointerException();
                }

                listener.onUserInfoUpdated(info);
            }
        }

    }


    /**
     * Receives each successful user info. Register with addUserInfoListener and remove with
     * removeUserInfoListener.
     */
    public interface UserInfoListener {

        void onUserInfoUpdated(ReferralBonus userInfo);
    }
}
