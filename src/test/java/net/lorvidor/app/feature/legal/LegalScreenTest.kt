/*
 * For both legal types, emits a navigation command to Routes.legal(type) through AppViewModel's
 * navigation and checks the page title, the first section heading and the intro line. It then
 * waits for a text ending with the policy version, matched by endsWith so any prefix before the
 * version passes.
 */
package net.lorvidor.app.feature.legal

import androidx.lifecycle.ViewModelProvider
import net.lorvidor.app.navigation.AppViewModel
import net.lorvidor.app.navigation.NavCommand
import net.lorvidor.app.navigation.Routes
import net.lorvidor.app.testing.Screen
import net.lorvidor.app.testing.TestApp
import net.lorvidor.app.testing.Ui
import net.lorvidor.app.testing.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LegalScreenTest {
    @Test
    fun agreementAndPrivacyShowTheirSectionsAndThePolicyVersion() {
        TestApp()
        val navigation = ViewModelProvider(Ui.start().also { Ui.layOutEveryFrame() })[AppViewModel::class.java].navigation
        for ((type, title) in listOf("agreement" to "用户服务协议", "privacy" to "隐私政策")) {
            navigation.emit(NavCommand.To(Routes.legal(type)))
            Ui.see(title, "一、$title", "本页为「一起爬」$title。")
            waitFor { Screen.texts().any { it.endsWith("版本 2026-03") } }
        }
    }
}
