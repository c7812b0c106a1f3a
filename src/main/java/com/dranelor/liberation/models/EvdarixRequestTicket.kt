package com.dranelor.liberation.models

/**
 * Same fields as EvdarixTicket but not a EvdarixRequestResponse, and compared by identity.
 */
class EvdarixRequestTicket(val issue: String, val mid:String)
