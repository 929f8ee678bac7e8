/*
 * Robolectric tests of the case list screen in MainActivity, fed by Firestore documents under
 * admin/general. Before each test writeCases stores three cases. start then sets the device id,
 * signs a user in with 50 coins and builds the activity. Assertions read the list back as "name
 * price" text through rows and waitForRows. The sale document, free case availability, a device-id
 * record of an opened free case and the afterLogin extra decide which rows and which fragment
 * appear. close dereferences controller, so each test must call start before it ends.
 */
package tech.pelrarex.gamekeys.ui.coins;

import static org.junit.Assert.*;

import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import tech.pelrarex.gamekeys.AppTest;
import tech.pelrarex.gamekeys.R;
import tech.pelrarex.gamekeys.data.Case;
import tech.pelrarex.gamekeys.ui.activity.MainActivity;

public class ExploreCasesFragmentTest extends AppTest {
    private static final String IMAGE = "android.resource://tech.pelrarex.gamekeys/drawable/cover_blue";
    /**
     * Collection holding the three case documents; tests overwrite single documents here to change
     * what the screen fetches.
     */
    private final CollectionReference cases = FirebaseFirestore.getInstance().collection("admin").document("general").collection("casesV3");
    private ActivityController<MainActivity> controller;

    /**
     * Builds a map from alternating key and value arguments, so map("a", 1, "b", 2) gives {a=1,
     * b=2}. An odd count throws ArrayIndexOutOfBoundsException on the missing value, and a
     * non-String key throws ClassCastException.
     */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Before
    public void writeCases() {
        // Prices 10, 100 and 0 fix the expected row order. Every expectation lists free, then
        // cheap, then epic, which matches ascending price.
        cases.document("ect-cheap").set(map("name", "Cheap case", "imageUrl", IMAGE, "type", 0, "price", 10));
        cases.document("ect-epic").set(map("name", "Epic case", "imageUrl", IMAGE, "type", 4, "price", 100));
        cases.document("ect-free").set(map("name", "Free case", "imageUrl", IMAGE, "type", 5, "price", 0));
        // Overwrites admin/general with an empty map, clearing any sale field.
        // listsCasesPricesAndSale writes its own sale after this runs.
        FirebaseFirestore.getInstance().collection("admin").document("general").set(map());
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private MainActivity start(String token, boolean freeCaseAvailable, boolean afterLogin) {
        // The token doubles as ANDROID_ID. A freeCaseOpenedDeviceIds entry with the same string
        // can then mark this device as having opened the free case.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, token);
        signIn(token, 50, freeCaseAvailable);
        // setup() drives the activity through create, start and resume. afterLogin travels as an
        // intent extra, which freeCaseOpensAtOnceAfterLogin shows can open the free case with no
        // tap.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("afterLogin", afterLogin)).setup();
        return controller.get();
    }

    /** Waits for the rows "name price", joined by ", ". */
    private static RecyclerView waitForRows(MainActivity activity, String rows) {
        waitUntil(() -> rows.equals(rows(activity.findViewById(R.id.casesList))));
        return activity.findViewById(R.id.casesList);
    }

    /**
     * Joins the title and price of every laid-out child, e.g. "Cheap case 10, Epic case 100".
     * Adapter items that are not laid out are never read. A null list yields "", so waitUntil
     * keeps polling instead of throwing.
     */
    private static String rows(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(i > 0 ? ", " : "").append(((TextView) row.findViewById(R.id.caseTitle)).getText())
                    .append(' ').append(((TextView) row.findViewById(R.id.price)).getText());
        }
        return rows.toString();
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContentContainer);
    }

    @Test
    public void listsCasesPricesAndSale() {
        // The sale ends one hour (3 600 000 ms) from now. It maps the key "4", the epic case's
        // type, to 80, so the epic row reads "100 80".
        FirebaseFirestore.getInstance().collection("admin").document("general").set(map("sale",
                map("title", "Weekend sale", "endTime", new Date(System.currentTimeMillis() + 3_600_000), "4", 80)));
        MainActivity activity = start("ect-list", true, false);
        RecyclerView list = waitForRows(activity, "Free case 0, Cheap case 10, Epic case 100 80");
        TextView epicPrice = list.getChildAt(2).findViewById(R.id.price);
        // Spans overlapping characters 0 to 3 cover "100", the original epic price, which must
        // carry exactly one strikethrough.
        assertEquals(1, ((Spanned) epicPrice.getText()).getSpans(0, 3, StrikethroughSpan.class).length);
        ImageView image = list.getChildAt(0).findViewById(R.id.caseImage);
        waitUntil(() -> image.getDrawable() != null);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.groupSaleHeader).getVisibility());
        assertEquals("Weekend sale", ((TextView) activity.findViewById(R.id.casesSaleTitle)).getText().toString());
        TextView countdown = activity.findViewById(R.id.casesSaleDescription);
        String left = countdown.getText().toString();
        // With one hour left and a little time spent starting up, the countdown reads 0:59:xx. The
        // next wait proves it keeps ticking.
        assertTrue(left, left.contains("0:59:"));
        waitUntil(() -> !countdown.getText().toString().equals(left));

        // The free case leaves the list when the user info says it is no longer available.
        signIn("ect-list", 50, false);
        waitForRows(activity, "Cheap case 10, Epic case 100 80");
    }

    @Test
    public void freeCaseOpenedHereIsHiddenAndTappedCaseOpensUntilBack() {
        // A record for this device id hides the free case even though signIn marks it available.
        // It also stops afterLogin from opening the free case, since the list stays on screen.
        FirebaseFirestore.getInstance().collection("freeCaseOpenedDeviceIds").document("ect-opened").set(map("deviceId", "ect-opened"));
        MainActivity activity = start("ect-opened", true, true);
        RecyclerView list = waitForRows(activity, "Cheap case 10, Epic case 100");
        settle();
        assertTrue(shown(activity) instanceof ExploreCasesFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.groupNormalHeader).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.groupSaleHeader).getVisibility());
        // Child 1 is the epic row. The fragment it opens receives the tapped Case as its "case"
        // argument.
        list.getChildAt(1).performClick();
        settle();
        Case opened = shown(activity).getArguments().getParcelable("case");
        assertEquals("Epic case", opened.getName());
        activity.onBackPressed();
        waitForRows(activity, "Cheap case 10, Epic case 100");
    }

    @Test
    public void drawerShowsTheListAgainAfterACaseWasOpened() {
        MainActivity activity = start("ect-again", false, false);
        waitForRows(activity, "Cheap case 10, Epic case 100").getChildAt(0).performClick();
        settle();
        assertTrue(shown(activity) instanceof OpenCaseFragment);
        // Selecting the menu item again must bring the list back while an opened case is on
        // screen.
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.menuOpenCase));
        waitForRows(activity, "Cheap case 10, Epic case 100");
        assertTrue(shown(activity) instanceof ExploreCasesFragment);
    }

    @Test
    public void freeCaseOpensAtOnceAfterLogin() {
        // With the free case available and afterLogin set, the activity moves to OpenCaseFragment
        // for the free case without any tap.
        MainActivity activity = start("ect-after", true, true);
        waitUntil(() -> shown(activity) instanceof OpenCaseFragment);
        Case opened = shown(activity).getArguments().getParcelable("case");
        assertEquals(Case.CaseType.FREE, opened.getType());
        // Back stays on the list: the free case opens once.
        activity.onBackPressed();
        waitForRows(activity, "Free case 0, Cheap case 10, Epic case 100");
        settle();
        assertTrue(shown(activity) instanceof ExploreCasesFragment);
    }

    @Test
    public void failedFetchShowsErrorAndRefreshFetchesAgain() {
        // The cheap case lacks a name, which makes the fetch fail and shows the refresh button.
        // writeCases then restores valid data before refresh is clicked.
        cases.document("ect-cheap").set(map("imageUrl", IMAGE, "type", 0, "price", 10));
        MainActivity activity = start("ect-error", false, false);
        waitUntil(() -> activity.findViewById(R.id.refreshButton) != null);
        writeCases();
        activity.findViewById(R.id.refreshButton).performClick();
        waitForRows(activity, "Cheap case 10, Epic case 100");
    }
}
