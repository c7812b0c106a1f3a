package com.dranelor.liberation.logger

/**
 * In MyLogger, logNonFatalException ignores the whole call, message included, when throwable is
 * null.
 */
interface MyLoggerInterface {

    /**
     * Use this method to capture exceptions that are handled properly, but nonetheless indicate that
     * an error has occurred. This method will send the exception to the Firebase console as a non-fatal
     * issue.
     */
    fun logNonFatalException(bugType: MyLogger.BugType, throwable: Throwable?, message: String)

    /**
     * You can attach a message to your crash logs by calling the log() methods.
     */
    fun attachMessageToStackTrace(message: String)

}
