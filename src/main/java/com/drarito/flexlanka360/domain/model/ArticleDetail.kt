/*
 * Bundles one article's summary with its body blocks, AI TL;DR lines, translations, optional poll
 * and related articles.
 */
package com.drarito.flexlanka360.domain.model

data class ArticleDetail(
    val summary: ArticleSummary,
    val resolvedLang: String,
    val webUrl: String,
    val bodyBlocks: List<BodyBlock>,
    val aiTldr: List<String>,
    val translations: Map<String, String>,
    val poll: ArticlePoll?,
    val relatedArticles: List<ArticleSummary>
)
