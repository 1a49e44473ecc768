package net.lorvidor.app.feature.profile

import net.lorvidor.app.ui.components.ToastController

/** Shows the copy confirmation toast. */
internal suspend fun showCopiedToast(toast: ToastController) =
    toast.show("内容已复制")
