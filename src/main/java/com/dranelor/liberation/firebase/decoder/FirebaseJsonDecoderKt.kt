/*
 * Holds the log tag shared by the decoder's error logging.
 */
package com.dranelor.liberation.firebase.decoder

const val TAG = "FirebaseJsonDecoder"
