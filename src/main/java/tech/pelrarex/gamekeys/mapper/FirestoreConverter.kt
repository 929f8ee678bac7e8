/*
 * Turns raw backend results into the app's data classes by implementing DataRepository. The inputs
 * are untyped maps and lists from function responses, or Firestore query and document snapshots.
 * Each method takes Any, casts it to the shape it expects and reads fields by key, so a missing
 * required field or a wrong type throws instead of yielding a default. No state is kept between
 * calls, so the methods can run in any order. Some results are ordered here: transactions newest
 * first, and cases by ascending price.
 */
package tech.pelrarex.gamekeys.mapper

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import tech.pelrarex.gamekeys.data.Case
import tech.pelrarex.gamekeys.data.CasePriceEvent
import tech.pelrarex.gamekeys.data.InventoryItem
import tech.pelrarex.gamekeys.data.ItemRarity
import tech.pelrarex.gamekeys.data.ReferralBonus
import tech.pelrarex.gamekeys.data.ReferralCodesWrapper
import tech.pelrarex.gamekeys.data.SteamMetaKey
import tech.pelrarex.gamekeys.data.TaggedId
import tech.pelrarex.gamekeys.data.Transaction
import tech.pelrarex.gamekeys.ui.coins.OpenCaseFragment
import tech.pelrarex.gamekeys.util.secondsToMillis
import java.util.Date

class FirestoreConverter : DataRepository {
    // Numbers in raw maps may arrive either as Int or as Double
    private fun Any.toDouble() = when (this) {
        is Int -> this.toDouble()
        is Double -> this
        else -> throw IllegalArgumentException("unknown number type ${this.javaClass}")
    }

    override fun getFriendsAndBonus(obj: Any): Pair<Long, Double> {
        val map = obj as Map<*, *>
        val count = map["friendsCount"]!! as Int
        val totalBonus = map["totalBonus"]!!
        return Pair(count.toLong(), totalBonus.toDouble())
    }

    override fun getInventory(obj: Any): List<InventoryItem> {
        val items = obj as List<Map<String, Any?>>
        val caseItems = mutableListOf<InventoryItem>()
        for (item in items) {
            // winDate is a serialized timestamp map. Only its _seconds field is used, as a Number
            // narrowed to Int and turned into milliseconds, so any sub-second part is dropped.
            val timestamp = item["winDate"] as Map<*, *>
            val inventoryItem =
                InventoryItem.Companion.create(
                    item["id"] as String?,
                    item["type"] as Int,
                    item["name"] as String?,
                    item["imageUrl"] as String?,
                    item["steamKey"] as String,
                    Date(secondsToMillis((timestamp["_seconds"]!! as Number).toInt())),
                    item["gameName"] as String
                )
            // create may return null; such entries are skipped, so the result can be shorter than
            // the input list.
            inventoryItem?.let { caseItems.add(it) }
        }
        return caseItems
    }

    override fun getWinner(obj: Any): OpenCaseFragment.Winner {
        val item = obj as Map<*, *>
        val steamKey = item["steamKey"] as String
        val gameName = item["gameName"] as String
        val rarity = ItemRarity.Companion.fromValue(item["type"] as Int)
        return OpenCaseFragment.Winner(rarity, steamKey, gameName)
    }

    override fun getTransactions(obj: Any): List<Transaction> {
        val querySnapshot = obj as QuerySnapshot
        // Every document must carry date, type and coinsDiff, or the !! throws. After sorting by
        // date descending, the newest transaction comes first.
        return querySnapshot
            .documents
            .asSequence()
            .map { item ->
                Transaction(
                    item.getDate("date")!!,
                    Transaction.TransactionType.Companion.fromId(item.getLong("type")!!),
                    item.getDouble("coinsDiff")!!
                )
            }
            .sortedByDescending { it.date }
            .toList()
    }

    override fun getLoginScreenKeys(obj: Any): List<SteamMetaKey> {
        val keys = mutableListOf<SteamMetaKey>()
        for (item in obj as QuerySnapshot) {
            // Login-screen keys are always built with isFake false; entries for which create
            // returns null are left out.
            SteamMetaKey.Companion.create(
                item.getString("imageUrl"),
                item.getString("name"),
                ItemRarity.Companion.fromValue(item.getLong("type")!!.toInt()),
                item.getString("gameName"),
                false
            )?.let { keys.add(it) }
        }
        return keys
    }

    override fun getCasePriceEvent(obj: Any): CasePriceEvent? {
        val map = obj as Map<*, *>
        // Only an explicit false disables the event; a missing enabled field counts as enabled.
        if ((map["enabled"] as Boolean?) == false) {
            return null
        }
        val timestamp = map["endTime"] as Timestamp
        val time = timestamp.toDate()
        // An event whose endTime is already past the current time yields null, the same as a
        // disabled one.
        if (time.before(Date())) {
            return null
        }
        // Each case type's price is looked up under its value as a string key; a type whose value
        // is 2 reads key "2". Types with no entry are left out of the map rather than given a
        // default.
        val prices = Case.CaseType.values().mapNotNull {
            val casePrice = map[it.value.toString()] as Long?
            if (casePrice != null) {
                Pair(it, casePrice.toInt())
            } else {
                null
            }
        }.toMap()
        return CasePriceEvent(map["title"] as String, time, prices)
    }

    override fun getUserInfo(obj: Any): ReferralBonus {
        val documentSnapshot = obj as DocumentSnapshot
        // balance, referralCode and userId are required. referrer may be null, and a missing
        // freeCaseAvailable defaults to true.
        return ReferralBonus(
            documentSnapshot.getDouble("balance")!!,
            documentSnapshot.getString("referralCode")!!,
            documentSnapshot.getLong("userId")!!,
            documentSnapshot.getString("referrer"),
            documentSnapshot.getBoolean("freeCaseAvailable") ?: true
        )
    }

    override fun getReferrer(obj: Any): TaggedId {
        val map = obj as Map<*, *>
        return TaggedId(map["referrerId"] as String, map["isAd"] as Boolean)
    }

    override fun getCases(obj: Any): List<Case> {
        val querySnapshot = obj as QuerySnapshot
        // The price is stored as a Long and narrowed to Int. Sorting by price puts the cheapest
        // case first.
        return querySnapshot.documents.map {
            Case(
                it.getString("name")!!,
                it.getString("imageUrl")!!,
                Case.CaseType.Companion.fromValue(it.getLong("type")!!.toInt()),
                it.getLong("price")!!.toInt(),
                null
            )
        }.sortedBy { it.price }
    }

    override fun getRafflingKeys(obj: Any): List<SteamMetaKey> {
        val keys = mutableListOf<SteamMetaKey>()
        // Unlike the login keys, each entry here must carry an isFake Boolean, which is passed
        // through as is.
        for (i in obj as List<Map<String, Any>>) {
            SteamMetaKey.Companion.create(
                i["imageUrl"] as String?,
                i["name"] as String?,
                ItemRarity.Companion.fromValue(i["type"] as Int),
                i["gameName"] as String?,
                i["isFake"] as Boolean
            )?.let { keys.add(it) }
        }
        return keys
    }

    override fun getGeneralInfo(obj: Any): ReferralCodesWrapper {
        // single throws unless exactly one document in the query has the id referralCodesInfo.
        val documentSnapshot = (obj as QuerySnapshot)
            .documents
            .single { q -> q.id == "referralCodesInfo" }
        return ReferralCodesWrapper(
            ReferralCodesWrapper.ReferralCodesInfo(
                documentSnapshot.getLong("coinsBonus")!!.toInt(),
                documentSnapshot.getLong("referrerPercentBonus")!!.toInt()
            )
        )
    }
}
