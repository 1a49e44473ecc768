/*
 * Holds a store's contact details; nullable coordinates sit beside a separate, unenforced flag.
 */
package net.lorvidor.app.feature.benefit

data class StoreLocation(
    val name: String,
    val address: String,
    val phone: String,
    val latitude: Double?,
    val longitude: Double?,
    val hasCoordinates: Boolean
)
