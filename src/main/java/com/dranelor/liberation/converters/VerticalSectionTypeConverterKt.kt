/*
 * Converts any enum to its ordinal and an ordinal back to its constant.
 */
@file:JvmName("VerticalSectionTypeConverterKt")

package com.dranelor.liberation.converters

inline fun <reified T: Enum<T>> T.toInt() =
        this.ordinal

inline fun <reified T: Enum<T>> Int.toEnum() =
        enumValues<T>()[this]
