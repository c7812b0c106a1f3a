/*
 * An item with view type NEWS_SHOP that carries no data of its own.
 */
package com.dranelor.liberation.models.view

class InfeedNEwsShop : InfeedBlock(NEWS_SHOP)
