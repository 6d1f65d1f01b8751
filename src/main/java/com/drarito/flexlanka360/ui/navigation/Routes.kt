package com.drarito.flexlanka360.ui.navigation

import java.net.URLEncoder

object Routes {
    /** Fills "article/{articleId}"; the id is URL-encoded, as ArticleReaderRoute decodes it. */
    fun articleRoute(articleId: String): String = "article/" + URLEncoder.encode(articleId, "UTF-8")
}
