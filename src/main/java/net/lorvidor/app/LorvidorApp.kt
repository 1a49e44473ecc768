package net.lorvidor.app

import dagger.hilt.android.HiltAndroidApp

/** Hilt application root. */
@HiltAndroidApp
class LorvidorApp : Hilt_LorvidorApp()
