/*
 * Shows the list of cases a user can open, switching one root layout between progress, error and
 * list scenes. Loading starts in onStart through the store API, and the result comes back as an
 * EventBus event. User info comes separately through the host activity's listener, and the list is
 * drawn only once both cases and user info are held. While sale info is present and not expired, a
 * sale header with a per-second countdown replaces the normal header, and the countdown's end
 * reloads the cases. Picking a case replaces the main content with the open-case screen and puts
 * it on the back stack.
 */
package tech.pelrarex.gamekeys.ui.coins

import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Scene
import androidx.transition.TransitionManager
import java.util.Date
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tech.pelrarex.gamekeys.ServiceLocator
import tech.pelrarex.gamekeys.R
import tech.pelrarex.gamekeys.ViewIds
import tech.pelrarex.gamekeys.adapter.ExploreCasesAdapter
import tech.pelrarex.gamekeys.analytics.AnalyticsTracker
import tech.pelrarex.gamekeys.data.Case
import tech.pelrarex.gamekeys.data.CasePriceEvent
import tech.pelrarex.gamekeys.data.ReferralBonus
import tech.pelrarex.gamekeys.mapper.StoreApi
import tech.pelrarex.gamekeys.mapper.StoreImpl
import tech.pelrarex.gamekeys.ui.activity.MainActivity
import tech.pelrarex.gamekeys.util.getAndroidId

class ExploreCasesFragment : BaseEventBusDialog(), MainActivity.UserInfoListener {

    /**
     * All three scenes are built on the same root view in onViewCreated, so each
     * TransitionManager.go call swaps that root's content.
     */
    private lateinit var errorScene: Scene
    private lateinit var progressScene: Scene
    private lateinit var exploreCasesScene: Scene

    /**
     * These four fields stay null or false until the first cases result or user info arrives, and
     * applyCases waits for both.
     */
    private var cases: List<Case>? = null
    private var userInfo: ReferralBonus? = null
    private var isFreeCaseOpenedOnDevice: Boolean = false
    private var saleInfo: CasePriceEvent? = null

    private val presenter: StoreApi = ServiceLocator.storeApi
    private var countDownTimer: CountDownTimer? = null

    private companion object {
        /**
         * No zero padding is applied, so 3725000 ms gives hours 1, minutes 62 % 60 = 2 and seconds
         * 3725 % 60 = 5, shown as "1:2:5".
         */
        fun formatTime(timeInMillis: Long): String {
            val hours = TimeUnit.MILLISECONDS.toHours(timeInMillis)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMillis) % 60
            val seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMillis) % 60
            return "$hours:$minutes:$seconds"
        }
    }

    private fun updateSaleDescription(timeInMillis: Long) {
        val time = formatTime(timeInMillis)
        val text = getString(R.string.cases_sale_description, time)
        val spannable = SpannableString(text)
        // The gold span runs from the first digit to the end of the text, so the time and anything
        // after it is coloured.
        val indexOfDigit = text.indexOfFirst { it.isDigit() }
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.gold)), indexOfDigit, spannable.length, 0)
        exploreCasesScene.sceneRoot.findViewById<TextView>(ViewIds.casesSaleDescription).text = spannable
    }

    private fun startSaleCountdown(endTime: Date) {
        // Each refresh of the list calls this, so the previous timer is cancelled to keep only one
        // ticking.
        countDownTimer?.cancel()
        // The timer runs for the time left until the sale ends, ticking once a second; onFinish
        // reloads, and the refreshed data then decides which header to show.
        object : CountDownTimer(endTime.time - Date().time, 1000) {
            override fun onFinish() {
                loadCases()
            }

            override fun onTick(millisUntilFinished: Long) {
                updateSaleDescription(millisUntilFinished)
            }
        }.also {
            countDownTimer = it
            it.start()
        }
    }

    private fun showCases(cases: List<Case>) {
        val root = view!!
        // The list scene is entered only when it is not already showing, so a refresh of a visible
        // list updates it in place.
        if (root.findViewById<View>(R.id.casesList) == null) {
            TransitionManager.go(exploreCasesScene)
        }

        // A local copy lets the null and expiry checks apply to one stable value.
        val saleInfo = saleInfo
        if (saleInfo != null && !saleInfo.isExpired) {
            exploreCasesScene.sceneRoot.findViewById<Group>(ViewIds.groupNormalHeader).visibility = View.INVISIBLE
            exploreCasesScene.sceneRoot.findViewById<Group>(ViewIds.groupSaleHeader).visibility = View.VISIBLE
            exploreCasesScene.sceneRoot.findViewById<TextView>(ViewIds.casesSaleTitle).text = saleInfo.title
            startSaleCountdown(saleInfo.endTime)
        } else {
            countDownTimer?.cancel()
            exploreCasesScene.sceneRoot.findViewById<Group>(ViewIds.groupNormalHeader).visibility = View.VISIBLE
            exploreCasesScene.sceneRoot.findViewById<Group>(ViewIds.groupSaleHeader).visibility = View.GONE
        }

        val recyclerView = root.findViewById<RecyclerView>(ViewIds.casesList)

        // The adapter is created on the first display and reused afterwards, with later results
        // passed to setCases.
        if (recyclerView.adapter == null) {
            recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            val adapter = ExploreCasesAdapter(context!!, cases) {
                openCase(it)
                AnalyticsTracker.logChooseCase(it.type)
            }
            recyclerView.adapter = adapter
        } else {
            val adapter = (recyclerView.adapter as ExploreCasesAdapter)

            adapter.setCases(cases)
        }
    }

    private fun openCase(case: Case) {
        val activity = activity!!
        activity.supportFragmentManager.run {
            val fragment = OpenCaseFragment.newInstance(case)
            beginTransaction().run {
                replace(R.id.mainContentContainer, fragment, null)
                // Back returns to this list; onStart then runs again and reloads the cases.
                addToBackStack(ExploreCasesFragment::class.java.simpleName)
                commit()
            }
        }
    }

    private fun loadCases() {
        countDownTimer?.cancel()
        // The progress scene appears only before any cases are held, so reloads keep the current
        // list on screen.
        if (cases == null) {
            showProgressScene()
        }
        // Nothing is returned here; the result arrives later in onCasesFetched.
        presenter.observeCaseTypes(getAndroidId(context!!))
    }

    private fun applyCases() {
        // Whichever of cases or user info arrives second triggers the display.
        val saveCases = cases
        val userInfo = userInfo
        if (saveCases != null && userInfo != null) {
            // The free case is listed only while it is available and not yet opened on this device.
            if (userInfo.isFreeCaseAvailable && !isFreeCaseOpenedOnDevice) {
                showCases(saveCases)
            } else {
                showCases(saveCases.filter { it.type != Case.CaseType.FREE })
            }

            // Right after login the free case is opened directly
            if (userInfo.isFreeCaseAvailable && !isFreeCaseOpenedOnDevice) {
                arguments?.let {
                    val afterLogin = it.getBoolean("afterLogin")
                    if (afterLogin) {
                        // Cleared so that a later refresh or a return to this list stays here.
                        it.remove("afterLogin")
                        val case = saveCases.first { it.type == Case.CaseType.FREE }
                        openCase(case)
                    }
                }
            }
        }
    }

    private fun showErrorScene() {
        TransitionManager.go(errorScene)
        // Retry repeats the same load call and shows progress until the next result event.
        errorScene.sceneRoot.findViewById<Button>(ViewIds.refreshButton).setOnClickListener {
            presenter.observeCaseTypes(getAndroidId(context!!))
            showProgressScene()
        }
    }

    private fun showProgressScene() {
        TransitionManager.go(progressScene)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_explore_cases, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        errorScene = Scene.getSceneForLayout(view.findViewById(ViewIds.exploreCasesRootLayout), R.layout.layout_error, context!!)
        progressScene = Scene.getSceneForLayout(view.findViewById(ViewIds.exploreCasesRootLayout), R.layout.layout_progress, context!!)
        exploreCasesScene = Scene.getSceneForLayout(
                view.findViewById(ViewIds.exploreCasesRootLayout),
                R.layout.layout_explore_cases,
                context!!
        )
    }

    override fun onUserInfoUpdated(userInfo: ReferralBonus) {
        this.userInfo = userInfo
        applyCases()
    }

    override fun onStart() {
        super.onStart()
        (activity!! as MainActivity).addUserInfoListener(this)
        loadCases()
    }

    override fun onStop() {
        super.onStop()
        (activity!! as MainActivity).removeUserInfoListener(this)
        // The countdown is stopped so it does not tick or reload while the fragment is not
        // started.
        countDownTimer?.cancel()
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the scene and list updates below
     * touch views from that thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCasesFetched(event: StoreImpl.CaseTypesResult) {
        if (event.isSuccess) {
            // On success the result holds the cases, the free-case-opened flag and the sale info,
            // in that order.
            val data = event.result.value!!
            this.cases = data.first
            this.isFreeCaseOpenedOnDevice = data.second
            this.saleInfo = data.third
            applyCases()
        } else {
            showErrorScene()
        }
    }
}
