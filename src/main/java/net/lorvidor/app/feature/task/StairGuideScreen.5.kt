package net.lorvidor.app.feature.task

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.lorvidor.app.ui.theme.Tokens

private val GoldDark = Color(0xFFB8860B)

@Composable
@Suppress("FunctionNaming")
private fun ColumnScope.RouteCardContent(
    title: String,
    stepTitles: List<String>,
) {
    CardTitle(title)
    // An empty list draws only the title.
    stepTitles.forEachIndexed { index, text ->
        val n = index + 1
        val last = index == stepTitles.lastIndex
        // IntrinsicSize.Min gives the row the height of its taller child, usually the step text,
        // so the rail column's fillMaxHeight and the weighted connector below can stretch to match
        // it.
        Row(
            modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
            verticalAlignment = Alignment.Top,
        ) {
            Column(
                modifier = Modifier.width(24.dp).fillMaxHeight(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The top segment is always 12dp tall so every circle sits at the same offset. It
                // is transparent on the first row so the rail does not start above step one.
                Box(
                    modifier =
                        Modifier.width(2.dp).height(12.dp).background(
                            if (index > 0) Color(0xFFE4EBE7) else Color.Transparent,
                        ),
                )
                Box(
                    modifier =
                        Modifier
                            .size(24.dp)
                            .clip(CircleShape)
                            .background(if (last) GoldDark else Tokens.Colors.green),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = if (last) "终" else "$n",
                        color = Tokens.Colors.white,
                        fontSize = 13.5.sp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                }
                // The last row gets no lower connector, so the rail ends at the final circle. A
                // single-step list shows only one gold circle marked "终".
                if (!last) {
                    Box(
                        modifier =
                            Modifier.width(2.dp).weight(1f).background(Color(0xFFE4EBE7)),
                    )
                }
            }
            StepCopy(
                text = text,
                modifier = Modifier.weight(1f).padding(start = 12.dp, top = 14.5.dp),
            )
        }
    }
}
