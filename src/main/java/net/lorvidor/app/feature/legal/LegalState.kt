/*
 * Legal state: config, consent version and minimum age, each defaulted until loaded.
 */
package net.lorvidor.app.feature.legal

import net.lorvidor.app.core.model.RuntimeConfig

data class LegalState(val config: RuntimeConfig = RuntimeConfig.defaults, val consentVersion: String = "2.0", val minimumAge: Int = 14)
