/*
 * Declares the Retrofit endpoints the app calls as suspend functions, whose JSON responses are
 * decoded into the DTO types by the converter that NetworkClient installs. Every read takes the
 * language as lang, and list endpoints also take a page number. The two writes are a JSON poll
 * vote and a multipart citizen report.
 */
package com.drarito.flexlanka360.data.remote

import com.drarito.flexlanka360.data.remote.dto.ArticleDetailDto
import com.drarito.flexlanka360.data.remote.dto.CitizenSubmitResponseDto
import com.drarito.flexlanka360.data.remote.dto.HomeResponseDto
import com.drarito.flexlanka360.data.remote.dto.PaginatedArticlesDto
import com.drarito.flexlanka360.data.remote.dto.PaginatedGalleriesDto
import com.drarito.flexlanka360.data.remote.dto.PaginatedVideosDto
import com.drarito.flexlanka360.data.remote.dto.PollVoteRequestDto
import com.drarito.flexlanka360.data.remote.dto.PollVoteResponseDto
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The news API, relative to the base URL set by [NetworkClient]. Null query values are left out.
 */
interface FlexLankaApiService {
    /**
     * Both filters are non-null here, so both are always sent.
     */
    @GET("home")
    suspend fun getHome(
        @Query("lang") lang: String,
        @Query("province") province: String
    ): HomeResponseDto

    /**
     * category, province and q are nullable and dropped from the query when null, while page and
     * limit are always sent.
     */
    @GET("articles")
    suspend fun getArticles(
        @Query("lang") lang: String,
        @Query("category") category: String?,
        @Query("province") province: String?,
        @Query("q") q: String?,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): PaginatedArticlesDto

    /**
     * The id fills the path segment and lang picks which language version comes back.
     */
    @GET("articles/{id}")
    suspend fun getArticleDetail(
        @Path("id") id: String,
        @Query("lang") lang: String
    ): ArticleDetailDto

    /**
     * Videos and galleries page only by number; the page size is left to the server.
     */
    @GET("media/videos")
    suspend fun getMediaVideos(
        @Query("lang") lang: String,
        @Query("page") page: Int
    ): PaginatedVideosDto

    @GET("media/galleries")
    suspend fun getMediaGalleries(
        @Query("lang") lang: String,
        @Query("page") page: Int
    ): PaginatedGalleriesDto

    /**
     * pollId is an Int path value, and the chosen option travels as a JSON body.
     */
    @POST("polls/{pollId}/vote")
    suspend fun votePoll(
        @Path("pollId") pollId: Int,
        @Body body: PollVoteRequestDto
    ): PollVoteResponseDto

    /**
     * Each text field is its own RequestBody part under the given name; mediaFile carries its own
     * part name and is left out when null.
     */
    @Multipart
    @POST("citizen-news")
    suspend fun submitCitizenNews(
        @Part("reporter_name") reporterName: RequestBody,
        @Part("phone") phone: RequestBody,
        @Part("district") district: RequestBody,
        @Part("category") category: RequestBody,
        @Part("headline") headline: RequestBody,
        @Part("story_text") storyText: RequestBody,
        @Part("device_id") deviceId: RequestBody,
        @Part mediaFile: MultipartBody.Part?
    ): CitizenSubmitResponseDto
}
