/*
 * Describes a titled, categorized photo gallery with a cover image URL and its list of images.
 */
package com.drarito.flexlanka360.domain.model

data class PhotoGalleryItem(
    val id: String,
    val title: String,
    val category: String,
    val coverUrl: String,
    val images: List<GalleryImage>
)
