/*
 * Shows the user's inventory by switching one root layout between four transition scenes:
 * progress, error, list and empty. Fetches are requested from onResume, from pull-to-refresh and
 * from the error scene's retry button. Each answer comes back as an InventoryResult event on the
 * main thread, and onInventoryFetched picks a scene from it. The inventoryShown flag is kept by
 * the list scene's enter and exit actions. It decides whether a result rebuilds the list or
 * updates the current adapter, and whether an error replaces the screen or only shows a snackbar.
 */
package tech.pelrarex.gamekeys.ui.coins

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.Scene
import androidx.transition.TransitionManager
import com.google.android.material.snackbar.Snackbar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tech.pelrarex.gamekeys.ServiceLocator
import tech.pelrarex.gamekeys.R
import tech.pelrarex.gamekeys.ViewIds
import tech.pelrarex.gamekeys.adapters.InventoryAdapter
import tech.pelrarex.gamekeys.analytics.AnalyticsTracker
import tech.pelrarex.gamekeys.data.InventoryItem
import tech.pelrarex.gamekeys.mapper.StoreImpl
import tech.pelrarex.gamekeys.ui.activity.MainActivity

class InventoryFragment : BaseEventBusDialog() {

  /**
   * The scenes are built in onViewCreated and inflate their layouts into inventoryRootLayout when
   * entered, so a handler that runs before onViewCreated hits an uninitialized lateinit.
   */
  private lateinit var progressScene: Scene
  private lateinit var errorScene: Scene
  private lateinit var inventoryScene: Scene
  private lateinit var emptyInventoryScene: Scene

  /**
   * True only while inventoryScene is the current scene; read by updateInventory and showError.
   */
  private var inventoryShown = false

  private val repository = ServiceLocator.storeApi

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_inventory, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // A new view starts without the list, whatever the last view showed.
    inventoryShown = false
    requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).setColorSchemeResources(R.color.black)
    requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).setOnRefreshListener {
      // Pull-to-refresh passes true, unlike onResume and the retry button. The spinner is cleared
      // when any result arrives.
      requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = true
      repository.fetchInventory(true)
    }
    progressScene = Scene.getSceneForLayout(requireView().findViewById(ViewIds.inventoryRootLayout), R.layout.layout_progress, activity!!)
    errorScene = Scene.getSceneForLayout(requireView().findViewById(ViewIds.inventoryRootLayout), R.layout.layout_error, activity!!)
    inventoryScene = Scene.getSceneForLayout(requireView().findViewById(ViewIds.inventoryRootLayout), R.layout.layout_inventory, activity!!)
    // Track whether the inventory list is currently on screen
    inventoryScene.setEnterAction {
      inventoryShown = true
    }
    // Entering any other scene on the same root exits this one, so moving to the error, empty or
    // progress scene resets the flag.
    inventoryScene.setExitAction {
      inventoryShown = false
    }
    emptyInventoryScene = Scene.getSceneForLayout(requireView().findViewById(ViewIds.inventoryRootLayout), R.layout.layout_empty_inventory, activity!!)
  }

  // In onResume, after the bus registration: a cached answer is posted at once.
  override fun onResume() {
    super.onResume()
    repository.fetchInventory(false)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onInventoryFetched(event: StoreImpl.InventoryResult) {
    // Cleared on every result, success or failure, so the pull-to-refresh spinner always stops.
    requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
    if (event.isSuccess) {
      // A success is expected to carry a non-null list; an empty list picks the empty scene rather
      // than an empty list view.
      if (event.result.value!!.isNotEmpty()) {
        updateInventory(event.result.value!!)
      } else {
        showEmptyInventory()
      }
    } else {
      showError()
    }
  }

  /**
   * Runs only right after inventoryScene is entered, because the RecyclerView lives in that
   * scene's newly inflated layout. It builds a new adapter whose item click opens a key dialog for
   * that item and logs the click.
   */
  private fun showInventory(list: List<InventoryItem>) {
    val inventoryList = inventoryScene.sceneRoot.findViewById(ViewIds.inventoryList) as RecyclerView
    inventoryList.layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
    val onClick: (InventoryItem) -> Unit = { inventoryItem ->
      val dialog = SteamKeyDialogFragment.companion.newInstance(inventoryItem.steamKey, inventoryItem.gameName)
      dialog.show(activity!!.supportFragmentManager, null)
      AnalyticsTracker.logClickInventoryItem()
    }
    val adapter = InventoryAdapter(activity!!, list, onClick)
    inventoryScene.sceneRoot.findViewById<RecyclerView>(ViewIds.inventoryList).adapter = adapter
  }

  private fun updateInventory(list: List<InventoryItem>) {
    // Example: the first success enters the scene, whose enter action sets the flag, and binds a
    // new adapter. A later success, such as after pull-to-refresh, hands the list to the existing
    // adapter and keeps the view in place.
    if (!inventoryShown) {
      TransitionManager.go(inventoryScene)
      showInventory(list)
    } else {
      val inventoryList = inventoryScene.sceneRoot.findViewById(ViewIds.inventoryList) as RecyclerView
      val adapter = inventoryList.adapter as InventoryAdapter
      adapter.updateInventory(list)
    }
  }

  /**
   * Entering the scene inflates fresh views, so the button listener and the text are set again on
   * each call.
   */
  private fun showEmptyInventory() {
    TransitionManager.go(emptyInventoryScene)
    val openCasesButton = emptyInventoryScene.sceneRoot.findViewById<Button>(ViewIds.goToOpenCaseButton)
    openCasesButton.setOnClickListener {
      (activity!! as MainActivity).showFragment(ExploreCasesFragment(), false)
    }
    val emptyInventoryText = SpannableString(getString(R.string.empty_inventory))
    emptyInventoryScene.sceneRoot.findViewById<TextView>(ViewIds.emptyInventoryText).text = emptyInventoryText
  }

  /**
   * Example: a failure on first load shows the error scene with a retry button. A failure during a
   * refresh while the list is on screen keeps the list and shows a short snackbar.
   */
  private fun showError() {
    if (!inventoryShown) {
      TransitionManager.go(errorScene)
      errorScene.sceneRoot.findViewById<Button>(ViewIds.refreshButton).setOnClickListener {
        // Retry asks with false, like onResume, then shows progress until the next result event
        // replaces it.
        repository.fetchInventory(false)
        showProgressScene()
      }
    } else {
      Snackbar.make(requireView().findViewById<FrameLayout>(ViewIds.inventoryRootLayout), "Try later", Snackbar.LENGTH_SHORT).show()
    }
  }

  private fun showProgressScene() = TransitionManager.go(progressScene)
}
