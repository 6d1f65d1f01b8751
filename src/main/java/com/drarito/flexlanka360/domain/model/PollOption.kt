/*
 * A single poll choice with its text, vote count and whole-number percentage.
 */
package com.drarito.flexlanka360.domain.model

data class PollOption(
    val id: Int,
    val text: String,
    val votes: Int,
    val percentage: Int
)
