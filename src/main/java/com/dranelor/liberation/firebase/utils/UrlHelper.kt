/*
 * Resolves a possibly relative URL against a base by string concatenation, passing absolute
 * http(s) URLs and null through.
 */
package com.dranelor.liberation.firebase.utils

object UrlHelper {

    fun getAbsoluteOrRelative(baseUrl: String, url: String?): String? {
        if (url == null) return null
        var result = url
        if(!result.startsWith("https://") && !result.startsWith("http://")){
            if(result.startsWith("/")){
                result = result.substring(1,result.length)
                result= baseUrl+result
            }else{
                result = baseUrl+result
            }
        }
        return result
    }

}
