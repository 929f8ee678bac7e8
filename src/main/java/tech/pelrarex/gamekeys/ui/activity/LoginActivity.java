/*
 * Sign-in screen: two buttons start Google or Facebook sign-in once the agreements box is ticked,
 * a clickable agreement text opens the privacy dialog, and a horizontal list shows keys fetched
 * from the store. Each start checks whether the user is already signed in, requests the keys and
 * attaches the snap listener. Bus events then fill the list once and react to the sign-in outcome.
 * A successful sign-in dismisses the progress dialog and opens MainActivity with afterLogin set,
 * closing this screen.
 */
package tech.pelrarex.gamekeys.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tech.pelrarex.gamekeys.R;
import tech.pelrarex.gamekeys.ServiceLocator;
import tech.pelrarex.gamekeys.ViewIds;
import tech.pelrarex.gamekeys.adapters.SnapScrollListener;
import tech.pelrarex.gamekeys.adapters.SteamMetaKeysAdapter;
import tech.pelrarex.gamekeys.analytics.AnalyticsTracker;
import tech.pelrarex.gamekeys.mapper.StoreImpl;
import tech.pelrarex.gamekeys.mapper.StoreApi;
import tech.pelrarex.gamekeys.auth.AuthProvider;
import tech.pelrarex.gamekeys.ui.coins.PrivacyPolicyDialog;
import tech.pelrarex.gamekeys.util.AndroidUtilsKt;

public final class LoginActivity extends EventBusActivity {

    /**
     * Lazily created map from view id to the view found for it; see findViewCached.
     */
    private HashMap viewCache;
    /**
     * Shared auth provider; onActivityResult forwards to it and the static getAuthManager hands it
     * to the click listeners.
     */
    private final AuthProvider authManager = ServiceLocator.INSTANCE.getAuthProvider();
    private final StoreApi repository = ServiceLocator.INSTANCE.getStoreApi();

    // The companion is instantiated once when the class is loaded.
    static {
        new Companion();
    }

    /**
     * Runs once from onCreate after the layout is set. Both button listeners read the checkbox at
     * click time, so ticking it later is enough. Ends by configuring the skins list.
     */
    private final void setupViews() {
        ((Button) this.findViewCached(ViewIds.googleSignInButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                CheckBox confirmBox = (CheckBox) LoginActivity.this.findViewCached(ViewIds.cbConfirmAgreements);
                // Unticked box: only the snackbar is shown, with no progress dialog, sign-in or
                // analytics call.
                if (!confirmBox.isChecked()) {
                    LoginActivity.requireAgreements(LoginActivity.this);
                } else {
                    FragmentManager fragmentManager = LoginActivity.this.getSupportFragmentManager();
                    // The progress dialog shown here is dismissed by onAuthenticated for any
                    // result, or by checkLogin.
                    AndroidUtilsKt.showProgress(fragmentManager, false);
                    LoginActivity.getAuthManager(LoginActivity.this).signIn(LoginActivity.this, AuthProvider.AuthType.GOOGLE);
                    AnalyticsTracker.INSTANCE.logLoginButtonClick();
                }
            }
        });
        ((Button) this.findViewCached(ViewIds.facebookSignInButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                CheckBox confirmBox = (CheckBox) LoginActivity.this.findViewCached(ViewIds.cbConfirmAgreements);
                if (!confirmBox.isChecked()) {
                    LoginActivity.requireAgreements(LoginActivity.this);
                } else {
                    FragmentManager fragmentManager = LoginActivity.this.getSupportFragmentManager();
                    AndroidUtilsKt.showProgress(fragmentManager, false);
                    // Same flow as the Google button, differing only in AuthType.FACEBOOK.
                    LoginActivity.getAuthManager(LoginActivity.this).signIn(LoginActivity.this, AuthProvider.AuthType.FACEBOOK);
                    AnalyticsTracker.INSTANCE.logLoginButtonClick();
                }
            }
        });
        SpannableString confirmAgreementsString = new SpannableString(this.getString(R.string.confirm_agreements));
        ClickableSpan agreementsClickMover = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyPolicyDialog dialog = new PrivacyPolicyDialog();
                dialog.show(LoginActivity.this.getSupportFragmentManager(), null);
            }
        };
        // The three spans each cover the whole string, from 0 to its length, so tapping anywhere
        // in the text opens the privacy dialog.
        confirmAgreementsString.setSpan(agreementsClickMover, 0, confirmAgreementsString.length(), 0);
        confirmAgreementsString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, confirmAgreementsString.length(), 0);
        confirmAgreementsString.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0, confirmAgreementsString.length(), 0);
        TextView agreementsText = (TextView) this.findViewCached(ViewIds.tvConfirmAgreements);
        agreementsText.setText(confirmAgreementsString);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        agreementsText.setMovementMethod(LinkMovementMethod.getInstance());
        this.setupSkinsList();
    }

    /**
     * Only sets a horizontal, non-reversed layout manager; the adapter is attached later by
     * onAccountsFetched.
     */
    private final void setupSkinsList() {
        RecyclerView skinsList = (RecyclerView) this.findViewCached(ViewIds.skinsList);
        skinsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Called from onStart and after a successful sign-in, and does nothing while signed out. The
     * afterLogin extra is read by MainActivity when it creates its first fragment.
     */
    private final void checkLogin() {
        if (authManager.isSignedIn()) {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            AndroidUtilsKt.dismissProgress(fragmentManager);
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.putExtra("afterLogin", true);
            this.startActivity(mainIntent);
            // finish removes this screen, so going back from the main screen does not return to
            // login.
            this.finish();
        }

    }

    private final void showAgreementsSnackbar() {
        Snackbar.make((ScrollView) this.findViewCached(ViewIds.rootLayout), R.string.need_to_accept_aggreements_to_sign_in, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Scrolls the list by 2 pixels horizontally and then adds the shared SnapScrollListener; since
     * smoothScrollBy animates, the listener is in place while that scroll proceeds. Paired with
     * detachSkinsListener in onStop.
     */
    private final void attachSkinsListener() {
        ((RecyclerView) findViewCached(ViewIds.skinsList)).smoothScrollBy(2, 0);
        ((RecyclerView) findViewCached(ViewIds.skinsList)).addOnScrollListener(SnapScrollListener.INSTANCE);
    }

    private final void detachSkinsListener() {
        ((RecyclerView) findViewCached(ViewIds.skinsList)).removeOnScrollListener(SnapScrollListener.INSTANCE);
    }

    /**
     * Static accessors let the anonymous listeners reach private members.
     */
    public static final AuthProvider getAuthManager(LoginActivity activity) {
        return activity.authManager;
    }

    public static final void requireAgreements(LoginActivity activity) {
        activity.showAgreementsSnackbar();
    }

    public static final class Companion {

        private Companion() {
        }
    }

    /**
     * Looks each id up with findViewById once and stores it under the boxed Integer id. A null
     * result is stored too but reads back as null, so a missing view is searched again on every
     * call.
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


    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onAccountsFetched(StoreImpl.AccountsResult event) {
        // Failed results are ignored, and so is any result once the list has an adapter. The list
        // is thus filled only by the first successful fetch for this activity instance, and later
        // fetches from onStart do not refresh it.
        if (event.isSuccess()) {
            RecyclerView skinsList = (RecyclerView) this.findViewCached(ViewIds.skinsList);
            if (skinsList.getAdapter() == null) {
                List keys = (List) event.getResult().getValue();
                // A successful result with a null value ends in a NullPointerException.
                if (keys == null) {
                    throw new NullPointerException();
                }

                SteamMetaKeysAdapter adapter = new SteamMetaKeysAdapter(this, keys);
                skinsList.setAdapter(adapter);
                RecyclerView.LayoutManager layoutManager = skinsList.getLayoutManager();
                if (layoutManager == null) {
                    throw new NullPointerException();
                }

                // Jumps to position 1073741823, half of Integer.MAX_VALUE; where that falls among
                // the keys depends on the item count SteamMetaKeysAdapter reports.
                layoutManager.scrollToPosition(Integer.MAX_VALUE / 2);
            }
        }

    }

    /**
     * Every activity result, whatever its request code, is passed to the auth provider unfiltered.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.authManager.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onAuthenticated(AuthProvider.SignInResult event) {
        // Progress is dismissed for every result, including those that reach the default branch.
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        AndroidUtilsKt.dismissProgress(fragmentManager);
        switch (event.getResult()) {
            case SUCCESS:
                this.checkLogin();
                break;
            case FAILED:
                // With no error the text reads "Auth failed: null", because StringBuilder appends
                // a null String as null.
                StringBuilder message = new StringBuilder().append("Auth failed: ");
                Throwable error = event.getError();
                AndroidUtilsKt.toast(this, message.append(error != null ? error.getMessage() : null).toString());
                break;
            default:
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        this.setContentView(R.layout.activity_login);
        this.setupViews();
    }

    @Override
    protected void onStart() {
        // super.onStart registers with the bus first, so results of fetchLoginScreenKeys posted
        // afterwards reach onAccountsFetched. checkLogin runs before the fetch, so an already
        // signed-in user is sent straight on.
        super.onStart();
        this.checkLogin();
        this.repository.fetchLoginScreenKeys();
        this.attachSkinsListener();
    }

    @Override
    protected void onStop() {
        // super.onStop unregisters from the bus before the snap listener is removed.
        super.onStop();
        this.detachSkinsListener();
    }

}
