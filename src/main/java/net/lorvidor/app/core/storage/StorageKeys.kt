package net.lorvidor.app.core.storage

/** Key groups that are cleared together. */
object StorageKeys {
    /** Per-user state dropped with the session (the tokens live in [SecureStore]). */
    val sessionKeys = listOf(
        "nova_user",
        "nova_permissions",
        "nova_current_portal",
        "nova_current_task",
        "nova_current_instance_id",
    )

    val pendingEntryKeys = listOf(
        "nova_pending_entry_token",
        "nova_pending_entry_source",
        "nova_pending_entry_id",
        "nova_pending_entry_created_at",
    )

    /** Cleared as a group by the "nova_stair_guide_seen_" prefix. */
    fun stairGuideSeen(userId: String, scope: String): String = "nova_stair_guide_seen_${userId}_$scope"
}
