/*
 * Holds the "by" credit list that ArticlePreviewPojo passes to ArticleConverter.
 */
package com.dranelor.liberation.decoders.pojo

import com.google.gson.annotations.SerializedName

data class AuthorCredits(@SerializedName("by") val authorInfo: List<AuthorInfo>)
