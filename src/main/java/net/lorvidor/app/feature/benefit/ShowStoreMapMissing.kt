/*
 * Suspends while the toast controller shows a fixed Chinese message saying the merchant has no map
 * location.
 */
package net.lorvidor.app.feature.benefit

import net.lorvidor.app.ui.components.ToastController

private suspend fun showStoreMapMissing(toast: ToastController) = toast.show("商家暂未配置地图位置")
