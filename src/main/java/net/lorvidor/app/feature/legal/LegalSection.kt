/*
 * Holds one paragraph of legal text, flagged when it is a heading.
 */
package net.lorvidor.app.feature.legal

data class LegalSection(val content: String, val heading: Boolean)
