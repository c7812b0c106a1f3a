/*
 * Banner settings contract: an optional BannerConf plus an activation flag.
 */
package com.dranelor.liberation.firebase.base

import com.dranelor.liberation.firebase.objects.BannerConf

interface BannerConfigInterface {
    val bannerConfig: BannerConf?
    val isActivated: Boolean
}
