/*
 * Wraps AppMetrica's static calls in named methods that Java callers reach through INSTANCE. Each
 * log method turns its arguments into string-keyed attributes and passes them to report. setUserId
 * and resetUser set or clear the profile id through the library.
 */
package tech.pelrarex.gamekeys.analytics

import android.content.Context
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import tech.pelrarex.gamekeys.auth.AuthProvider
import tech.pelrarex.gamekeys.data.Case
import tech.pelrarex.gamekeys.data.ItemRarity
import tech.pelrarex.gamekeys.data.TaggedId

/**
 * Sends the app's analytics events to AppMetrica. Each method reports one named event with its
 * values as attributes. init must run first (App.onCreate): the library throws on events sent
 * before activation.
 */
object AnalyticsTracker {
    // The project has no real key; the library accepts any key in UUID form.
    private const val API_KEY = "00000000-0000-0000-0000-000000000000"

    fun init(context: Context) {
        // Builds the config from API_KEY alone and leaves every other setting at the library's
        // default.
        YandexMetrica.activate(context, YandexMetricaConfig.newConfigBuilder(API_KEY).build())
    }

    fun setUserId(userId: String) = YandexMetrica.setUserProfileID(userId)

    fun resetUser() = YandexMetrica.setUserProfileID(null)

    /**
     * provider.name is the enum constant's name, so renaming a constant changes the reported
     * value.
     */
    fun logLogin(provider: AuthProvider.ProviderType) = report("login", "provider" to provider.name)

    fun logLoginButtonClick() = report("login_button_click")

    fun logSignOut() = report("sign_out")

    fun logPushOpen() = report("push_open")

    fun logChooseCase(type: Case.CaseType) = report("choose_case", "case_type" to type.name)

    /**
     * Both overloads report choose_case and differ only in the attribute key, case_type or rarity,
     * so one event name carries either.
     */
    fun logChooseCase(rarity: ItemRarity) = report("choose_case", "rarity" to rarity.name)

    fun logCaseOpen(type: Case.CaseType, gameName: String) =
        report("case_open", "case_type" to type.name, "game" to gameName)

    /**
     * referrer_enabled is sent as a Boolean, so the attribute values are not all strings.
     */
    fun logReferralConnected(referrer: TaggedId, referralCode: String) =
        report("referral_connected", "referrer_id" to referrer.id,
            "referrer_enabled" to referrer.isEnabled, "referral_code" to referralCode)

    fun logEnterReferralCodeEnter() = report("enter_referral_code_enter")

    fun logGetCoinsButton(source: String) = report("get_coins_button", "source" to source)

    fun logQuestsButton(caseType: String) = report("quests_button", "case_type" to caseType)

    fun logQuestsButtonPaste() = report("quests_button_paste")

    fun logOfferwallChooseModal() = report("offerwall_choose_modal")

    fun logTransactionsButton() = report("transactions_button")

    fun logSupportButton() = report("support_button")

    fun logClickInventoryItem() = report("click_inventory_item")

    /**
     * The rating goes out as a Float attribute, unrounded.
     */
    fun logRateUsClick(rating: Float) = report("rate_us_click", "rating" to rating)

    fun logMenuOpenCase() = report("menu_open_case")

    fun logMenuGetCoins() = report("menu_get_coins")

    fun logMenuInventory() = report("menu_inventory")

    fun logMenuTransactions() = report("menu_transactions")

    fun logMenuSupport() = report("menu_support")

    /**
     * mapOf keeps the pairs in their given order, and with a repeated key the last pair wins. With
     * no pairs an empty map is sent, which the library logs as <null> (see AnalyticsTrackerTest).
     */
    private fun report(name: String, vararg params: Pair<String, Any>) =
        YandexMetrica.reportEvent(name, mapOf(*params))
}
