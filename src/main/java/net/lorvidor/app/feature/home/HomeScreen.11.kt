package net.lorvidor.app.feature.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlin.Pair

internal fun setPairState(state: MutableState<Pair<String, String>>, pair: Pair<String, String>) {
    state.value = pair
}

/**
 * Reading value inside composition subscribes the caller to later state changes.
 */
private fun homeStateOf(state: State<HomeState>): HomeState {
    return state.value
}
