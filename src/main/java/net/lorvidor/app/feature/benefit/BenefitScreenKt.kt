package net.lorvidor.app.feature.benefit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.lorvidor.app.ui.components.pressClickable

// Content of the filter bottom sheet, chosen by the currently open filter key.
@Composable
private fun ColumnScope.FilterSheet(filter: String?, model: BenefitViewModel, state: State<BenefitState>) {
    // The navigation bar inset keeps the sheet's last option above the system bar.
    Column(
        Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 14.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        // A null or unrecognised key matches no branch and leaves the column empty. City options
        // use each name as both value and label.
        when (filter) {
            "scope" ->
                LocationSheet(state.value, model)
            "city" ->
                OptionSheet(
                    title = "选择城市",
                    options = state.value.cityOptions.map { it to it },
                    selected = state.value.activeCity,
                    onDismiss = { model.openFilter(null) },
                    onSelect = model::pickCity,
                )
            "sort" ->
                OptionSheet(
                    title = "楼豆排序",
                    options = BenefitPresentation.sortOptions,
                    selected = state.value.nearbySort,
                    onDismiss = { model.openFilter(null) },
                    onSelect = model::pickSort,
                )
            "distance" ->
                OptionSheet(
                    title = "距离范围",
                    options = BenefitPresentation.distanceOptions,
                    selected = state.value.nearbyDistance,
                    onDismiss = { model.openFilter(null) },
                    onSelect = model::pickDistance,
                )
        }
    }
}

@Composable
private fun LazyItemScope.LocationItem(
    model: BenefitViewModel,
    state: State<BenefitState>,
) {
    // The "scope" key must match the branch in FilterSheet that shows LocationSheet.
    LocationBar(state.value.locationLabel) { model.openFilter("scope") }
}

// Opens the points detail when logged in, otherwise asks the user to log in.
private fun openPointsDetail(
    onNavigate: (String) -> Unit,
    model: BenefitViewModel,
    state: State<BenefitState>,
) {
    // Logged-out users get a login prompt instead of navigating.
    if (state.value.loggedIn) {
        onNavigate("points")
    } else {
        model.promptLogin("登录后查看楼豆明细")
    }
}

@Composable
private fun LazyItemScope.CategoryItem(
    model: BenefitViewModel,
    state: State<BenefitState>,
) {
    CategoryRow(state.value.activeCategory, model::setCategory)
}

@Composable
private fun LazyItemScope.ErrorItem(
    model: BenefitViewModel,
    state: State<BenefitState>,
) {
    // Modifier order matters: the first bottom padding sits outside the clipped, tinted box as
    // spacing, while the last padding sits inside it around the text. Tapping anywhere on the box
    // clears the error.
    Text(
        text = state.value.error,
        color = Color(0xffc0503c),
        fontSize = 13.5.sp,
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Color(0xfffdeee9))
            .pressClickable(onClick = model::clearError)
            .padding(horizontal = 11.dp, vertical = 9.dp),
    )
}
