/*
 * Sealed set of article body blocks, so a when over BodyBlock must cover paragraph, quote, image
 * and video.
 */
package com.drarito.flexlanka360.domain.model

sealed interface BodyBlock {
    data class Paragraph(val text: String) : BodyBlock
    data class Quote(val text: String, val author: String?) : BodyBlock
    data class Image(val url: String, val caption: String?) : BodyBlock
    data class Video(val youtubeId: String?, val mp4Url: String?) : BodyBlock
}
