package com.dranelor.liberation.common.models

/**
 * The rubric model lives in the models package; this name is the one the screens import.
 */
typealias Rubric = com.dranelor.liberation.models.Rubric
