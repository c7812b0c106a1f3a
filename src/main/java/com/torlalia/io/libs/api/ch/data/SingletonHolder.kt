package com.torlalia.io.libs.api.ch.data

/**
 * Creates and stores an instance of a class any [arg].
 */
open class SingletonHolder<T, A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    /**
     * Volatile so a fully built instance is seen by threads reading outside the lock.
     */
    @Volatile private var instance: T? = null

    /**
     * Creates or returns the unique class instance.
     *
     * @param arg the argument passed to the class to build
     * @return the single instance of the specified class created with the
     *         argument passed on the first call
     */
    fun getInstance(arg: A): T {
        val i = instance
        if (i != null) {
            return i
        }

        return synchronized(this) {
            // Checked again under the lock, so two racing threads never create two instances.
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                val created = creator!!.invoke(arg)
                instance = created
                // Dropped after first use; later arguments are ignored and the creator can be
                // collected.
                creator = null
                created
            }
        }
    }
}
