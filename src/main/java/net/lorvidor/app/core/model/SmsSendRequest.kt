/*
 * Serializable payload holding only the phone number for an SMS send.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SmsSendRequest(val phone: String)
