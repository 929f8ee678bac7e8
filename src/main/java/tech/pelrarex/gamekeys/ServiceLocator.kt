/*
 * Holds the process-wide event bus and creates the auth provider and the store once each, on first
 * access.
 */
package tech.pelrarex.gamekeys

import org.greenrobot.eventbus.EventBus
import tech.pelrarex.gamekeys.auth.AuthProvider
import tech.pelrarex.gamekeys.auth.FirebaseAuthProvider
import tech.pelrarex.gamekeys.mapper.StoreApi
import tech.pelrarex.gamekeys.mapper.StoreImpl

/**
 * Hands out the app's shared services. The providers are made on first use, so the event bus
 * exists before either of them asks for it.
 */
object ServiceLocator {
    val eventBus: EventBus = EventBus.getDefault()
    /**
     * Kotlin's lazy is synchronized by default, so two threads asking at once still get one shared
     * instance.
     */
    val authProvider: AuthProvider by lazy { FirebaseAuthProvider() }
    val storeApi: StoreApi by lazy { StoreImpl() }
}
