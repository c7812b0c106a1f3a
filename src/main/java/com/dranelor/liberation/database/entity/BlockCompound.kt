/*
 * Wraps one BlockEntity, whose columns are read as embedded fields of a query result.
 */
package com.dranelor.liberation.database.entity

import androidx.room.Embedded

    data class BlockCompound (

        @Embedded val block: BlockEntity,

    )
