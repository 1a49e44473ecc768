package net.lorvidor.app.feature.benefit

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.theme.Tokens

private val MallInk = Color(0xFF14321F)          // 强文字
private val MallSubtle = Color(0xFF8E8E93)       // 弱文字
private val SheetText = Color(0xFF4F5E56)        // 正文
private val SheetLine = Color(0xFFEDF0EE)        // 边线
private val SheetActiveBg = Color(0xFFE8F5EE)    // 选中背景
@Composable
private fun LocationSheet(state: BenefitState, model: BenefitViewModel) {
    SheetHead("选择位置") { model.openFilter(null) }
    // 定位状态卡
    Row(
        Modifier
            .padding(top = 6.dp)
            .fillMaxWidth()
            .heightIn(min = 46.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(SheetActiveBg)
            .padding(horizontal = 9.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("⌖", fontSize = 18.sp, color = Tokens.Colors.Green)
        Column(Modifier.weight(1f)) {
            // Only "locating" and "located" get their own titles. Any other locationState value,
            // including an empty one, reads as "当前定位".
            Text(
                when (state.locationState) {
                    "locating" -> "正在定位"
                    "located" -> "实时定位"
                    else -> "当前定位"
                },
                fontSize = 12.5.sp, fontWeight = FontWeight(800), color = Tokens.Colors.Green, maxLines = 1,
            )
            Text(
                state.locationLabel,
                color = Color(0xFF82A592), fontSize = 11.sp, maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = 2.5.dp),
            )
            // The hint line is left out when empty, so the card shrinks toward its 46dp minimum
            // instead of keeping a blank row.
            if (state.locationHint.isNotEmpty()) {
                Text(
                    state.locationHint,
                    color = Color(0xFF82A592), fontSize = 11.sp, maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = 2.5.dp),
                )
            }
        }
        Text(
            "重新定位",
            color = Tokens.Colors.Green, fontSize = 11.5.sp,
            modifier = Modifier.pressClickable(onClick = model::refreshLocation),
        )
    }
    // 城市筛选入口
    Row(
        Modifier
            .padding(top = 7.dp)
            .fillMaxWidth()
            .heightIn(min = 34.dp)
            .clip(RoundedCornerShape(8.dp))
            .border(1.dp, SheetLine, RoundedCornerShape(8.dp))
            .pressClickable { model.openFilter("city") }
            .padding(horizontal = 9.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weighted label takes the spare width, which pushes the city and switch text to the
        // right edge.
        Text("城市筛选", color = SheetText, fontSize = 12.5.sp, modifier = Modifier.weight(1f))
        Text("${state.activeCity} · 切换城市 ›", color = Tokens.Colors.Green, fontSize = 12.5.sp)
    }
    // 精准搜索 + 实时筛选
    Text("精准搜索楼宇", color = Color(0xFF263238), fontSize = 13.sp, fontWeight = FontWeight(800), modifier = Modifier.padding(top = 11.dp))
    Row(
        Modifier
            .padding(top = 6.dp)
            .fillMaxWidth()
            .height(35.dp)
            .clip(RoundedCornerShape(9.dp))
            .background(Tokens.Colors.White)
            .border(1.dp, Color(0xFFDFE7E2), RoundedCornerShape(9.dp))
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("⌕", fontSize = 15.5.sp, color = Color(0xFF718078), modifier = Modifier.padding(end = 5.dp))
        Box(Modifier.weight(1f)) {
            // The placeholder sits under the text field in the same Box and is drawn only while
            // the keyword is empty, so typed text never overlaps it.
            if (state.scopeKeyword.isEmpty()) {
                Text("全部楼宇 / 搜索楼宇", fontSize = 13.sp, color = Tokens.Colors.GrayLight)
            }
            BasicTextField(
                value = state.scopeKeyword,
                onValueChange = model::onScopeKeyword,
                singleLine = true,
                textStyle = TextStyle(fontSize = 13.sp, color = MallInk),
                cursorBrush = SolidColor(Tokens.Colors.Green),
                modifier = Modifier.fillMaxWidth(),
            )
        }
        // The clear button shows only when the keyword has text. Tapping it passes "" through the
        // same onScopeKeyword path as typing.
        if (state.scopeKeyword.isNotEmpty()) {
            Box(
                Modifier
                    .size(22.dp)
                    .pressClickable { model.onScopeKeyword("") },
                contentAlignment = Alignment.Center,
            ) {
                Text("×", fontSize = 17.sp, color = Color(0xFF8A958F))
            }
        }
    }
    // Both the keyword and each option are lowercased and stripped of all whitespace before
    // matching, so " A 座" becomes "a座" and matches an option "A座北区". A keyword of only spaces
    // normalizes to empty and shows the full list.
    val normalizedKeyword = state.scopeKeyword.lowercase().replace(Regex("\\s+"), "")
    val visibleScopeOptions = if (normalizedKeyword.isEmpty()) {
        state.scopeOptions
    } else {
        // While searching, "全部楼宇" is dropped from the results. It appears only when the normalized
        // keyword is empty.
        state.scopeOptions.filter { item ->
            item != "全部楼宇" && item.lowercase().replace(Regex("\\s+"), "").contains(normalizedKeyword)
        }
    }
    // The list is capped at 125dp and scrolls, so a long option list cannot push the confirm
    // button off the sheet.
    Column(
        Modifier
            .padding(top = 5.dp)
            .fillMaxWidth()
            .heightIn(max = 125.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        visibleScopeOptions.forEach { item ->
            val scope = if (item == "全部楼宇") "all" else item
            val on = state.activeScope == scope
            Row(
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = 34.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (on) SheetActiveBg else Tokens.Colors.White)
                    .border(1.dp, if (on) Color(0xFF59B686) else SheetLine, RoundedCornerShape(8.dp))
                    .pressClickable { model.selectScope(item) }
                    .padding(horizontal = 9.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    item,
                    color = if (on) Tokens.Colors.Green else SheetText,
                    fontWeight = if (on) FontWeight.Bold else FontWeight.Normal,
                    fontSize = 12.5.sp,
                    modifier = Modifier.weight(1f),
                )
                if (on) Text("✓", color = Tokens.Colors.Green, fontSize = 12.5.sp)
            }
        }
        // This message also shows when scopeOptions itself is empty, not only when a search
        // matches nothing.
        if (visibleScopeOptions.isEmpty()) {
            Text(
                "没有匹配的楼宇",
                color = MallSubtle,
                fontSize = 12.5.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp, vertical = 14.dp),
            )
        }
    }
    // Confirm makes the same openFilter(null) call as the header. A scope is applied on row tap,
    // so confirming does not commit anything further.
    Box(
        Modifier
            .padding(top = 9.dp)
            .fillMaxWidth()
            .height(39.dp)
            .clip(RoundedCornerShape(999.dp))
            .background(Color(0xFF1E9753))
            .pressClickable { model.openFilter(null) },
        contentAlignment = Alignment.Center,
    ) {
        Text("确认位置", color = Tokens.Colors.White, fontSize = 14.5.sp, fontWeight = FontWeight(800))
    }
}
