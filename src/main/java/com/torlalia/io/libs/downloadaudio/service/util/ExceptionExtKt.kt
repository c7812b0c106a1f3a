/*
 * Classifies exceptions by type and message: isMemoryLow matches storage-full messages ignoring
 * case, and isNoInternetConnection groups connection, DNS, protocol and aborted-TLS failures,
 * which downloadFile retries.
 */
@file:JvmName("ExceptionExtKt")

package com.torlalia.io.libs.downloadaudio.service.util

import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.ProtocolException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

internal fun Exception.isMemoryLow() = (this.message?.contains("there is not enough space",true) == true
        || this.message?.contains("No space left on device", true) == true)

internal fun Exception.isNoInternetConnection() = this is NoRouteToHostException
        || this is ProtocolException
        || this is UnknownHostException
        || (this is SSLException && this.message?.contains("connection abort", true) == true)
        || this is ConnectException
