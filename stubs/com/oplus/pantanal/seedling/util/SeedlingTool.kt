// Stands in for the seedling SDK's tool: sends seedling intents and card data to the system's seedling service, keeps the app's live cards.
package com.oplus.pantanal.seedling.util

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.bean.SeedlingIntent
import com.oplus.pantanal.seedling.update.SeedlingCardOptions
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object SeedlingTool {
    /** The system's seedling service. */
    @JvmField
    val SERVICE_URI: Uri = Uri.parse("content://com.oplus.pantanal.ums.seedling")

    /** The app's live cards by service id, filled as the system creates and destroys them. */
    @JvmStatic
    val seedlingCardMap: MutableMap<String, MutableList<SeedlingCard>> = ConcurrentHashMap()

    private var context: Context? = null

    @JvmStatic
    fun isSupportFluidCloud(context: Context): Boolean =
        runCatching {
            context.contentResolver.call(SERVICE_URI, "isSupportFluidCloud", null, null)
                ?.getBoolean("support") ?: false
        }.getOrDefault(false)

    @JvmStatic
    fun sendSeedling(context: Context, intent: SeedlingIntent) {
        this.context = context.applicationContext
        val extras = Bundle()
        extras.putString("flag", intent.flag.name)
        intent.data?.let { extras.putString("data", it.toString()) }
        intent.options?.let { extras.putBundle("options", it.toBundle()) }
        runCatching { context.contentResolver.call(SERVICE_URI, "sendSeedling", intent.action, extras) }
    }

    @JvmStatic
    @JvmOverloads
    fun updateAllCardData(card: SeedlingCard, data: JSONObject, options: SeedlingCardOptions? = null) {
        updateData(card, data, options)
    }

    @JvmStatic
    fun updateData(card: SeedlingCard, data: JSONObject, options: SeedlingCardOptions?) {
        val context = context ?: return
        val extras = Bundle()
        extras.putInt("cardId", card.cardId)
        extras.putString("data", data.toString())
        options?.let { extras.putBundle("options", it.toBundle()) }
        runCatching { context.contentResolver.call(SERVICE_URI, "updateCardData", card.serviceId, extras) }
    }

    /** Called by the card provider when the system creates a card. */
    @JvmStatic
    fun addCard(context: Context, card: SeedlingCard) {
        this.context = context.applicationContext
        seedlingCardMap.getOrPut(card.serviceId) { CopyOnWriteArrayList() }.add(card)
    }

    /** Called by the card provider when the system ends a card; returns the app's card of that id. */
    @JvmStatic
    fun removeCard(serviceId: String, cardId: Int): SeedlingCard? {
        val card = findCard(serviceId, cardId) ?: return null
        seedlingCardMap[serviceId]?.remove(card)
        return card
    }

    @JvmStatic
    fun findCard(serviceId: String, cardId: Int): SeedlingCard? =
        seedlingCardMap[serviceId]?.firstOrNull { it.cardId == cardId }
}
