/*
 * Pairs an image URL with a caption, which here is non-null, unlike the caption in
 * BodyBlock.Image.
 */
package com.drarito.flexlanka360.domain.model

data class GalleryImage(val url: String, val caption: String)
