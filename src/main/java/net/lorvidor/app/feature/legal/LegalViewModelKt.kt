package net.lorvidor.app.feature.legal

// A heading line starts with a Chinese ordinal followed by "、".
private val LegalHeadingRegex = Regex("^(一|二|三|四|五|六|七|八|九|十|十一|十二|十三|十四|十五|十六|十七)、")

/**
 * Empty text yields an empty list; "一、总则\n\n正文" gives two sections, the first a heading.
 */
fun LegalTexts.sections(text: String): List<LegalSection> = text.trim().split(Regex("\n+")).filter { it.isNotBlank() }.map { LegalSection(it, LegalHeadingRegex.containsMatchIn(it)) }
