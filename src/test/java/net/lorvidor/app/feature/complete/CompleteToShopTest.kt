package net.lorvidor.app.feature.complete

import kotlinx.coroutines.runBlocking
import net.lorvidor.app.core.model.ScanRequest
import net.lorvidor.app.testing.TestApp
import net.lorvidor.app.testing.Ui
import net.lorvidor.stub.StubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** In a class (so a JVM) of its own: run after CompleteTest in one JVM, MainActivity's home never loaded its climb. */
@RunWith(RobolectricTestRunner::class)
class CompleteToShopTest {
    @Test
    fun withANicknameAndAnAvatarTheFinishedClimbLeadsToTheShop() {
        val app = TestApp()
        runBlocking {
            app.signIn("13900901022")
            app.auth.updateProfile("小楼")
            app.auth.uploadAvatar(StubServer.png(5), "image/png", "avatar.png")
            app.wellness.acceptRisk()
            val id = app.tasks.startInstance(201, "start-shop")
            app.tasks.scan(ScanRequest(id, "cp-sj-b1-Kd9x", 31.2355, 121.5035, 8.0, false, 0, 0.0, 0.0, 0.0), "scan-6f-shop")
        }
        Ui.start().also { Ui.layOutEveryFrame() } // opens on the climb in progress
        Ui.tap("结束爬楼")
        Ui.tap("结束")
        Ui.see("本次爬楼完成！")
        Ui.tap("去楼豆商城")
        Ui.see("综合积分商城")
    }
}
