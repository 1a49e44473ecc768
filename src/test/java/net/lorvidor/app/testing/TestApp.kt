package net.lorvidor.app.testing

import android.content.Context
import android.os.Looper
import java.time.Duration
import net.lorvidor.app.core.config.EnvironmentStore
import net.lorvidor.app.core.data.AuthRepository
import net.lorvidor.app.core.data.BenefitRepository
import net.lorvidor.app.core.data.PointsRepository
import net.lorvidor.app.core.data.TaskRepository
import net.lorvidor.app.core.data.UserRepository
import net.lorvidor.app.core.data.WellnessRepository
import net.lorvidor.app.core.entry.EntryCoordinator
import net.lorvidor.app.core.entry.PendingEntryStore
import net.lorvidor.app.core.model.Session
import net.lorvidor.app.core.network.ApiClient
import net.lorvidor.app.core.network.AuthInterceptor
import net.lorvidor.app.core.network.HeadersInterceptor
import net.lorvidor.app.core.network.TimeoutInterceptor
import net.lorvidor.app.core.network.UrlResolver
import net.lorvidor.app.core.portal.PortalResolver
import net.lorvidor.app.core.session.SessionRefresher
import net.lorvidor.app.core.session.SessionStore
import net.lorvidor.app.core.storage.DeviceIdProvider
import net.lorvidor.app.core.storage.EncryptedSecureStore
import net.lorvidor.app.core.storage.SharedPrefsKeyValueStore
import net.lorvidor.app.navigation.NavigationEvents
import net.lorvidor.stub.StubServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's singletons wired as Hilt wires them (di/StorageModule, di/AppModule), on Robolectric's application
 * context, talking to the backend stand-in (stubs/server) at the app's own base URL.
 */
class TestApp(context: Context = RuntimeEnvironment.getApplication()) {
    val stub: StubServer = StubServer.start()
    val store = SharedPrefsKeyValueStore(context)
    val environment = EnvironmentStore(store)
    val deviceId = DeviceIdProvider(store)
    val session = SessionStore(EncryptedSecureStore(context), store)
    val urls = UrlResolver(environment)
    val refresher = SessionRefresher(session, environment, deviceId, urls)
    val api = ApiClient(environment, HeadersInterceptor(session, deviceId), TimeoutInterceptor(), AuthInterceptor(session, refresher))
    val auth = AuthRepository(api, session, refresher, store, urls)
    val points = PointsRepository(api)
    val benefits = BenefitRepository(api)
    val tasks = TaskRepository(api, session)
    val users = UserRepository(api)
    val wellness = WellnessRepository(api)
    val pendingEntries = PendingEntryStore(store)
    val portals = PortalResolver(store)
    val entries = EntryCoordinator(pendingEntries, session, portals, store, NavigationEvents())

    /** Signs [phone] in by SMS, reading the code from the stub as its owner reads the SMS. */
    suspend fun signIn(phone: String): Session {
        auth.sendSms(phone)
        return auth.loginWithSms(phone, stub.lastSmsCode(phone)!!, auth.consentPolicy().consentVersion)
    }
}

/**
 * Runs the main looper, its clock following real time, until [done] holds: replies arrive on OkHttp's threads
 * and resume on the main one.
 */
fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    }
}
