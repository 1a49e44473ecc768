/*
 * Holds a ready-made composable lambda for the mall button's content: a small white shop icon, a
 * 6dp gap, then a bold single-line label.
 */
package net.lorvidor.app.feature.complete

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import net.lorvidor.app.R
import net.lorvidor.app.ui.theme.Tokens

/**
 * As a top-level value, this one lambda instance is shared by every caller.
 */
internal val mallButtonContent: @Composable () -> Unit = @Composable {
            Image(painter = painterResource(R.drawable.mp_v2_shop_white), contentDescription = null, modifier = Modifier.size(15.dp))
            Spacer(Modifier.width(6.dp))
            // maxLines = 1 keeps the label on one line, so longer text is clipped instead of
            // wrapped.
            Text("用楼豆去商城兑好礼 ›", color = Tokens.Colors.white, fontSize = Tokens.Type.button, fontWeight = FontWeight.Bold, maxLines = 1)
        }
