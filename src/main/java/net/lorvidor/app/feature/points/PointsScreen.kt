/*
 * Renders the points page from PointsViewModel's state, which is collected only while the
 * lifecycle is active, and asks the view model to refresh on every resume, including the first.
 * The screen only reads state: it shows a balance block, then the ledger or a loading or empty
 * placeholder, then a mall button and any error text. Navigation goes out through the onBack and
 * onMall callbacks.
 */
package net.lorvidor.app.feature.points

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.lorvidor.app.ui.components.Divider
import net.lorvidor.app.ui.components.EmptyBlock
import net.lorvidor.app.ui.components.Format
import net.lorvidor.app.ui.components.PageColumn
import net.lorvidor.app.ui.components.PrimaryButton
import net.lorvidor.app.ui.components.TopBar
import net.lorvidor.app.ui.theme.Tokens

// 我的楼豆页：可用 = availableBalance、待确认 = pendingBalance、到期摘要 = expiryLabel。每次回到前台时刷新。
@Composable
fun PointsScreen(
    onBack: () -> Unit,
    onMall: () -> Unit,
    viewModel: PointsViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The Unit key keeps recomposition from restarting the effect, so refresh runs once per
    // ON_RESUME. The empty onPauseOrDispose block is required by the API, and nothing is undone on
    // pause.
    LifecycleResumeEffect(Unit) { viewModel.refresh(); onPauseOrDispose { } }

    Column(modifier = Modifier.fillMaxSize().background(Tokens.Colors.page)) {
        TopBar(title = "我的楼豆", onBack = onBack)
        PageColumn {
            // 余额主块（大数字 + 文案 + 摘要 + 待确认黄）
            Column(modifier = Modifier.fillMaxWidth().padding(top = 19.dp, bottom = 15.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(text = "当前楼豆", color = Tokens.Colors.gray, fontSize = 14.sp)
                // A null account, for example before the first load, passes 0.0, so a zero is
                // shown rather than a blank.
                Text(
                    text = Format.number(state.account?.availableBalance ?: 0.0),
                    modifier = Modifier.padding(top = 5.dp),
                    color = Tokens.Colors.green, fontSize = 46.sp, fontWeight = FontWeight(800), lineHeight = 46.sp,
                )
                // Empty entries are filtered out so no stray separator appears: an empty
                // expiryLabel yields just the second phrase, and a label "X" yields "X · 可兑换商家好礼".
                val summary = listOf(state.expiryLabel, "可兑换商家好礼")
                    .filter { it.isNotEmpty() }.joinToString(" · ")
                Text(text = summary, modifier = Modifier.padding(top = 6.dp), color = Tokens.Colors.gray, fontSize = 12.5.sp, textAlign = TextAlign.Center)
                val pendingBalance = state.account?.pendingBalance ?: 0.0
                // The exact comparison hides the line only for 0.0, which includes a null account;
                // negative amounts are still shown.
                if (pendingBalance != 0.0) {
                    Text(text = "待确认 " + Format.number(pendingBalance), modifier = Modifier.padding(top = 5.dp), color = Tokens.Colors.gold, fontSize = 13.sp)
                }
            }
            // 近期记录（白卡）
            if (state.ledger.isNotEmpty()) {
                Column(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(15.dp)).background(Tokens.Colors.surface).padding(horizontal = 15.dp, vertical = 2.dp)) {
                    state.ledger.forEachIndexed { i, row ->
                        Row(modifier = Modifier.fillMaxWidth().heightIn(min = 46.dp), verticalAlignment = Alignment.CenterVertically) {
                            Text(text = row.title, modifier = Modifier.weight(1f), color = Tokens.Colors.ink, fontSize = 14.sp, fontWeight = FontWeight(600))
                            Text(text = row.amountText, color = Tokens.Colors.green, fontSize = 16.5.sp, fontWeight = FontWeight(750))
                        }
                        // Dividers go only between rows, so three rows get two dividers.
                        if (i != state.ledger.lastIndex) Divider()
                    }
                }
            } else if (state.loading) {
                // This placeholder shows only when the ledger is empty, so rows already loaded
                // stay visible while a refresh is in progress.
                EmptyBlock("正在加载楼豆记录...")
            } else {
                EmptyBlock("还没有楼豆记录")
            }
            // 去商城兑换
            PrimaryButton(text = "去商城兑换", onClick = onMall, modifier = Modifier.padding(top = 14.dp), fontWeight = FontWeight.Bold)
            // The error appears below the button and adds to the ledger or placeholder without
            // replacing it.
            if (state.error.isNotEmpty()) {
                Text(text = state.error, modifier = Modifier.fillMaxWidth().padding(top = 10.dp), color = Tokens.Colors.red, fontSize = 13.sp, textAlign = TextAlign.Center)
            }
        }
    }
}
