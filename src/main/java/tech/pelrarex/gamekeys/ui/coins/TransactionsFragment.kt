/*
 * Shows the transaction history and a contact line that carries the user id. Transactions are
 * observed from onStart until onStop. The first successful TransactionsResult enters the
 * transactions scene, wires the support button, binds the list and then starts observing user
 * info. UserInfoResult events then fill the contact text with a highlighted id. Later transaction
 * results update the existing adapter, and failed results of either kind leave the screen
 * unchanged.
 */
package tech.pelrarex.gamekeys.ui.coins

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Scene
import androidx.transition.TransitionManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tech.pelrarex.gamekeys.ServiceLocator
import tech.pelrarex.gamekeys.R
import tech.pelrarex.gamekeys.ViewIds
import tech.pelrarex.gamekeys.adapters.TransactionsAdapter
import tech.pelrarex.gamekeys.analytics.AnalyticsTracker
import tech.pelrarex.gamekeys.data.Transaction
import tech.pelrarex.gamekeys.mapper.StoreImpl
import tech.pelrarex.gamekeys.util.Subscription
import tech.pelrarex.gamekeys.util.showSupport

class TransactionsFragment : BaseEventBusDialog() {

  /**
   * Assigned in every onStart and released in onStop, which always follows onStart, so lateinit
   * holds.
   */
  private lateinit var transactionsSubscription: Subscription
  /**
   * Stays null until the first transactions are bound, so onStop must allow for it never being
   * set.
   */
  private var userInfoSubscription: Subscription? = null

  private lateinit var transactionsScene: Scene

  private val repository = ServiceLocator.storeApi

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_transactions, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    transactionsScene = Scene.getSceneForLayout(
      requireView().findViewById(ViewIds.transactionsRootLayout),
      R.layout.layout_transactions, activity!!)
  }

  override fun onStart() {
    super.onStart()
    transactionsSubscription = repository.observeTransactions()
  }

  override fun onStop() {
    super.onStop()
    transactionsSubscription.unsubscribe()
    userInfoSubscription?.unsubscribe()
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onTransactionsChanged(event: StoreImpl.TransactionsResult) {
    if (event.isSuccess) {
      // First result: the transactions layout is not on screen yet
      if (requireView().findViewById<FrameLayout>(ViewIds.transactionsRootLayout).findViewById<View?>(R.id.transactionsLayout) == null) {
        // Entering the scene adds transactionsLayout to the root, so this branch runs once per
        // view. User info is observed only from here because onUserInfoChanged writes into a text
        // view inside the scene.
        bindTransactions(event.result.value!!)
        userInfoSubscription = repository.observeUserInfo()
      } else {
        // Later emissions reuse the adapter created in showTransactions.
        val transactionsList = transactionsScene.sceneRoot.findViewById(ViewIds.transactionsList) as RecyclerView
        val transactionsAdapter = transactionsList.adapter as TransactionsAdapter
        transactionsAdapter.updateTransactions(event.result.value!!)
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onUserInfoChanged(event: StoreImpl.UserInfoResult) {
    // A failed result leaves the previous contact text in place.
    if (event.isSuccess) {
      transactionsScene.sceneRoot.findViewById<TextView>(ViewIds.contactUsText).apply {
        text = buildContactUsText(event.result.value!!.userId)
      }
    }
  }

  private fun bindTransactions(list: List<Transaction>) {
    TransitionManager.go(transactionsScene)
    // LinkMovementMethod makes link spans in the contact text respond to taps; it is set before
    // any user info text arrives.
    transactionsScene.sceneRoot.findViewById<TextView>(ViewIds.contactUsText).movementMethod = LinkMovementMethod.getInstance()
    transactionsScene.sceneRoot.findViewById<Button>(ViewIds.supportButton).setOnClickListener {
      activity!!.showSupport()
      AnalyticsTracker.logSupportButton()
    }
    showTransactions(list)
  }

  private fun showTransactions(list: List<Transaction>) {
    val transactionsList = transactionsScene.sceneRoot.findViewById(ViewIds.transactionsList) as RecyclerView
    transactionsList.layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
    val transactionsAdapter = TransactionsAdapter(activity!!, list)
    transactionsScene.sceneRoot.findViewById<RecyclerView>(ViewIds.transactionsList).adapter = transactionsAdapter
  }

  private fun buildContactUsText(userId: Long): Spannable {
    val contactUsText = getString(R.string.contact_us, userId)
    val spannable = SpannableStringBuilder(contactUsText)
    // The number sits at the end of the text; highlight it in bold gold
    val userIdFirstSymbolIndex = spannable.length - userId.toString().length
    val color = ContextCompat.getColor(context!!, R.color.gold)
    spannable.setSpan(ForegroundColorSpan(color), userIdFirstSymbolIndex, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    spannable.setSpan(StyleSpan(Typeface.BOLD), userIdFirstSymbolIndex, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannable
  }
}
