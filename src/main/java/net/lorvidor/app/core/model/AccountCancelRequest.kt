package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

/** 账号注销请求体 */
@Serializable
data class AccountCancelRequest(
    val confirmed: Boolean = true
)
