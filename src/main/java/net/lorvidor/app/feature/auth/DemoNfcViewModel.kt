package net.lorvidor.app.feature.auth

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import net.lorvidor.app.platform.nfc.NfcReader
import net.lorvidor.app.platform.nfc.NfcRouter

/** 暴露 NFC 能力的轻量 ViewModel。 */
@HiltViewModel
class DemoNfcViewModel @Inject constructor(
    val reader: NfcReader,
    val router: NfcRouter,
) : ViewModel()
