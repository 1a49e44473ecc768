package net.lorvidor.app.feature.benefit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.lorvidor.app.navigation.Routes
import net.lorvidor.app.ui.components.ConfirmDialog
import net.lorvidor.app.ui.components.Format
import net.lorvidor.app.ui.components.TopBar
import net.lorvidor.app.ui.components.localToast
import net.lorvidor.app.ui.theme.Tokens

private val MallBg = Color(0xFFF2F2F7)
private val MallInk = Color(0xFF14321F)
private val MallSubtle = Color(0xFF8E8E93)
private val SheetText = Color(0xFF4F5E56)
private val SheetLine = Color(0xFFEDF0EE)
private val SheetActiveBg = Color(0xFFE8F5EE)

@Composable
fun BenefitScreen(onNavigate: (String) -> Unit, model: BenefitViewModel = hiltViewModel()) {
    // Collection pauses while the screen is below STARTED.
    val state by model.state.collectAsStateWithLifecycle()
    val toast = localToast.current
    // 页面可见时通知 ViewModel
    LifecycleResumeEffect(Unit) {
        model.onShow()
        // LifecycleResumeEffect requires a pause/dispose block. Nothing here needs undoing, and
        // onShow runs again on every resume, such as when coming back from login.
        onPauseOrDispose { }
    }
    // 一次性事件交给 Toast 展示
    LaunchedEffect(Unit) { model.events.collect(BenefitEventCollector(toast)) }
    // 登录提示弹窗
    state.loginPrompt?.let { copy ->
        ConfirmDialog(
            title = copy,
            message = "浏览商城和查看规则无需登录，登录后可保存楼豆、优惠券和爬楼记录。",
            confirmText = "去登录",
            dismissText = "继续浏览",
            onConfirm = {
                model.dismissLoginPrompt()
                onNavigate(Routes.login())
            },
            onDismiss = { model.dismissLoginPrompt() },
        )
    }
    // 兑换确认弹窗
    state.confirmItem?.let { pending ->
        ConfirmDialog(
            title = "确认兑换",
            message = "${pending.item.name}\n${Format.number(pending.pointsPrice)} 楼豆 · ${pending.validityLabel}\n${pending.useWindowLabel}",
            onConfirm = { model.confirmRedeem() },
            onDismiss = { model.cancelRedeem() },
        )
    }
    // 筛选底部面板
    state.filterSheet?.let { dimension ->
        ModalBottomSheet(
            onDismissRequest = { model.openFilter(null) },
            shape = RoundedCornerShape(topStart = 15.dp, topEnd = 15.dp),
            containerColor = Tokens.Colors.White,
            scrimColor = Color(0x6B000000),
            dragHandle = null,
        ) {
            FilterSheet(dimension = dimension, model = model, state = state)
        }
    }
    // 整屏一个 LazyColumn 单滚动:头部/搜索框/楼豆栏/分类/商品列表纵向排列,背景 #F2F2F7
    Column(modifier = Modifier.fillMaxSize().background(MallBg)) {
        TopBar("综合积分商城", null)
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 18.dp, top = 9.dp, end = 18.dp, bottom = 14.dp),
        ) {
            // The error row sits above the header only while the error text is non-empty.
            if (state.error.isNotEmpty()) item { ErrorItem(model = model, state = state) }
            item { HeaderItem(model = model, state = state) }
            // 搜索框:点击打开 scope 筛选面板
            item { SearchEntry(onClick = { model.openFilter("scope") }) }
            // 楼豆栏
            item {
                BeanBar(
                    balance = Format.number(state.pointsBalance),
                    onClick = {
                        if (!state.signedIn) {
                            // Signed-out users get the login prompt instead of navigating to the
                            // task.
                            model.requireLogin("登录后立即爬楼")
                        } else {
                            onNavigate(
                                Routes.task(
                                    kind = "daily",
                                    taskId = "personal",
                                ),
                            )
                        }
                    },
                )
            }
            // 分类
            item { CategoryItem(model = model, state = state) }
            // 附近标题
            item { NearbyTitle(state.nearbyLocated) }
            // 商品区标题
            item { GridHeaderItem(model = model, state = state) }
            // The placeholder shows only while loading with no items yet, so a reload keeps the
            // existing list on screen.
            if (state.loading && state.items.isEmpty()) {
                // 初载占位
                item { }
            } else if (state.filteredItems.isNotEmpty()) {
                item { }
                // 每 2 个商品一行,以行首商品 id 作 key
                val rows = state.filteredItems.chunked(2)
                // chunked(2) never yields an empty row, so first() is safe here. Five items give
                // rows [a,b], [c,d], [e], keyed a, c and e. Keys stay unique as long as item ids
                // are unique, and keeping them tied to items rather than row positions preserves
                // row identity when the list changes.
                items(rows, key = { row -> row.first().id }) { row ->
                    BenefitRow(row, onNavigate = onNavigate)
                }
            } else {
                item { }
            }
        }
    }
}
