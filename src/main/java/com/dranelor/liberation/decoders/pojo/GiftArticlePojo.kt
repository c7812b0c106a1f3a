/*
 * Empty class with no fields or methods, for a gift article.
 */
package com.dranelor.liberation.decoders.pojo

class GiftArticlePojo
