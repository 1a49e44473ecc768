package net.lorvidor.app.feature.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import net.lorvidor.app.core.model.CampaignDecision
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.theme.Tokens

/**
 * The alpha byte 0x0D is 13/255 ≈ 0.05, matching the rgba value.
 */
private val SoftShadow = Color(0x0D143223) // rgba(20,50,35,0.05)

// Nearby-shop banner card with an optional image, title and a corner tag.
@Composable
private fun NearbyAd(decision: CampaignDecision, onClick: () -> Unit) {
    val campaign = decision.campaign
    // Shadow comes before clip so it is drawn outside the rounded shape; clip comes before
    // background and pressClickable so both stay within the 12dp corners. The tag is drawn after
    // the Row, so it sits on top of it.
    Box(
        Modifier.padding(bottom = 11.dp).fillMaxWidth()
            .cssShadow(SoftShadow, 4.dp, 11.dp, 12.dp)
            .clip(RoundedCornerShape(12.dp)).background(Tokens.Colors.white)
            .pressClickable(onClick = onClick)
    ) {
        // 46dp equals the 32dp image plus 7dp top and bottom padding, so the card keeps the same
        // height with or without an image.
        Row(
            Modifier.fillMaxWidth().heightIn(min = 46.dp).padding(horizontal = 11.dp, vertical = 7.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically
        ) {
            // The image is shown only for an "image" campaign with a non-blank URL. Otherwise the
            // row holds just the text and the chevron.
            if (campaign?.contentType == "image" && !campaign.contentUrl.isNullOrBlank()) {
                AsyncImage(
                    model = campaign.contentUrl, contentDescription = null,
                    modifier = Modifier.width(44.dp).height(32.dp).clip(RoundedCornerShape(7.dp))
                        .background(Tokens.Colors.greenLight),
                    contentScale = ContentScale.Fit
                )
            }
            // Weight takes the leftover width, keeping the chevron at the right edge while long
            // names ellipsize.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.5.dp)) {
                Text(campaign?.name.orEmpty(), color = Tokens.Colors.ink, fontSize = 14.sp,
                    fontWeight = FontWeight.Bold, maxLines = 1,
                    overflow = TextOverflow.Ellipsis)
                Text("附近商家推荐", color = Tokens.Colors.gray, fontSize = 12.sp)
            }
            Text("›", color = Tokens.Colors.gray, fontSize = 21.sp, lineHeight = 21.sp)
        }
        // 左上标签"周边好店"
        Text(
            "周边好店",
            modifier = Modifier.offset(x = 6.dp, y = 5.dp)
                .clip(RoundedCornerShape(999.dp)).background(Tokens.Colors.green.copy(alpha = 0.9f))
                .padding(horizontal = 4.dp, vertical = 1.5.dp),
            color = Tokens.Colors.white, fontSize = 10.sp, lineHeight = 12.sp
        )
    }
}
