/*
 * Runs a local demo behind a four-digit code gate, where simulated climbs and redemptions change
 * progress kept in a private SharedPreferences file. Progress is one remembered state object, read
 * from storage once. Every change goes through save, which updates that state and writes all three
 * counts back. The entry flag, typed code and message are not stored, so they start over whenever
 * the screen enters composition again. The stored counts survive. The NFC card listens to the view
 * model's router only while it is shown.
 */
package net.lorvidor.app.feature.auth

import android.content.Context
import android.content.SharedPreferences
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import net.lorvidor.app.core.demo.DemoProgress
import net.lorvidor.app.core.entry.EntryTokenParser

@Composable
fun DemoExperienceScreen(onClose: () -> Unit) {
    val context = LocalContext.current
    // A missing key reads as 0, so a first launch starts with zero levels, points and coupons.
    val preferences = remember { context.getSharedPreferences("lorvidor_local_demo_v1", Context.MODE_PRIVATE) }
    // Storage is read only when this is first remembered. Later changes reach the file through
    // save.
    val progress = remember {
        mutableStateOf(DemoProgress(
            totalLevels = preferences.getInt("levels", 0),
            points = preferences.getInt("points", 0),
            coupons = preferences.getInt("coupons", 0)
        ))
    }
    var entered by remember { mutableStateOf(false) }
    var code by remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }
    var confirmReset by remember { mutableStateOf(false) }
    // The system back gesture leaves through the same callback as the top button.
    BackHandler(onBack = onClose)
    // This is the single write path for progress, including reset. It sets the state first so the
    // UI recomposes at once. It then stores all three counts with apply, which writes
    // asynchronously.
    fun save(next: DemoProgress) {
        progress.value = next
        preferences.edit()
            .putInt("levels", next.totalLevels)
            .putInt("points", next.points)
            .putInt("coupons", next.coupons)
            .apply()
    }
    Surface(Modifier.fillMaxSize()) {
        Column(
            Modifier.fillMaxSize().systemBarsPadding().imePadding().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            TextButton(onClick = onClose) { Text("← 正式入口") }
            Text("一起爬测试体验", style = MaterialTheme.typography.headlineMedium)
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("测试数据，不是归集实况", fontWeight = FontWeight.SemiBold)
                    Text("本页所有楼层、楼豆和卡券均为体验演示数据，不代表商场构造、活动运营结果、真实会员资产，也不形成兑换承诺。")
                    Text("演示不会采集或友送实际运动数据，不会打开运动记录，不会发放卡券码，也不会写入真实后台。")
                }
            }
            if (!entered) {
                // Input keeps digits only and at most four of them, so typing "9x8765" leaves
                // "9876". Whether that code is accepted is decided by DemoProgress.accepts when
                // the button is pressed.
                OutlinedTextField(
                    value = code,
                    onValueChange = { code = it.filter { ch -> ch.isDigit() }.take(4) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("验证码") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true
                )
                Button(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        if (DemoProgress.accepts(code)) {
                            // Clearing the message removes an earlier wrong-code error before the
                            // demo content appears.
                            entered = true
                            message = ""
                        } else {
                            message = "验证码不正确，请输入 1234"
                        }
                    }
                ) { Text("进入演示") }
            } else {
                // The NFC card, and with it the router listener, exists only while the demo is
                // entered.
                DemoNfcCard()
                Text("累计模拟爬楼：${progress.value.totalLevels} 层", style = MaterialTheme.typography.titleLarge)
                Text("测试楼豆：${progress.value.points}    测试券：${progress.value.coupons} 张")
                HorizontalDivider()
                Text("爬楼体验", style = MaterialTheme.typography.titleMedium)
                Text("点一次模拟完成 10 层，获得 10 个测试楼豆。实际运动数据不在这里采集。")
                // Each tap derives the next progress from the current value, so taps build on the
                // last saved counts.
                Button(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        save(progress.value.completeClimb())
                        message = "已记录模拟爬楼，+10 测试楼豆"
                    }
                ) { Text("模拟完成10层") }
                Text("兑换体验", style = MaterialTheme.typography.titleMedium)
                // A null from redeem means nothing could be redeemed. Nothing is then saved, and
                // the counts stay as they are.
                OutlinedButton(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        val next = progress.value.redeem()
                        if (next == null) {
                            message = "测试楼豆不足，再模拟完成一次爬楼吧"
                        } else {
                            save(next)
                            message = "兑换成功，可在下方查看测试券"
                        }
                    }
                ) { Text("测试20楼豆兑换1张测试体验券") }
                // The coupon line appears only once at least one coupon exists.
                if (progress.value.coupons > 0) {
                    Text("测试体验券 × ${progress.value.coupons} · 不可核销")
                }
                // This returns to the code gate without touching stored progress.
                TextButton(onClick = {
                    entered = false
                    code = ""
                    message = ""
                }) { Text("更换验证码") }
                // Reset takes two steps, and this button only raises the dialog below.
                TextButton(onClick = { confirmReset = true }) { Text("重置演示记录") }
            }
            // One status line serves every action, and whichever action set the message last is
            // what shows.
            if (message.isNotEmpty()) Text(message, color = MaterialTheme.colorScheme.primary)
        }
    }
    // The dialog is drawn outside the scrolling column. Confirming it saves a default
    // DemoProgress, which overwrites all three stored counts.
    if (confirmReset) {
        AlertDialog(
            onDismissRequest = { confirmReset = false },
            title = { Text("重置演示记录？") },
            confirmButton = {
                TextButton(onClick = {
                    save(DemoProgress())
                    confirmReset = false
                    message = "测试记录已重置"
                }) { Text("重置") }
            },
            dismissButton = { TextButton(onClick = { confirmReset = false }) { Text("取消") } }
        )
    }
}

/**
 * The view model comes from Hilt, so its reader and router outlive recompositions of this card.
 */
@Composable
private fun DemoNfcCard(
    model: DemoNfcViewModel = hiltViewModel()
) {
    var message by remember { mutableStateOf("") }
    val status by model.reader.status.collectAsState()
    // This fresh identity object is the registration key, so unregister removes exactly this
    // card's listener.
    val owner = remember { Any() }
    // The effect is keyed on model. It registers when the card enters composition or the model
    // changes, and onDispose unregisters before any re-registration or removal.
    DisposableEffect(model) {
        model.router.register(owner) { parsed ->
            val token = EntryTokenParser.resolve(parsed)
            // A blank resolved token is reported as a tag without location data. Any other token
            // is only displayed, not checked or saved here.
            message = if (token.isBlank()) {
                "标签没有点位信息"
            } else {
                "已读取点位编号：$token\n楼层信息待后台核验"
            }
        }
        onDispose { model.router.unregister(owner) }
    }
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("NFC 感应楼层", style = MaterialTheme.typography.titleMedium)
            // This text follows the reader's status through collectAsState.
            Text(status.message)
            Text("将手机背面靠近一起爬楼层标签。此处仅检查真实标签读取，不提交爬楼或发放楼豆；楼栋和楼层需登录后由后台核验。")
            if (message.isNotEmpty()) Text(message)
        }
    }
}
