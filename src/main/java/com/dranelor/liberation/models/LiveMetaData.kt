/*
 * Wraps a nullable live status, and two instances are equal when their statuses are.
 */
package com.dranelor.liberation.models

data class LiveMetaData(val status: LiveStatus?)
