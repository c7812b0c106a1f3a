/*
 * Declares two request kinds, REFRESH and PAGINATION.
 */
package com.dranelor.liberation.viewmodels

enum class RequestType {
    REFRESH,
    PAGINATION
}
