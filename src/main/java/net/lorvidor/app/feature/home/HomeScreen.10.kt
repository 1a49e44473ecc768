package net.lorvidor.app.feature.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.lorvidor.app.R
import net.lorvidor.app.ui.components.PrimaryButton
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.theme.Tokens

private val GuestInk = Color(0xFF123B29)
private val GuestGray = Color(0xFF8E8E93)
/**
 * Its low alpha keeps the card shadow faint against the page.
 */
private val CardShadow = Color(0x0F143223)

@Composable
private fun GuestHome(onLogin: () -> Unit, onPrimary: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp, bottom = 9.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The 40dp minimum keeps the header row taller than the 36dp logo.
        Row(
            modifier = Modifier.fillMaxWidth().heightIn(min = 40.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(R.drawable.mp_login_logo),
                contentDescription = "一起爬",
                modifier = Modifier.width(105.dp).height(36.dp),
                contentScale = ContentScale.Fit,
            )
        }

        Column(
            modifier = Modifier.fillMaxWidth().padding(top = 70.dp, bottom = 94.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(R.drawable.mp_together_climb_mark),
                contentDescription = "一起爬",
                modifier = Modifier.size(125.dp),
                contentScale = ContentScale.Fit,
            )
            // The line height is 17sp × 1.25 = 21.25sp.
            Text(
                "碰一下，就开始爬楼",
                Modifier.padding(top = 17.dp),
                color = GuestInk,
                fontSize = 17.sp,
                fontWeight = FontWeight(800),
                lineHeight = 17.sp * 1.25f,
            )
            // The line height is 13sp × 1.4 = 18.2sp. The next line uses the same value so the two
            // lines read as one block.
            Text(
                "走楼梯攒楼豆，到店兑咖啡券",
                Modifier.padding(top = 5.dp),
                color = GuestGray,
                fontSize = 13.sp,
                lineHeight = 13.sp * 1.4f,
            )
            Text(
                "先体验，喜欢再登录",
                Modifier.padding(top = 1.dp),
                color = GuestGray,
                fontSize = 13.sp,
                lineHeight = 13.sp * 1.4f,
            )
        }

        // The whole reward card leads guests to login.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .cssShadow(color = CardShadow, offsetYCss = 6.dp, blurCss = 14.dp, spreadCss = 13.dp)
                .clip(RoundedCornerShape(13.dp))
                .background(Tokens.Colors.white)
                .pressClickable(onClick = onLogin)
                .padding(horizontal = 10.dp, vertical = 11.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Color(0xFFFAEDC7)),
                contentAlignment = Alignment.Center,
            ) {
                Text("楼", color = Color(0xFFBF8905), fontSize = 17.5.sp, fontWeight = FontWeight(800))
            }
            // weight(1f) takes the width left over, which keeps the 领取 badge against the end edge.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // The 10–50 range is fixed copy. Nothing here computes it.
                Text(
                    "今日奖励 · 10–50 楼豆",
                    color = GuestInk,
                    fontSize = 15.sp,
                    fontWeight = FontWeight(800),
                    lineHeight = 15.sp * 1.3f,
                )
                Text("先看看，登录后可领取", color = GuestGray, fontSize = 11.5.sp)
            }
            // This badge has no click of its own. A tap on it lands on the card and calls onLogin.
            Box(
                modifier = Modifier
                    .width(44.dp)
                    .height(32.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Tokens.Colors.green),
                contentAlignment = Alignment.Center,
            ) {
                Text("领取", color = Tokens.Colors.white, fontSize = 13.sp, fontWeight = FontWeight(800))
            }
        }

        // cssShadow comes after the top padding, so the shadow wraps the button rather than the
        // 15dp gap above it.
        PrimaryButton(
            text = "碰一碰 / 扫码 · 开始爬楼",
            onClick = onPrimary,
            modifier = Modifier.padding(top = 15.dp).cssShadow(
                color = Color(0x331E7F4F),
                offsetYCss = 9.dp,
                blurCss = 19.dp,
                spreadCss = 13.dp,
            ),
            minHeight = 48.dp,
            cornerRadius = 13.dp,
            fontSize = 15.5.sp,
            fontWeight = FontWeight.Bold,
            leading = {
                Image(
                    painter = painterResource(R.drawable.mp_tbar_signup),
                    contentDescription = null,
                    modifier = Modifier.size(21.dp),
                    contentScale = ContentScale.Fit,
                )
            },
        )
    }
}
