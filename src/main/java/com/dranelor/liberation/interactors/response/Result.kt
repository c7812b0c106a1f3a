/*
 * Generic wrapper that pairs a SUCCESS, ERROR or LOADING status with optional data and an optional
 * message; the companion factories fill in the fields for each status.
 */
package com.dranelor.liberation.interactors.response

data class Result<out T>(val status: Status, val data: T?, val message: String?) {

    enum class Status {
        SUCCESS,
        ERROR,
        LOADING
    }

    companion object {
        fun <T> success(data: T): Result<T> {
            return Result(Status.SUCCESS, data, null)
        }

        /**
         * Keeps any data passed, so error("timeout", cached) gives status ERROR, data cached and
         * message "timeout".
         */
        fun <T> error(message: String, data: T? = null): Result<T> {
            return Result(Status.ERROR, data, message)
        }

        fun <T> loading(data: T? = null): Result<T> {
            return Result(Status.LOADING, data, null)
        }
    }
}
