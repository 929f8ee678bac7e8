/*
 * Runs a case-opening screen: it fetches the raffle list for a case, shows it as a horizontal
 * roulette, asks the store to open the case, then spins the list to the won item. The store API
 * answers asynchronously, and its results arrive as EventBus events (RaffleResult, CaseOpenResult)
 * that are handled on the main thread. The screen moves between androidx Scenes that swap layouts
 * in a root frame and, inside the roulette layout, in a bottom frame. onViewCreated must build the
 * root scenes before onStart calls startOpening, and showSkins must run before the open button or
 * the bottom scenes are used. User info pushed by MainActivity decides whether the open button is
 * enabled.
 */
package tech.pelrarex.gamekeys.ui.coins

import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageSwitcher
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Scene
import androidx.transition.TransitionManager
import java.net.SocketTimeoutException
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tech.pelrarex.gamekeys.ServiceLocator
import tech.pelrarex.gamekeys.R
import tech.pelrarex.gamekeys.adapters.RafflingKeysAdapter
import tech.pelrarex.gamekeys.adapters.SnapScrollListener
import tech.pelrarex.gamekeys.analytics.AnalyticsTracker
import tech.pelrarex.gamekeys.offerwall.OfferWallManager
import tech.pelrarex.gamekeys.data.Case
import tech.pelrarex.gamekeys.data.ItemRarity
import tech.pelrarex.gamekeys.data.ReferralBonus
import tech.pelrarex.gamekeys.data.SteamMetaKey
import tech.pelrarex.gamekeys.mapper.NotAvailableException
import tech.pelrarex.gamekeys.mapper.StoreImpl
import tech.pelrarex.gamekeys.ui.RouletteLinearLayoutManager
import tech.pelrarex.gamekeys.ui.activity.MainActivity
import tech.pelrarex.gamekeys.util.Preferences
import tech.pelrarex.gamekeys.util.getAndroidId

/**
 * Listens for user info from MainActivity while started and receives store results through the
 * event bus of its base dialog.
 */
class OpenCaseFragment : BaseEventBusDialog(), MainActivity.UserInfoListener {
    /**
     * These four root scenes are built in onViewCreated over openCaseRootLayout, and each
     * TransitionManager.go re-inflates its layout, so views and listeners must be looked up again
     * after every switch.
     */
    private lateinit var errorScene: Scene
    private lateinit var errorNoKeysScene: Scene
    private lateinit var progressScene: Scene
    private lateinit var rouletteScene: Scene
    /**
     * These three bottom scenes are created in showSkins over the same openCaseBottomLayoutRoot,
     * so lookups through any of their scene roots find the views of whichever layout is currently
     * shown there.
     */
    private lateinit var rouletteFinishedBottomScene: Scene
    private lateinit var rouletteInProgressBottomScene: Scene
    private lateinit var winConfirmationScene: Scene

    /**
     * Read from the "case" argument in onViewCreated, so it is unset before that callback.
     */
    private lateinit var openCase: Case

    /**
     * Stays null until MainActivity reports, and while it is null updateOpenButton keeps the
     * button disabled.
     */
    private var userInfo: ReferralBonus? = null

    private val presenter = ServiceLocator.storeApi

    private fun updateOpenButton() {
        // Acts only while the idle bottom layout is present in the roulette scene, so calls made
        // during loading, errors or a spin change nothing.
        if (rouletteScene.sceneRoot.findViewById<View>(R.id.openCaseIdleBottomLayout) != null) {
            // A free case stays locked while it is not available to the user, whatever the balance.
            val isFreePeriod =
                openCase.type == Case.CaseType.FREE && userInfo?.isFreeCaseAvailable == false
            // Example: with a balance of 40 and an effectivePrice of 50 the button is disabled at
            // half alpha and the not-enough-coins text is shown; with a balance of 50 it is
            // enabled.
            if (userInfo == null || userInfo!!.balance < openCase.effectivePrice || isFreePeriod) {
                val text = if (isFreePeriod) getString(R.string.free_case_unavailable)
                else getText(R.string.not_enough_coins_to_open_case)
                rouletteScene.sceneRoot.findViewById<TextView>(R.id.notEnoughCoinsText).text = text
                rouletteScene.sceneRoot.findViewById<TextView>(R.id.notEnoughCoinsText).visibility = View.VISIBLE
                rouletteScene.sceneRoot.findViewById<Button>(R.id.openCaseButton).isEnabled = false
                rouletteScene.sceneRoot.findViewById<Button>(R.id.openCaseButton).alpha = 0.5f
            } else {
                rouletteScene.sceneRoot.findViewById<TextView>(R.id.notEnoughCoinsText).visibility = View.GONE
                rouletteScene.sceneRoot.findViewById<Button>(R.id.openCaseButton).isEnabled = true
                rouletteScene.sceneRoot.findViewById<Button>(R.id.openCaseButton).alpha = 1f
            }
        }
    }

    /**
     * Can arrive at any time after onStart, so the button state is recomputed on every update.
     */
    override fun onUserInfoUpdated(userInfo: ReferralBonus) {
        this.userInfo = userInfo
        updateOpenButton()
    }

    /**
     * The listener registered here is removed in onStop.
     */
    override fun onStart() {
        super.onStart()
        (activity!! as MainActivity).addUserInfoListener(this)
        // Runs on every start, so returning to a started screen fetches the raffle list again and
        // shows the progress scene.
        startOpening()
    }

    override fun onStop() {
        super.onStop()
        (activity!! as MainActivity).removeUserInfoListener(this)
        // Makes sure touches are not left blocked if the screen stops in the middle of a spin.
        clearWindowFlag()
        OfferWallManager.stopOffers()
    }


    /**
     * Added only after a winner is set and removed in onRouletteFinished, so the first idle state
     * after the final scroll posts exactly one finish event.
     */
    private val rouletteScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                eventBus.post(RouletteFinishedEvent())
            }
        }
    }

    /**
     * type supplies the colorRes that tints the spin frame, and gameName and steamKey fill the
     * result text.
     */
    class Winner(val type: ItemRarity, val steamKey: String, val gameName: String)

    private fun showWinner(winner: Winner) {
        val caseText = getString(R.string.case_opened_text, winner.gameName, winner.steamKey)
        val spannable = SpannableString(caseText)
        /**
         * Colour and bold are applied from the first blank line of the formatted string to its
         * end.
         */
        val spanStart = caseText.indexOf("\n\n")
        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.whiteSteam)),
            spanStart, spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            spanStart,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        rouletteFinishedBottomScene.sceneRoot.findViewById<TextView>(R.id.caseOpenedText).text = spannable
    }

    private fun showSkins(skins: List<SteamMetaKey>) {
        TransitionManager.go(rouletteScene, androidx.transition.Fade())
        rouletteScene.sceneRoot.findViewById<TextView>(R.id.openCaseTitle).text =
            openCase.name.replace(' ', '\n')
        com.bumptech.glide.Glide.with(context!!)
            .load(openCase.imageUrl)
            .into(rouletteScene.sceneRoot.findViewById(R.id.titleCaseImage) as ImageView)
        // The label shows salePrice when one is set and the regular price otherwise, while
        // updateOpenButton compares the balance with effectivePrice.
        val price = openCase.salePrice ?: openCase.price
        bindOpenButton(price)
        updateOpenButton()
        rouletteScene.sceneRoot.findViewById<RecyclerView>(R.id.skinsList).adapter =
                RafflingKeysAdapter(activity!!, skins)
        rouletteScene.sceneRoot.findViewById<RecyclerView>(R.id.skinsList).layoutManager =
                RouletteLinearLayoutManager(activity!!, RecyclerView.HORIZONTAL, false)
        rouletteScene.sceneRoot.findViewById<RecyclerView>(R.id.skinsList)
            .layoutManager!!.scrollToPosition(Integer.MAX_VALUE / 2)
        rouletteScene.sceneRoot.findViewById<RecyclerView>(R.id.skinsList)
            .addOnScrollListener(SnapScrollListener.INSTANCE)

        rouletteScene.sceneRoot.findViewById<Button>(R.id.questsButton).setOnClickListener {
            OfferwallChooserDialog.Companion.newInstance().show(requireActivity().supportFragmentManager, null)
            AnalyticsTracker.logQuestsButton(openCase.type.toString())
        }

        // The roulette layout was just inflated, so these bottom scenes attach to its new bottom
        // frame.
        rouletteFinishedBottomScene = Scene.getSceneForLayout(rouletteScene.sceneRoot.findViewById<FrameLayout>(R.id.openCaseBottomLayoutRoot), R.layout.layout_bottom_case_opened, activity!!)
        rouletteInProgressBottomScene = Scene.getSceneForLayout(rouletteScene.sceneRoot.findViewById<FrameLayout>(R.id.openCaseBottomLayoutRoot), R.layout.layout_empty, activity!!)
        winConfirmationScene = Scene.getSceneForLayout(rouletteScene.sceneRoot.findViewById<FrameLayout>(R.id.openCaseBottomLayoutRoot), R.layout.layout_empty, activity!!)
    }

    private fun showRouletteResult(winner: Winner) {
        // showRouletteFinished reads the winner back from the adapter with getWinner()!!,
        // so it must be stored here before the spin ends.
        TransitionManager.go(rouletteInProgressBottomScene, androidx.transition.Fade())
        (rouletteScene.sceneRoot.findViewById<RecyclerView>(R.id.skinsList).adapter as RafflingKeysAdapter)
            .setWinner(
                winner
            )
        // The winning item is searched for starting from the first item currently visible, which
        // is why this position is read while the list is already moving.
        val firstVisiblePosition = (rouletteScene.sceneRoot.findViewById<RecyclerView>(R.id.skinsList).layoutManager as RouletteLinearLayoutManager)
            .findFirstVisibleItemPosition()
        // Land on the winner's item at least 23 positions ahead of the current one
        val position = (rouletteScene.sceneRoot.findViewById<RecyclerView>(R.id.skinsList)
            .adapter as RafflingKeysAdapter)
            .findMatchingPosition(firstVisiblePosition + 23)
        // Replaces the long scroll started by setupRouletteView with one that ends on the matched
        // item.
        rouletteScene.sceneRoot.findViewById<RecyclerView>(R.id.skinsList).smoothScrollToPosition(position)


        rouletteScene.sceneRoot.findViewById<RecyclerView>(R.id.skinsList)
            .addOnScrollListener(rouletteScrollListener)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_open_case, container, false)
    }

    /**
     * Builds the root scenes here because they need the inflated root frame, which does not exist
     * before onViewCreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        openCase = arguments!!.getParcelable<Parcelable>("case") as Case
        progressScene = Scene.getSceneForLayout(requireView().findViewById<FrameLayout>(R.id.openCaseRootLayout), R.layout.layout_progress, activity!!)
        errorScene = Scene.getSceneForLayout(requireView().findViewById<FrameLayout>(R.id.openCaseRootLayout), R.layout.layout_error, activity!!)
        errorNoKeysScene = Scene.getSceneForLayout(requireView().findViewById<FrameLayout>(R.id.openCaseRootLayout), R.layout.layout_error_no_keys, activity!!)
        rouletteScene = Scene.getSceneForLayout(requireView().findViewById<FrameLayout>(R.id.openCaseRootLayout), R.layout.layout_open_case, activity!!)
    }

    /**
     * Builds the label as the open text, an image span of the coin over two spaces, a single
     * space, and the price in gold.
     */
    private fun buildButtonLabel(price: Int): Spannable {
        val spannable = SpannableStringBuilder()
        spannable.append(getString(R.string.open_case))
        spannable.append("  ")

        val drawable = ContextCompat.getDrawable(context!!, R.drawable.coin_black)!!
        drawable.setColorFilter(ContextCompat.getColor(context!!, R.color.goldIntense), android.graphics.PorterDuff.Mode.MULTIPLY)
        val textSize = rouletteScene.sceneRoot.findViewById<Button>(R.id.openCaseButton).textSize.toInt() - 5
        // Example: for a button text size of 42 px the coin bounds are (0, 5, 37, 42), so the coin
        // is 37 px wide and 37 px tall.
        drawable.setBounds(0, 5, textSize, rouletteScene.sceneRoot.findViewById<Button>(R.id.openCaseButton).textSize.toInt())
        val span = ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
        // The image span covers both appended spaces, so the coin takes their place in the text.
        spannable.append("  ", span, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        spannable.append(" ")
        val priceSpannable = price.toString()
        spannable.append(priceSpannable, ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.goldIntense)), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        return spannable
    }

    private fun bindOpenButton(price: Int) {
        rouletteScene.sceneRoot.findViewById<Button>(R.id.openCaseButton).text = buildButtonLabel(price)
        // Click order matters: the snap listener is removed first so it cannot fight the spin, and
        // the spin and touch block start before the request is sent.
        rouletteScene.sceneRoot.findViewById<Button>(R.id.openCaseButton) .setOnClickListener {
            with (rouletteScene.sceneRoot) {
                findViewById<RecyclerView>(R.id.skinsList).removeOnScrollListener(SnapScrollListener.INSTANCE)
                setupRouletteView()
                // Touches stay blocked until clearWindowFlag runs, which happens when the open
                // fails, when the roulette finishes, or in onStop.
                setWindowFlag()

                TransitionManager.go(winConfirmationScene, androidx.transition.Fade())
                // The result comes back as a CaseOpenResult in onCaseOpened.
                presenter.openCase(openCase.type, getAndroidId(this@OpenCaseFragment.context!!))


            }
        }
    }


    /**
     * Also used for every retry, and it always returns the screen to the progress scene until
     * RaffleResult arrives.
     */
    private fun startOpening() {
        presenter.fetchRaffleAccounts(openCase.type)
        showProgressScene()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRafflingAccountsFetched(event: StoreImpl.RaffleResult) {
        val success = event.isSuccess
        val result = event.result
        if (success) {
            // On success the result value is taken as non-null.
            showSkins(result.value!!)
        } else {
            // NotAvailableException leads to the no-keys screen, and any other error leads to the
            // generic error screen with a refresh button.
            when (result.error) {
                is NotAvailableException -> showNoKeysScene()
                else -> showErrorScene()
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCaseOpened(event: StoreImpl.CaseOpenResult) {
        if (event.isSuccess) {
            Preferences.INSTANCE.setAnyCaseOpened()
            // The case is marked as opened before the roulette is steered to the winner.
            showRouletteResult(event.result.value!!)
        } else {
            // A timeout shows the retry error screen, and any other failure shows the server-error
            // text in the no-keys layout.
            when (event.result.error) {
                is SocketTimeoutException -> showErrorScene()
                else -> showServerError()
            }
            // Unblocks touches, because no finish event will come for a failed open.
            clearWindowFlag()
        }
    }

    class RouletteFinishedEvent

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRouletteFinished(event: RouletteFinishedEvent) {
        showRouletteFinished()
        // Removed here so later idle states, such as after a new fetch, post no more finish
        // events.
        rouletteScene.sceneRoot.findViewById<RecyclerView>(R.id.skinsList).removeOnScrollListener(rouletteScrollListener)
    }

    private fun showRouletteFinished() {
        // The finished bottom layout has to be shown before its text and OK button are looked up.
        TransitionManager.go(rouletteFinishedBottomScene, androidx.transition.Fade())

        val winner = (rouletteScene.sceneRoot.findViewById<RecyclerView>(R.id.skinsList)
            .adapter as RafflingKeysAdapter)
            .getWinner()!!
        showWinner(winner)
        rouletteInProgressBottomScene.sceneRoot.findViewById<Button>(R.id.okButton).setOnClickListener {
            // A paid case starts a new fetch so it can be opened again, while a free case returns
            // to the case list.
            if (openCase.type != Case.CaseType.FREE) {
                startOpening()
            } else {
                val transaction = activity!!.supportFragmentManager.beginTransaction()
                transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                transaction.replace(
                    R.id.mainContentContainer,
                    ExploreCasesFragment(),
                    ExploreCasesFragment::class.java.simpleName
                )
                transaction.commit()
            }
        }
        // Tints the next view of the switcher with the winner's rarity colour, so showNext reveals
        // a frame in that colour.
        val color = (rouletteScene.sceneRoot.findViewById<RecyclerView>(R.id.skinsList).adapter as RafflingKeysAdapter)
            .getWinner()!!.type.colorRes
        (rouletteScene.sceneRoot.findViewById<ImageSwitcher>(R.id.spinFrameImage).nextView as ImageView)
            .setColorFilter(
                ContextCompat.getColor(
                    context!!,
                    color
                ),
                PorterDuff.Mode.MULTIPLY
            )
        rouletteScene.sceneRoot.findViewById<ImageSwitcher>(R.id.spinFrameImage).showNext()
        // The spin is complete, so touches are unblocked once the result is shown.
        clearWindowFlag()
    }

    private fun showServerError() {
        // Uses the no-keys layout with its description replaced; the text must be set after the
        // switch because the switch re-inflates the layout.
        TransitionManager.go(errorNoKeysScene, androidx.transition.Fade())
        errorNoKeysScene.sceneRoot.findViewById<TextView>(R.id.error_description).text = getString(R.string.server_error)
        errorNoKeysScene.sceneRoot.findViewById<Button>(R.id.refreshButton1).setOnClickListener {
            startOpening()
        }
    }

    private fun showNoKeysScene() {
        // Because the layout is re-inflated, the description here is the layout's own text even
        // after a server error.
        TransitionManager.go(errorNoKeysScene, androidx.transition.Fade())
        errorNoKeysScene.sceneRoot.findViewById<Button>(R.id.refreshButton1).setOnClickListener {
            startOpening()
        }
    }

    private fun showErrorScene() {
        TransitionManager.go(errorScene, androidx.transition.Fade())
        errorScene.sceneRoot.findViewById<Button>(R.id.refreshButton).setOnClickListener {
            startOpening()
        }
    }

    private fun showProgressScene() {
        TransitionManager.go(progressScene, androidx.transition.Fade())
    }

    private fun clearWindowFlag() {
        activity!!.window!!.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }
    // Blocks touches while the roulette spins
    private fun setWindowFlag() {
        activity!!.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    private fun setupRouletteView() {
        // Example: a list 1080 px wide at density 3 subtracts 120 dp, which is 360 px, giving
        // (1080 - 360) / 2 = 360 px of fading edge on each side.
        val spaceLength = (rouletteScene.sceneRoot.findViewById<RecyclerView>(R.id.skinsList).width -
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    (80 + 40).toFloat(), resources.displayMetrics
                )) / 2
        rouletteScene.sceneRoot.findViewById<RecyclerView>(R.id.skinsList).setFadingEdgeLength(spaceLength.toInt())
        rouletteScene.sceneRoot.findViewById<ImageSwitcher>(R.id.spinFrameImage).visibility = View.VISIBLE
        // Starts a long scroll toward the far end, which keeps the roulette moving until
        // showRouletteResult redirects it to the winner.
        rouletteScene.sceneRoot.findViewById<RecyclerView>(R.id.skinsList).smoothScrollToPosition(Int.MAX_VALUE - 2)
    }

    companion object {
        /**
         * Stores the case under the "case" key that onViewCreated reads back.
         */
        fun newInstance(openCase: Case): OpenCaseFragment {
            val f = OpenCaseFragment()
            val args = Bundle()
            args.putParcelable("case", openCase)
            f.arguments = args
            return f
        }
    }
}
