/*
 * Drives the benefit features (shop list, item detail, coupon wallet, verification code) against a
 * TestApp whose repositories talk to StubServer. Some tests build the view models by hand, call
 * their actions and read `state.value`, with `events` collecting each model's one-shot events into
 * a list. Others start MainActivity through Ui and tap texts. `waitFor` turns the main looper
 * between steps, because replies come back on OkHttp threads and resume on the main one. Accounts
 * get points through `signInWithPoints`, and `markUsed` changes an order's status inside the stub
 * by reflection.
 */
package net.lorvidor.app.feature.benefit

import android.Manifest
import android.content.ClipboardManager
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import android.location.Location
import android.location.LocationManager
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coil3.SingletonImageLoader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.lorvidor.app.core.model.AccountCancelRequest
import net.lorvidor.app.platform.location.LocationProvider
import net.lorvidor.app.testing.Screen
import net.lorvidor.app.testing.TestApp
import net.lorvidor.app.testing.Ui
import net.lorvidor.app.ui.components.LocalToast
import net.lorvidor.app.ui.components.ToastController
import net.lorvidor.app.testing.waitFor
import net.lorvidor.stub.device.ShadowFusedLocation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFusedLocation::class])
class BenefitJobsTest {
    /**
     * Lazy, so each test's instance is built after Robolectric has set up the application for that
     * test.
     */
    private val context by lazy { RuntimeEnvironment.getApplication() }
    private val app by lazy { TestApp(context) }

    /**
     * Builds a fresh BenefitViewModel from TestApp's repositories, so every call gives a model
     * with its own state.
     */
    private fun shop() = BenefitViewModel(app.benefits, app.points, app.session, app.store, LocationProvider(context, app.store), app.urls)

    /**
     * The list grows as the model's scope collects. Call this before the action that emits,
     * because events sent earlier are not in the list.
     */
    private fun <T> events(model: ViewModel, flow: Flow<T>) = mutableListOf<T>().also { list ->
        model.viewModelScope.launch { flow.collect { list += it } }
    }

    /** Signs [phone] in with 200 楼豆: a friend binds its invite code. */
    private fun signInWithPoints(phone: String, friend: String) = runBlocking {
        // Signs `phone` in first so the invitation read next is the one for that account.
        app.signIn(phone)
        val code = app.users.invitation().inviteCode!!
        app.signIn(friend)
        // Binds the code while signed in as `friend`.
        app.users.bindInvitation(code)
        // Signs back in as `phone`, so the session the test goes on with belongs to `phone`.
        app.signIn(phone)
    }

    /**
     * One host is shared by every `show` call, so `host.currentSnackbarData` shows the latest
     * toast from any content shown.
     */
    private val host = SnackbarHostState()

    /** Shows [content] in an activity, toasts going to [host]; returns its Compose root. */
    private fun show(content: @Composable () -> Unit): ViewRootForTest {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { CompositionLocalProvider(LocalToast provides ToastController(host)) { content() } }
        // Goes from the content frame to its first child, then to that child's first child, which
        // the cast requires to be the Compose view that implements ViewRootForTest.
        return (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0) as ViewRootForTest
    }

    /** Taps the clickable element that reads [text]. */
    private fun ViewRootForTest.tap(text: String) {
        // Merged semantics, so a clickable node also carries the Text of its children and can
        // match `text`.
        fun target() = semanticsOwner.getAllSemanticsNodes(true).firstOrNull { node ->
            node.config.getOrNull(SemanticsActions.OnClick) != null &&
                node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
        }
        // Composition and layout run on main-looper turns, so the node may not exist until
        // `waitFor` turns the looper.
        waitFor { target() != null }
        target()!!.config[SemanticsActions.OnClick].action!!()
    }

    /** The stand-in has no store-side scan, so the order is marked used as a verifier's scan would. */
    private fun markUsed(orderId: Long) {
        // `getDeclaredField` looks only at the receiver's own class, so each field name must be
        // declared on that class and not on a superclass.
        fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }
        val backend = app.stub.field("backend").get(app.stub)!!
        // `first` throws NoSuchElementException if no order in the stub has `orderId`.
        @Suppress("UNCHECKED_CAST")
        val order = (backend.field("orders").get(backend) as List<Any>).first { it.field("id").get(it) == orderId }
        order.field("status").set(order, "used")
    }

    /**
     * No location permission is granted at first, so the shop must report "denied" and filter by
     * the default city. After permission and a GPS fix it ranks items by distance.
     */
    @Test
    fun shopListFiltersAndLocatesNearby() {
        runBlocking { app.signIn("13800100001") }
        val shop = shop()
        fun ids() = shop.state.value.filteredItems.map { it.id }
        shop.onShow()
        // Waits for both conditions: loading ending alone does not mean the location lookup has
        // already failed.
        waitFor { !shop.state.value.loading && shop.state.value.locationState == "denied" }
        assertEquals("暂时无法获取当前位置", shop.state.value.locationLabel)
        assertEquals("请检查定位权限和手机定位开关，或手动选择城市。", shop.state.value.locationHint)
        // 长沙 (the default city) has only the item valid everywhere.
        assertEquals(listOf(104L), ids())
        shop.applyCity("上海")
        assertEquals(listOf(101L, 102L, 104L), ids())
        shop.selectCategory("drink")
        assertEquals(listOf(101L), ids())
        shop.selectCategory("all")
        shop.selectScope("徐汇中心")
        assertEquals(listOf(102L, 104L), ids())
        shop.selectScope("全部楼宇")

        // The permission must be granted before `refreshLocation`; otherwise the refresh would
        // fail again as it did at 138.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shop.refreshLocation()
        // The fix comes from the platform GPS provider, which ShadowFusedLocation serves to the
        // app's fused client.
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 31.2375; longitude = 121.4990; accuracy = 12f; time = System.currentTimeMillis()
            },
        )
        waitFor { shop.state.value.nearbyLocated }
        assertEquals(listOf(101L, 102L, 103L), shop.state.value.nearbyItems.map { it.id })
        assertEquals("世纪大厦", shop.state.value.locationLabel)
        assertEquals(listOf(101L, 102L), ids())
        shop.selectDistance(3000)
        assertEquals(listOf(101L), ids())
        // Zero clears the distance limit: after the 3000 filter, the list goes back to both 101
        // and 102.
        shop.selectDistance(0)
        shop.selectSort("pointsAsc")
        // Ascending points puts 102 ahead of 101, so 102 costs fewer points.
        assertEquals(listOf(102L, 101L), ids())
    }

    @Test
    fun redeemFromTheListAsksGuestsToLogInAndRefusesLimitAndBalance() {
        val shop = shop()
        val toasts = events(shop, shop.events)
        shop.refresh()
        waitFor { shop.state.value.items.isNotEmpty() }
        // A guest asking to redeem gets a login prompt rather than a confirmation.
        shop.requestRedeem(101)
        assertEquals("登录后兑换优惠券", shop.state.value.loginPrompt)
        shop.dismissLoginPrompt()

        runBlocking { app.signIn("13800100002") }
        shop.refresh()
        waitFor { shop.state.value.loggedIn && !shop.state.value.loading }
        shop.requestRedeem(101)
        assertEquals(BenefitEvent.Toast("楼豆不足，当前 0 豆"), toasts.last())

        signInWithPoints("13800100002", "13800100003")
        shop.refresh()
        // 200 comes from the invitation bonus in `signInWithPoints`.
        waitFor { shop.state.value.pointsBalance == 200.0 && !shop.state.value.loading }
        repeat(2) { round ->
            shop.requestRedeem(101)
            assertNotNull(shop.state.value.confirmItem)
            shop.confirmRedeem()
            // Item 101 costs 60: round 0 gives 200 − 60 = 140, and round 1 gives 140 − 60 = 80.
            waitFor { shop.state.value.pointsBalance == 140.0 - 60 * round && !shop.state.value.loading }
            assertEquals(BenefitEvent.Toast("兑换成功"), toasts.last())
        }
        // A third request after two redemptions is refused with the per-person limit toast, and no
        // confirmation opens.
        shop.requestRedeem(101)
        assertNull(shop.state.value.confirmItem)
        assertEquals(BenefitEvent.Toast("已达到每人兑换上限"), toasts.last())
    }

    @Test
    fun detailShowsTogglesFavouriteRedeemsAndRefusesCash() {
        signInWithPoints("13800100004", "13800100005")
        // The route argument is given as a String here; the helper returns only after the first
        // load has finished.
        fun detail(id: Long) = BenefitDetailViewModel(SavedStateHandle(mapOf("itemId" to "$id")), app.benefits, app.points, app.session, app.urls)
            .also { model -> waitFor { !model.state.value.loading } }
        val coffee = detail(101)
        val toasts = events(coffee, coffee.events)
        assertEquals("美式咖啡一杯", coffee.state.value.card!!.item.name)
        assertEquals("晨光咖啡", coffee.state.value.storeName)
        assertTrue(coffee.state.value.store!!.hasCoordinates)

        coffee.toggleFavorite()
        // Toggling is asynchronous, so the test waits for the toast before reading it.
        waitFor { toasts.isNotEmpty() }
        assertEquals(BenefitDetailEvent.Toast("已收藏"), toasts.last())
        assertTrue(runBlocking { app.benefits.favoriteState(101) })

        coffee.requestRedeem()
        assertTrue(coffee.state.value.confirm)
        coffee.confirmRedeem()
        // A successful redemption emits a toast and then Back, so the toast is the second-to-last
        // event.
        waitFor { toasts.lastOrNull() == BenefitDetailEvent.Back }
        assertEquals(BenefitDetailEvent.Toast("兑换成功"), toasts[toasts.size - 2])

        val gym = detail(103)
        val gymToasts = events(gym, gym.events)
        gym.requestRedeem()
        gym.confirmRedeem()
        waitFor { gymToasts.isNotEmpty() }
        // Item 103 is refused even after confirmation.
        assertEquals(BenefitDetailEvent.Toast("楼豆＋现金券暂需在微信小程序内兑换"), gymToasts.last())
        // No store coordinates: navigation is not offered.
        val postcard = detail(104).state.value.store!!
        assertFalse(postcard.hasCoordinates)
        assertEquals("商家地址待补充", postcard.address)

        // The account is gone on the server (cancelled elsewhere): the favourite flips back.
        runBlocking { app.api.call { cancelAccount(AccountCancelRequest()) } }
        val before = toasts.size
        coffee.toggleFavorite()
        waitFor { toasts.size > before }
        // The earlier toggle left the favourite set. This toggle fails for the cancelled account,
        // so the state goes back to true.
        assertTrue(coffee.state.value.favorite)
    }

    @Test
    fun walletCountsTabsOpensCodesAndDeletesUsedOrders() {
        signInWithPoints("13800100006", "13800100007")
        runBlocking {
            // Redeems through the repository directly, which gives one usable order (101) and one
            // (102) that `markUsed` turns into used.
            app.benefits.redeem(101)
            app.benefits.redeem(102)
            app.benefits.setFavorite(104, true)
        }
        val used = runBlocking { app.benefits.myOrders() }.first { it.benefitId == 102L }.id
        markUsed(used)
        Ui.start().also { Ui.layOutEveryFrame() }
        Ui.tap("我的")
        Ui.tap("我的券包")
        Ui.tap("已使用")
        Ui.tap("轻食沙拉套餐 8 折") // a used coupon has no code to show: the wallet stays
        // Expects the 2-second wait to time out: a used coupon never shows "核销码".
        assertFalse(runCatching { waitFor(2_000) { "核销码" in Screen.texts() } }.isSuccess)
        Ui.tap("待使用 1")
        Ui.tap("美式咖啡一杯")
        Ui.see("核销码")

        val wallet = WalletViewModel(app.benefits, app.session, app.urls)
        val toasts = events(wallet, wallet.events)
        wallet.load()
        waitFor { !wallet.state.value.loading }
        // One usable order, one used order and one favourite, matching the setup at 246–251.
        assertEquals(mapOf("usable" to 1, "used" to 1, "favorite" to 1), wallet.state.value.counts)
        wallet.switchTab("favorite")
        assertEquals("favorite", wallet.state.value.activeTab)
        assertEquals(listOf(104L), wallet.state.value.favorites.map { it.id })
        val usable = wallet.state.value.orders.single { it.statusGroup == "usable" }
        assertTrue(usable.isUsable)

        wallet.requestDelete(usable.order.id)
        // Asking to delete a usable order opens no confirmation; only the used order goes on to
        // deletion.
        assertNull(wallet.state.value.confirmDelete)
        wallet.requestDelete(used)
        wallet.confirmDelete()
        waitFor { toasts.isNotEmpty() && !wallet.state.value.loading }
        assertEquals(WalletEvent.Toast("已删除"), toasts.last())
        // Only the usable order is left after the used one is deleted.
        assertEquals(listOf(usable.order.id), wallet.state.value.orders.map { it.order.id })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // images are decoded as on a device
    fun shopCardsShowTheBackendsImagesThroughTheAppsImageLoader() {
        runBlocking { app.signIn("13800100010") }
        val activity = Ui.start().also { Ui.layOutEveryFrame() }
        Ui.tap("商城")
        Ui.see("城市楼梯明信片")
        val card = app.urls.resolveAsset("/media/benefits/postcard.png")
        // The card has loaded once the image loader's memory cache holds a key equal to the
        // resolved asset URL.
        waitFor { SingletonImageLoader.get(activity).memoryCache!!.keys.any { it.key == card } }
    }

    @Test
    fun verifyCodeShowsTheTokenAndRefusesMissingOrUnusableOrders() {
        signInWithPoints("13800100008", "13800100009")
        val orders = runBlocking {
            app.benefits.redeem(101)
            app.benefits.redeem(102)
            app.benefits.myOrders()
        }
        fun verify(id: Long) = VerifyCodeViewModel(SavedStateHandle(mapOf("orderId" to "$id")), app.benefits, app.urls)
        val order = orders.first { it.benefitId == 101L }
        val code = verify(order.id)
        waitFor { code.state.value.qrBitmap != null }
        assertEquals(order.voucherCode, code.state.value.voucherCode)
        // Compares the last four characters of the voucher code, as a list of Chars.
        assertEquals(order.voucherCode!!.takeLast(4).toList(), code.state.value.displayDigits)
        // The countdown must start between 100 and 120.
        assertTrue(code.state.value.countdown in 100..120)
        val first = code.state.value.qrBitmap
        code.refreshCode()
        // An identity check: `refreshCode` must produce a new bitmap object.
        waitFor { code.state.value.qrBitmap !== first }
        show { VerifyCodeScreen({}, code) }.tap("复制")
        waitFor { host.currentSnackbarData?.visuals?.message == "券码已复制" }
        val clip = context.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        assertEquals(order.voucherCode, clip.getItemAt(0).text)
        // Stops this model's countdown before the test moves on to the next model.
        code.stopTimer()
        // The route's argument may also come as a Long.
        val byLong = VerifyCodeViewModel(SavedStateHandle(mapOf("orderId" to order.id)), app.benefits, app.urls)
        waitFor { byLong.state.value.qrBitmap != null }
        byLong.stopTimer()

        // Read without waiting: an id of 0 sets the error while the model is being built, before
        // any request is made.
        assertEquals("核销订单不存在", verify(0).state.value.error)
        // A positive id with no matching order is looked up first, so the test waits for loading
        // to end.
        val missing = verify(99999)
        waitFor { !missing.state.value.loading }
        assertEquals("没有找到这张优惠券", missing.state.value.error)
        markUsed(orders.first { it.benefitId == 102L }.id)
        val usedCode = verify(orders.first { it.benefitId == 102L }.id)
        waitFor { !usedCode.state.value.loading }
        // An existing order whose status is "used" is refused with its own message.
        assertEquals("这张优惠券当前不可核销", usedCode.state.value.error)
    }
}
