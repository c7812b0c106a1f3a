/*
 * Creates a new MyLogger on every call; no instance is reused.
 */
package com.dranelor.liberation.fragments

import com.dranelor.liberation.logger.MyLogger

class LoggerProvider:() -> MyLogger {
    override fun invoke(): MyLogger {
        return MyLogger()
    }

}
