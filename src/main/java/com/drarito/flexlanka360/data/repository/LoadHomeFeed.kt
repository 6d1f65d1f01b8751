/*
 * Builds the home feed for a language and province offline-first. Fresh API data is cached and
 * returned, a cached copy is returned marked as offline, and fakeFallback covers everything else.
 */
package com.drarito.flexlanka360.data.repository

import com.drarito.flexlanka360.data.local.CachedHomeEntity
import com.drarito.flexlanka360.data.remote.dto.HomeResponseDto
import com.drarito.flexlanka360.data.remote.dto.toDomain
import com.drarito.flexlanka360.domain.model.AppLanguage
import com.drarito.flexlanka360.domain.model.HomeFeedBundle

internal suspend fun OfflineFirstFlexLankaRepository.loadHomeFeed(
    lang: AppLanguage,
    provinceSlug: String,
    forceRefresh: Boolean
): HomeFeedBundle {
    // Language code plus province slug, e.g. "en" and "x" give "en_x".
    val cacheKey = "${lang.code}_$provinceSlug"

    // Inline runCatching lets the return exit on success, while a failed fetch or cache write
    // falls through to the cache.
    runCatching {
        val remote = api.getHome(lang.code, provinceSlug)
        dao.upsertHome(
            CachedHomeEntity(
                cacheKey,
                json.encodeToString(HomeResponseDto.serializer(), remote),
                System.currentTimeMillis()
            )
        )
        return remote.toDomain(lang)
    }

    val cached = dao.getCachedHome(cacheKey)
    if (cached != null) {
        // Only this path sets isOfflineFallback; forceRefresh is used only when handed to
        // fakeFallback.
        return runCatching {
            json.decodeFromString(HomeResponseDto.serializer(), cached.payloadJson)
                .toDomain(lang)
                .copy(isOfflineFallback = true)
        }.getOrElse {
            // An undecodable cached payload is treated like a missing cache.
            fakeFallback.getHomeFeed(lang, provinceSlug, forceRefresh)
        }
    }

    return fakeFallback.getHomeFeed(lang, provinceSlug, forceRefresh)
}
