/*
 * Serializable issue report needing only issueType and description; source defaults to "user" and
 * the other fields default to null.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SceneIssueRequest(
    val source: String = "user",
    val token: String? = null,
    val checkpointId: Long? = null,
    val issueType: String,
    val description: String,
    val photoUrl: String? = null,
)
