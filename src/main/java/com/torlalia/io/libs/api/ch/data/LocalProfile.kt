/*
 * A row of the profile table that caches the signed-in user's account data. The subscription is
 * stored as JSON text through Converters.
 */
package com.torlalia.io.libs.api.ch.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.torlalia.io.libs.api.ch.objects.CHSubscription

/**
 * The id defaults to 0. Because insert uses REPLACE, saving profiles without setting id overwrites
 * the same single row.
 */
@Entity(tableName = "profile")
data class LocalProfile(
    @PrimaryKey
    var id: Int = 0,
    var gender: String?,
    var lastName: String?,
    var firstName: String?,
    var email: String?,
    var emailHash: String?,
    var country: String?,
    var customerId: String?,
    var pseudo: String?,
    var optinPart: Boolean = false,
    var optinAutoPromo: Boolean = false,
    var premium: Boolean = false,
    var subscription: CHSubscription?,
    var token: String?
)
