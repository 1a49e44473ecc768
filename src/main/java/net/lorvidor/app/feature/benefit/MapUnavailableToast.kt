/*
 * Shows one fixed toast reporting that the provider has no map location configured.
 */
package net.lorvidor.app.feature.benefit

import net.lorvidor.app.ui.components.ToastController

internal suspend fun showMapUnavailableToast(toast: ToastController) {
    toast.show("商家暂未配置地图位置")
}
