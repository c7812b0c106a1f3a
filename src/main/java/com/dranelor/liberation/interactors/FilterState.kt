/*
 * Three-value enum naming a read-state filter choice; it carries no data or behavior of its own.
 */
package com.dranelor.liberation.interactors

enum class FilterState {
    NO_FILTER,
    ONLY_READ,
    NOT_READ
}
