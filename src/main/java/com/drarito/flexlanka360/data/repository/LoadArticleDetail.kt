/*
 * Loads an article's detail offline-first, trying in turn a network fetch that is also cached, the
 * bookmarked payload, the per-language cache, and finally fakeFallback. Network, cache-write and
 * decode failures are swallowed so the next source is tried.
 */
package com.drarito.flexlanka360.data.repository

import com.drarito.flexlanka360.data.local.CachedArticleEntity
import com.drarito.flexlanka360.data.remote.dto.ArticleDetailDto
import com.drarito.flexlanka360.data.remote.dto.toDomain
import com.drarito.flexlanka360.domain.model.AppLanguage
import com.drarito.flexlanka360.domain.model.ArticleDetail

internal suspend fun OfflineFirstFlexLankaRepository.loadArticleDetail(id: String, lang: AppLanguage): ArticleDetail {
    // Combines id and language code, e.g. id "42" with code "en" gives "42_en", so each language
    // is cached separately.
    val cacheKey = "${id}_${lang.code}"
    // runCatching is inline, so the return exits the function on success, and any exception from
    // the fetch or cache write falls through to the offline sources.
    runCatching {
        val remote = api.getArticleDetail(id, lang.code)
        dao.upsertArticle(
            CachedArticleEntity(
                cacheKey,
                remote.id,
                lang.code,
                json.encodeToString(ArticleDetailDto.serializer(), remote),
                System.currentTimeMillis()
            )
        )
        return remote.toDomain()
    }

    // The bookmark is matched by id alone, ignoring language, and wins over the cache; a blank or
    // undecodable payload moves on.
    dao.getBookmarkById(id)?.let { bookmark ->
        if (bookmark.detailPayloadJson.isNotBlank()) {
            runCatching {
                json.decodeFromString(ArticleDetailDto.serializer(), bookmark.detailPayloadJson).toDomain()
            }.getOrNull()?.let { return it }
        }
    }

    dao.getCachedArticle(cacheKey)?.let { cached ->
        return runCatching {
            json.decodeFromString(ArticleDetailDto.serializer(), cached.payloadJson).toDomain()
        }.getOrElse { fakeFallback.getArticleDetail(id, lang) }
    }

    return fakeFallback.getArticleDetail(id, lang)
}
