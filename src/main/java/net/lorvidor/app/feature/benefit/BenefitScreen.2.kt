package net.lorvidor.app.feature.benefit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.theme.Tokens

// Right-aligned row with the sort and distance filter pills.
@Composable
private fun sortAndDistanceItem(
    model: BenefitViewModel,
    localState: State<BenefitState>,
    scope: LazyItemScope
) {
    scope.apply {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 26.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.End),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only a non-"default" key that matches nearbySort gives its label; "default" or an
            // unmatched key falls back to "综合".
            val second1 = BenefitPresentation.sortOptions.firstOrNull {
                it.first != "default" && it.first == benefitStateOf( localState).nearbySort }?.second ?: "综合"
            // remember(model) keeps one lambda across recompositions and rebuilds it only when the
            // model instance changes.
            val function = remember(model) {
                { model.openFilter("sort") }
            }
            FilterPill(second1,function )
            // A distance of zero or less means no distance filter and shows the plain label; 500,
            // for example, shows "500m内".
            val s = if (benefitStateOf( localState).nearbyDistance <= 0) "距离" else "${benefitStateOf( localState).nearbyDistance}m内"

            val function1 = remember(model) {
                { model.openFilter("distance") }
            }
            FilterPill(s, function1)

        }
    }
}

@Composable
private fun LocationBar(label: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 29.dp)
            .pressClickable(onClick = onClick)
            .padding(horizontal = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("⌖", color = Tokens.Colors.green_0d7, fontSize = 16.5.sp, lineHeight = 16.5.sp)
        // The label takes all width left after the icon and stays on one line. The arrow is part
        // of the same text, so a long label can ellipsize the arrow away.
        Text(
            text = buildAnnotatedString {
                append(label)
                withStyle(SpanStyle(color = Tokens.Colors.green_0d7, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)) { append(" ›") }
            },
            modifier = Modifier.weight(1f),
            color = Color(0xFF314039),
            fontSize = 12.5.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
