package com.drarito.flexlanka360

import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import com.drarito.flexlanka360.domain.model.AppLanguage
import com.drarito.flexlanka360.domain.repository.FlexLankaRepository
import kotlinx.coroutines.CompletableDeferred
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicInteger

/**
 * The app's repository, where each call whose key ("feed/EN", "articles/SI/cricket", "detail/<id>")
 * is in [slow] waits for [release]: an answer that comes back after a newer one.
 */
class SlowAnswers(private val repo: FlexLankaRepository, private val slow: Set<String>) : FlexLankaRepository by repo {
    private val gate = CompletableDeferred<Unit>()
    val waiting = AtomicInteger()
    val ended = AtomicInteger()

    fun release() = gate.complete(Unit)

    private suspend fun <T> answer(key: String, call: suspend () -> T): T {
        if (key !in slow) return call()
        waiting.incrementAndGet()
        try {
            gate.await()
            return call()
        } finally {
            ended.incrementAndGet()
        }
    }

    override suspend fun getHomeFeed(lang: AppLanguage, provinceSlug: String, forceRefresh: Boolean) =
        answer("feed/$lang") { repo.getHomeFeed(lang, provinceSlug, forceRefresh) }

    override suspend fun getArticles(lang: AppLanguage, categorySlug: String?, provinceSlug: String?, query: String?, page: Int, limit: Int) =
        answer("articles/$lang/$categorySlug") { repo.getArticles(lang, categorySlug, provinceSlug, query, page, limit) }

    override suspend fun getArticleDetail(id: String, lang: AppLanguage) =
        answer("detail/$id") { repo.getArticleDetail(id, lang) }
}

/** [ComposeTestRule.waitUntil] that runs the main looper's tasks, where view models resume, before each check. */
fun ComposeTestRule.waitOnMain(condition: () -> Boolean) = waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }
