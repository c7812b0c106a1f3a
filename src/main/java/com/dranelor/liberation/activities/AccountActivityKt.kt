/*
 * Shared key under which AccountActivity stores its flow ordinal.
 */
@file:JvmName("AccountActivityKt")

package com.dranelor.liberation.activities

const val ACCOUNT_ARG_FROM = "FROM"
