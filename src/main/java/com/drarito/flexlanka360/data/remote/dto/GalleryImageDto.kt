/*
 * Decoding requires url; caption may be absent from the JSON and then keeps its default.
 */
package com.drarito.flexlanka360.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class GalleryImageDto(val url: String, val caption: String = "")
