package net.lorvidor.app.feature.legal

/**
 * Bodies of the legal pages, split by [sections]. Only placeholders: the full texts are not in the tree.
 */
object LegalTexts {
    const val agreement = "一、用户服务协议\n本页为「一起爬」用户服务协议。"
    const val privacy = "一、隐私政策\n本页为「一起爬」隐私政策。"
}
