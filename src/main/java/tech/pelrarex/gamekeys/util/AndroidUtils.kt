/*
 * Top-level and extension helpers over Android framework calls, used across screens. Most are thin
 * wrappers. showProgress and dismissProgress meet only through a shared fragment tag, so
 * OfferWallManager can open the dialog in one place and close it from a later callback.
 * postDelayed routes every delayed call through one main-thread handler.
 */
package tech.pelrarex.gamekeys.util

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionManager
import tech.pelrarex.gamekeys.R
import tech.pelrarex.gamekeys.ui.coins.ProgressDialogFragment

/**
 * One handler on the main looper, shared by postDelayed, so delayed callbacks always run on the UI
 * thread.
 */
private val mainHandler = Handler(Looper.getMainLooper())

fun androidx.fragment.app.Fragment.getClipboardText(): CharSequence? {
    // Goes through the fragment's activity, so it throws when the fragment is detached.
    val clipData = getClipboardManager().primaryClip
    // Only the first clip item is read. The result is null when the clipboard holds nothing or the
    // item has no text.
    return clipData?.getItemAt(0)?.text
}

/**
 * Reads ANDROID_ID through the context's content resolver and returns it as given.
 */
fun getAndroidId(context: Context) = Settings.Secure.getString(
        context.contentResolver,
        Settings.Secure.ANDROID_ID
)

/**
 * Always uses the long duration and shows the toast at once.
 */
fun Context.toast(text: String) = Toast.makeText(this, text, Toast.LENGTH_LONG).show()

fun Context.getClipboardManager(): ClipboardManager =
        this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

/**
 * Throws if the fragment is not attached to an activity.
 */
fun androidx.fragment.app.Fragment.getClipboardManager(): ClipboardManager =
        activity!!.getClipboardManager()

fun Context.share(text: String) {
    val sendIntent = Intent().apply {
        action = Intent.ACTION_SEND
        putExtra(Intent.EXTRA_TEXT, text)
        type = "text/plain"
    }
    // createChooser makes the system list every app that accepts plain text, titled with the
    // send_to string, rather than going straight to a default app.
    startActivity(Intent.createChooser(sendIntent, resources.getText(R.string.send_to)))
}

/**
 * The "progress" tag must match the one dismissProgress looks up. If no dialog has that tag,
 * dismissProgress does nothing.
 */
fun androidx.fragment.app.FragmentManager.showProgress(cancelable: Boolean = false) =
        ProgressDialogFragment.companion.show(this, "progress", cancelable)

fun androidx.fragment.app.FragmentManager.dismissProgress() {
    // Casting to the nullable type lets a missing fragment pass as null. A fragment with that tag
    // that is not a DialogFragment makes the cast throw.
    val progress = this.findFragmentByTag("progress") as DialogFragment?
    progress?.dismiss()
}

/**
 * Because transition comes first and has a default, a caller that skips it must pass viewGroup by
 * name.
 */
fun runWithTransition(transition: Transition = Fade(), viewGroup: ViewGroup, func: () -> Unit) {
    // Must be called before func runs, so the view changes func makes are animated by the
    // transition.
    TransitionManager.beginDelayedTransition(viewGroup, transition)
    func()
}

/**
 * Multiplying by a Long avoids Int overflow. For example, 3_000_000 s gives 3_000_000_000 ms,
 * which is above Int.MAX_VALUE.
 */
fun secondsToMillis(seconds: Int) = seconds * 1000L

fun Context.showSupport() {
    val url = "https://helpdesk.example/hc/en-us/requests/new"
    // The page is handed to whatever app can view the URL.
    val intent = Intent(Intent.ACTION_VIEW).apply {
        data = Uri.parse(url)
    }
    // Without this check, startActivity throws ActivityNotFoundException on devices where no app
    // can open the URL.
    if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
    }
}

/**
 * Returns false when the message could not be queued, for example while the main looper is
 * quitting.
 */
fun postDelayed(delay: Long, func: () -> Unit): Boolean =
        mainHandler.postDelayed(func, delay)
