/*
 * Shows the user's referral code with a share action, the bonus for entering a friend's code with
 * a button to EnterReferralCodeDialog, the friend count with its total bonus, and a button to the
 * offer-wall chooser. The code arrives through MainActivity's user-info callback while the
 * fragment is started. The bonus texts come from StoreImpl results delivered on the main thread
 * over the event bus, after onResume starts the general-info subscription and the friends fetch.
 */
package tech.pelrarex.gamekeys.ui.coins

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tech.pelrarex.gamekeys.R
import tech.pelrarex.gamekeys.ServiceLocator
import tech.pelrarex.gamekeys.ViewIds
import tech.pelrarex.gamekeys.data.ReferralBonus
import tech.pelrarex.gamekeys.mapper.StoreImpl
import tech.pelrarex.gamekeys.ui.activity.MainActivity
import tech.pelrarex.gamekeys.util.NumberFormatter
import tech.pelrarex.gamekeys.util.Subscription
import tech.pelrarex.gamekeys.util.share

/**
 * Ways to earn coins: sharing the user's referral code, entering a friend's code, and the offer
 * walls. The bonus figures arrive over the event bus.
 */
class GetCoinsFragment : BaseEventBusDialog(), MainActivity.UserInfoListener {

    /**
     * The shared StoreApi; its results come back as bus events, not return values.
     */
    private val presenter = ServiceLocator.storeApi

    /**
     * Started after the bus registration in onResume, so no result is posted before it.
     */
    private var generalInfoSubscription: Subscription? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_get_coins, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(ViewIds.getFreeCoinsButton).setOnClickListener {
            // activity!! throws if the fragment is detached when the button is tapped.
            OfferwallChooserDialog.Companion.newInstance().show(activity!!.supportFragmentManager, null)
        }
    }

    override fun onStart() {
        super.onStart()
        (activity!! as MainActivity).addUserInfoListener(this)
        // MainActivity.updateButtonVisibility turns these back when the user leaves this screen.
        activity!!.findViewById<Button>(ViewIds.transactionsButton).visibility = View.VISIBLE
        activity!!.findViewById<Button>(ViewIds.getCoinsButton).visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Every resume starts a new subscription and a new friends fetch, so returning to the
        // screen refreshes both figures.
        generalInfoSubscription = presenter.observeGeneralInfo()
        presenter.fetchFriendsAndBonus()
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume, so no general-info results are requested while the screen is
        // paused.
        generalInfoSubscription?.unsubscribe()
    }

    override fun onStop() {
        super.onStop()
        (activity!! as MainActivity).removeUserInfoListener(this)
    }

    override fun onUserInfoUpdated(userInfo: ReferralBonus) {
        view!!.findViewById<TextView>(ViewIds.referralCodeText).text = userInfo.referralCode
        // Replaced on each update so sharing always sends the latest code.
        view!!.findViewById<Button>(ViewIds.shareButton).setOnClickListener {
            context!!.share(getString(R.string.share_referral_code, userInfo.referralCode))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGeneralInfo(event: StoreImpl.GeneralInfoResult) {
        // A failed result is ignored: the text keeps its layout value and the enter-code button
        // gets no listener from here.
        if (event.isSuccess) {
            // coinsBonus is the bonus for entering a friend's code.
            val info = event.result.value!!.referralCodesInfo
            view!!.findViewById<TextView>(ViewIds.getBonusText).text =
                    getString(R.string.get_coins_bonus_text, info.coinsBonus, info.referrerPercentBonus)
            view!!.findViewById<Button>(ViewIds.enterCodeButton).setOnClickListener {
                // The dialog receives the same coinsBonus figure shown in the text above.
                EnterReferralCodeDialog.Companion.newInstance(info.coinsBonus).show(activity!!.supportFragmentManager, null)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFriendsAndBonus(event: StoreImpl.FriendsBonusResult) {
        if (event.isSuccess) {
            // The value is a pair of friend count and total bonus; NumberFormatter formats the
            // bonus before it goes into the string.
            val (friends, bonus) = event.result.value!!
            view!!.findViewById<TextView>(ViewIds.friendsText).text =
                    getString(R.string.get_coins_friends_text, friends, NumberFormatter.INSTANCE.format(bonus))
        }
    }
}
