/*
 * Checks the drawer's sign-out for each kind of sign-in. After a successful sign-out the user is
 * gone, the inventory cache is cleared, MainActivity is finishing and LoginActivity is the next
 * screen. After a failed one, everything stays as it was. Each test signs in, opens MainActivity,
 * fills the cache and taps the menu item.
 */
package tech.pelrarex.gamekeys.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;

import kotlin.Unit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tech.pelrarex.gamekeys.AppTest;
import tech.pelrarex.gamekeys.R;
import tech.pelrarex.gamekeys.ServiceLocator;
import tech.pelrarex.gamekeys.ViewIds;
import tech.pelrarex.gamekeys.mapper.StoreApi;
import tech.pelrarex.gamekeys.ui.activity.LoginActivity;
import tech.pelrarex.gamekeys.ui.activity.MainActivity;

public class SignOutTest extends AppTest {

    /**
     * The same lazy instance the app uses through ServiceLocator, so signing in through it signs
     * the app in.
     */
    private final AuthProvider provider = ServiceLocator.INSTANCE.getAuthProvider();
    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        // Every test goes through signOutFromDrawer, which sets controller; this tears the
        // activity down after each test.
        controller.pause().stop().destroy();
    }

    /** Opens MainActivity, fills the inventory cache and taps Sign out in the drawer. */
    private MainActivity signOutFromDrawer() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // Filled after setup, so the assertions show whether the sign-out itself cleared it.
        StoreApi.InventoryCache.instance.setCachedItems(new ArrayList<>());
        NavigationView drawer = controller.get().findViewById(ViewIds.navigationView);
        // Runs the menu item's handler as a tap would, without opening the drawer.
        drawer.getMenu().performIdentifierAction(R.id.menuSignout, 0);
        settle();
        return controller.get();
    }

    private void assertBackAtLogin(MainActivity main) {
        assertFalse(provider.isSignedIn());
        assertNull(StoreApi.InventoryCache.instance.getCachedItems());
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void googleSignOutReturnsToLogin() {
        // the Google account picker's answer, as LoginActivity hands it on
        provider.onActivityResult(AuthProvider.AuthType.GOOGLE.getCode(), Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "signout-google"));
        // isSignedIn turns true only once the result has been processed, so the sign-out waits for
        // it.
        waitUntil(provider::isSignedIn);
        assertBackAtLogin(signOutFromDrawer());
    }

    @Test
    public void facebookSignOutReturnsToLogin() {
        // No wait here, because signOutFromDrawer settles after setup, before the menu tap.
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential("signout-facebook"));
        assertBackAtLogin(signOutFromDrawer());
    }

    @Test
    public void failedGoogleSignOutKeepsUserSignedIn() {
        // forgets any Google account an earlier test left on the device
        GoogleAuth.INSTANCE.signOut(RuntimeEnvironment.getApplication(), result -> Unit.INSTANCE);
        // Signs in to Firebase with a Google credential while no Google account is left on the
        // device; the test expects the sign-out to fail there.
        signIn("signout-no-google-account", 10, false);
        MainActivity main = signOutFromDrawer();
        assertTrue(provider.isSignedIn());
        assertNotNull(StoreApi.InventoryCache.instance.getCachedItems());
        assertFalse(main.isFinishing());
    }
}
