/*
 * Suspends while the given toast controller shows a fixed Chinese message saying content was
 * copied.
 */
package net.lorvidor.app.feature.benefit

import net.lorvidor.app.ui.components.ToastController

private suspend fun showCopiedToast(toast: ToastController) = toast.show("内容已复制")
