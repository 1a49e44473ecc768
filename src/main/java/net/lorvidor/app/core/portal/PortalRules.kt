/*
 * Maps role names and permission strings to the portals a user may open, and to two action checks.
 * Portal availability compares trimmed, lower-cased values. canActivateCheckpoint and
 * canVerifyBenefits compare the raw strings exactly.
 */
package net.lorvidor.app.core.portal

object PortalRules {
    private fun normalized(values: List<String>?) = values.orEmpty().map { it.trim().lowercase() }

    fun availablePortals(roles: List<String>?, permissions: List<String>?): List<Portal> {
        val roleNames = normalized(roles)
        val effective = normalized(permissions)
        // Operator access switches on every other portal, so an admin role or a "*" permission
        // yields all four portals.
        val operator = roleNames.any { it == "platform_admin" || it == "platform_operator" } ||
            effective.any { it == "*" || it == "platform:rbac:manage" }
        val property = operator || roleNames.any { it.startsWith("scene_") } ||
            effective.any { it.startsWith("scene:") || it == "checkpoint:activate" || it == "data:read" }
        val merchant = operator || roleNames.any { it.startsWith("benefit_") } ||
            effective.any { it.startsWith("benefit:") || it.startsWith("billing:") || it.startsWith("campaign:") }
        // A benefit_verifier role also sets merchant to true, because it has the benefit_ prefix.
        val verifier = operator || roleNames.any { it == "verifier" || it == "benefit_verifier" } ||
            effective.any { it == "benefit:verify" || it == "benefit:verification" }
        // The order is fixed here rather than by enum order: PARTICIPANT always comes first, then
        // MERCHANT, PROPERTY and VERIFIER.
        return buildList {
            add(Portal.PARTICIPANT)
            if (merchant) add(Portal.MERCHANT)
            if (property) add(Portal.PROPERTY)
            if (verifier) add(Portal.VERIFIER)
        }
    }

    fun canActivateCheckpoint(currentPortal: String?, permissions: List<String>?): Boolean {
        // Only the property portal can activate checkpoints, whatever the permissions are.
        if (currentPortal != Portal.PROPERTY.key) return false
        val effective = permissions.orEmpty()
        // Matches are exact, unlike in availablePortals. "Scene:*" or " checkpoint:activate" with
        // a leading space does not count.
        return "checkpoint:activate" in effective || "scene:checkpoint:*" in effective ||
            "scene:*" in effective || "*" in effective
    }

    fun canVerifyBenefits(permissions: List<String>?): Boolean =
        permissions.orEmpty().any {
            it == "*" || it == "benefit:*" || it == "benefit:verify:*" || it == "benefit:verify:write"
        }
}
