/*
 * Supplies the general RetrofitApis and the CheckNewsApis service that request code calls.
 */
package com.dranelor.liberation.retrofit

import com.dranelor.liberation.retrofit.api.CheckNewsApis
import com.dranelor.liberation.retrofit.api.RetrofitApis

interface NetworkClientInterface {
    fun get(): RetrofitApis
    fun getCheckNewsApi(): CheckNewsApis
}
