/*
 * Drives LoginActivity through Robolectric. The login carousel is fed from the Firestore
 * "loginScreenKeys" collection, and a ticked agreements box gates both sign-in buttons. A
 * clickable span in the agreements text opens the privacy policy dialog, and Google and Facebook
 * sign-in are answered with faked activity results. open() builds each activity and records its
 * controller so close() can destroy all of them. startSignIn ticks the box, clicks, checks that a
 * progress is shown and returns the pending request. answer() feeds a result back into it, and
 * assertOpensMain checks that a successful answer finishes the login screen and starts
 * MainActivity.
 */
package tech.pelrarex.gamekeys.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.firestore.FirebaseFirestore;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import tech.pelrarex.gamekeys.AppTest;
import tech.pelrarex.gamekeys.R;
import tech.pelrarex.gamekeys.ViewIds;
import tech.pelrarex.gamekeys.ui.coins.PrivacyPolicyDialog;

public class LoginActivityTest extends AppTest {

    /**
     * A list, because one test opens a fresh activity per button, and all of them are torn down in
     * close().
     */
    private final List<ActivityController<LoginActivity>> opened = new ArrayList<>();

    private LoginActivity open() {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // click handlers are live.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        opened.add(controller);
        return controller.get();
    }

    @After
    public void close() {
        for (ActivityController<LoginActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private static boolean progressShown(LoginActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("progress") != null;
    }

    /** Ticks the agreements box, taps the button and returns the sign-in screen it started. */
    private static IntentForResult startSignIn(LoginActivity activity, int button) {
        ((CheckBox) activity.findViewById(ViewIds.cbConfirmAgreements)).setChecked(true);
        // The checkbox is ticked before the click, so the click starts sign-in; without it the
        // activity shows the agreements message instead.
        activity.findViewById(button).performClick();
        settle();
        assertTrue(progressShown(activity));
        // Returns and removes the launched sign-in request, or null if nothing was started.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static void answer(LoginActivity activity, IntentForResult request, int code, Intent data) {
        // receiveResult matches request.intent to the pending request, so the activity's result
        // handling gets this code and data.
        shadowOf(activity).receiveResult(request.intent, code, data);
        settle();
    }

    private static void assertOpensMain(LoginActivity activity) {
        // Finishing may follow asynchronous work after the result, so the test waits rather than
        // checking at once.
        waitUntil(activity::isFinishing);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The extra defaults to false here, so a MainActivity started without it fails.
        assertTrue(main.getBooleanExtra("afterLogin", false));
        // The progress must also be removed on success.
        assertFalse(progressShown(activity));
    }

    /**
     * Walks the view tree depth-first and adds each TextView's text to the set; duplicate texts
     * collapse, which is enough because callers only test membership.
     */
    private static void texts(View view, Set<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void carouselShowsLoginScreenKeys() {
        for (String name : new String[] {"Harbor Lights", "Violet Keep"}) {
            Map<String, Object> key = new HashMap<>();
            // The image URI names a drawable inside the app package.
            key.put("imageUrl", "android.resource://tech.pelrarex.gamekeys/drawable/cover_blue");
            key.put("name", name);
            key.put("type", 1L);
            key.put("gameName", name);
            // The name is used as the document id, so the two keys land in separate documents.
            FirebaseFirestore.getInstance().collection("loginScreenKeys").document(name).set(key);
        }
        RecyclerView carousel = open().findViewById(ViewIds.skinsList);
        // The adapter is only set once keys have arrived; settling afterwards lets the rows bind
        // before their texts are read.
        waitUntil(() -> carousel.getAdapter() != null);
        settle();
        Set<String> shown = new HashSet<>();
        texts(carousel, shown);
        // The collected texts serve as the failure message, so a miss shows what the carousel did
        // show.
        assertTrue(shown.toString(), shown.contains("Harbor Lights") && shown.contains("Violet Keep"));
    }

    @Test
    public void signInNeedsTickedAgreements() {
        // Each button gets its own freshly opened activity, so one click cannot affect the other's
        // checks.
        for (int button : new int[] {ViewIds.googleSignInButton, ViewIds.facebookSignInButton}) {
            LoginActivity activity = open();
            activity.findViewById(button).performClick();
            settle();
            Set<String> shown = new HashSet<>();
            // Texts are gathered from the whole window, so the message is found wherever the
            // activity places it.
            texts(activity.getWindow().getDecorView(), shown);
            assertTrue(shown.contains(activity.getString(R.string.need_to_accept_aggreements_to_sign_in)));
            // Without the agreements, no sign-in screen is started and no progress appears.
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
            assertFalse(progressShown(activity));
        }
    }

    @Test
    public void agreementsTextOpensPrivacyPolicy() throws Exception {
        LoginActivity activity = open();
        TextView agreements = activity.findViewById(ViewIds.tvConfirmAgreements);
        Spanned text = (Spanned) agreements.getText();
        // Clicks the first ClickableSpan in the text; an array index exception here means the text
        // carries no link.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(agreements);
        settle();
        PrivacyPolicyDialog dialog = null;
        // Keeps the last PrivacyPolicyDialog among the attached fragments; null fails the next
        // assertion.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PrivacyPolicyDialog) {
                dialog = (PrivacyPolicyDialog) fragment;
            }
        }
        assertNotNull(dialog);
        // The bundled asset is read completely as UTF-8, and the dialog must show exactly that
        // text.
        String policy = new String(activity.getAssets().open("privacy_policy.txt").readAllBytes(),
                StandardCharsets.UTF_8);
        assertEquals(policy, ((TextView) dialog.requireView().findViewById(ViewIds.tvAgreements)).getText().toString());
        dialog.requireView().findViewById(ViewIds.btnClose).performClick();
        settle();
        // The close button must detach the dialog.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void googleSignInOpensMain() {
        LoginActivity activity = open();
        IntentForResult request = startSignIn(activity, ViewIds.googleSignInButton);
        // Google sign-in is started with request code 1 and the sign-in action.
        assertEquals(1, request.requestCode);
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, request.intent.getAction());
        answer(activity, request, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "login-google"));
        assertOpensMain(activity);
    }

    @Test
    public void googleCancelHidesProgressAndFailuresToast() {
        LoginActivity activity = open();
        // A cancelled Google sign-in removes the progress without a toast.
        answer(activity, startSignIn(activity, ViewIds.googleSignInButton), Activity.RESULT_CANCELED, null);
        assertFalse(progressShown(activity));
        assertEquals(0, ShadowToast.shownToastCount());

        // RESULT_FIRST_USER counts as a failure and gives the first "Auth failed: " toast.
        answer(activity, startSignIn(activity, ViewIds.googleSignInButton), Activity.RESULT_FIRST_USER, null);
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Auth failed: "));

        // RESULT_OK with an empty id token is also a failure, bringing the toast count to two.
        answer(activity, startSignIn(activity, ViewIds.googleSignInButton), Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, ""));
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Auth failed: "));
        // After all three failed attempts the login screen stays open with no progress showing.
        assertFalse(progressShown(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void facebookSignInOpensMain() {
        LoginActivity activity = open();
        IntentForResult request = startSignIn(activity, ViewIds.facebookSignInButton);
        // Facebook sign-in is launched with LoginManager.REQUEST_CODE rather than the Google code.
        assertEquals(LoginManager.REQUEST_CODE, request.requestCode);
        answer(activity, request, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "login-facebook"));
        assertOpensMain(activity);
    }

    @Test
    public void facebookCancelHidesProgressAndErrorToasts() {
        LoginActivity activity = open();
        answer(activity, startSignIn(activity, ViewIds.facebookSignInButton), Activity.RESULT_CANCELED, null);
        assertFalse(progressShown(activity));
        assertEquals(0, ShadowToast.shownToastCount());

        // a login screen that returns no token ends in the callback's onError
        answer(activity, startSignIn(activity, ViewIds.facebookSignInButton), Activity.RESULT_OK, new Intent());
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast.startsWith("Auth failed: "));
        // The toast must carry an error message rather than the text "null".
        assertNotEquals("Auth failed: null", toast);
        assertFalse(progressShown(activity));
        assertFalse(activity.isFinishing());
    }
}
