/*
 * Shared setup for Robolectric tests of the app. Each test starts with the choreographer paused,
 * so animation frames run only when step advances the main looper's clock, 16 ms at a time.
 * waitUntil and settle drive that stepping, with short real sleeps between rounds for work on
 * other threads. After each test the Firebase user is signed out and the inventory cache emptied,
 * so every test starts with no user and no cached items.
 */
package tech.pelrarex.gamekeys;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import tech.pelrarex.gamekeys.mapper.StoreApi;

/**
 * Base of the app's tests: frames advance only with the clock (the carousel and the roulette never
 * stop scrolling), background work is waited for, and the shared sign-in and cache state is reset
 * after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void resetSharedState() {
        FirebaseAuth.getInstance().signOut();
        StoreApi.InventoryCache.instance.setCachedItems(null);
        // Settles so that work triggered by the sign-out finishes before the next test begins.
        settle();
    }

    /**
     * Runs the main looper, a frame at a time, until the condition holds, letting the executors'
     * threads work between rounds; fails after twenty seconds.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // Measured in wall-clock time, not looper time, so background threads get the full twenty
        // seconds.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            step();
        }
        // Checked once more after the loop, so a condition met in the last round passes and a
        // timeout fails with this message.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Lets queued main-thread and background work settle. */
    public static void settle() {
        // Twenty rounds advance the looper 320 ms and sleep about 100 ms in all; a task due later
        // than that stays queued.
        for (int round = 0; round < 20; round++) {
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        try {
            // The real sleep gives other threads time to post their results before the next round.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs a Google user in to the Firebase stand-in and stores its user document; returns the
     * uid. A new token gives a new user.
     */
    public static String signIn(String token, double balance, boolean freeCaseAvailable) {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<String, Object> user = new HashMap<>();
        user.put("balance", balance);
        // A token abc gives the referral code REFabc; the balance and the free-case flag come from
        // the arguments.
        user.put("referralCode", "REF" + token);
        user.put("userId", 4242L);
        user.put("freeCaseAvailable", freeCaseAvailable);
        FirebaseFirestore.getInstance().collection("users").document(uid).set(user);
        // Settles so the document write and any listeners on it finish before the uid is returned.
        settle();
        return uid;
    }
}
