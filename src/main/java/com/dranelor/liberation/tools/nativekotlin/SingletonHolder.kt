/*
 * Lazily creates one instance from the first call's argument using double-checked locking; later
 * arguments are ignored, and the creator is released after use.
 */
package com.dranelor.liberation.tools.nativekotlin

open class SingletonHolder<T, A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        if (instance != null) return instance!!

        synchronized(this) {
            if (instance == null) {
                instance = creator!!(arg)
                creator = null
            }

            return instance!!
        }
    }
}
