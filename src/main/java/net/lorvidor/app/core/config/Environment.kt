/*
 * Lists the backend environments with their API and entry URLs; origin strips a trailing /api/v1
 * in any case, and fromKey resolves a stored key.
 */
package net.lorvidor.app.core.config

/**
 * 后端环境。
 */
enum class Environment(
    val key: String,
    val label: String,
    /** API base，含 /api/v1 路径 */
    val baseUrl: String,
    /** 入口页 base URL */
    val entryBaseUrl: String,
) {
    PROD(
        key = "prod",
        label = "生产环境",
        baseUrl = "https://api.platform.example/service/api/v1",
        entryBaseUrl = "https://www.brand.example",
    ),
    STAGING(
        key = "staging",
        label = "预发环境",
        baseUrl = "https://api-staging.brand.example/api/v1",
        entryBaseUrl = "https://staging.brand.example",
    );

    /** API origin：去掉末尾的 /api/v1 */
    val origin: String
        get() = baseUrl.replace(Regex("/api/v1$", RegexOption.IGNORE_CASE), "")

    companion object {
        // PROD is also what fromKey returns for a null or unmatched key.
        val default: Environment = PROD

        /** 按 key 查找环境；找不到时回退默认环境 */
        fun fromKey(key: String?): Environment = entries.firstOrNull { it.key == key } ?: default
    }
}
