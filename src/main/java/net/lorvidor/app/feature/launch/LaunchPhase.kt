package net.lorvidor.app.feature.launch

/**
 * Launch screen phases, advanced by [LaunchViewModel] from splash to
 * skeleton to ready.
 */
enum class LaunchPhase { SPLASH, SKELETON, READY }
