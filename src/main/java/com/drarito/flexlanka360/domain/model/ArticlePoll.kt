/*
 * Holds one poll's question and options; userVoted is false unless set.
 */
package com.drarito.flexlanka360.domain.model

data class ArticlePoll(
    val id: Int,
    val question: String,
    val options: List<PollOption>,
    val userVoted: Boolean = false
)
