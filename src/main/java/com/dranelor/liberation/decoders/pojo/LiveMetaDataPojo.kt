/*
 * Maps a nullable LivePojo to a LiveMetaData status by two rules: one reads display alone, the
 * other also reads text.
 */
package com.dranelor.liberation.decoders.pojo

import com.dranelor.liberation.models.LiveMetaData
import com.dranelor.liberation.models.LiveStatus

class LiveMetaDataPojo {

    companion object {
        fun getLiveMetaData(liveMetadata: LivePojo?): LiveMetaData {
            return if(liveMetadata != null) {
                // Text is ignored here, and a null pojo counts as not displayed.
                val liveStatus = if(liveMetadata.display) LiveStatus.IN_PROGRESS else LiveStatus.CLOSED
                LiveMetaData(liveStatus)
            } else LiveMetaData(LiveStatus.CLOSED)
        }

        fun getArticleLiveMetaData(liveMetadata: LivePojo?): LiveMetaData {
            return liveMetadata?.let {
                val isDisplay: Boolean = liveMetadata.display
                liveMetadata.text?.let {
                    // CLOSED needs display true and text exactly closed. For example, display
                    // false with closed still gives IN_PROGRESS, as do a null text and a null
                    // pojo.
                    LiveMetaData(if(isDisplay && liveMetadata.text == "closed") LiveStatus.CLOSED else LiveStatus.IN_PROGRESS)
                }
            } ?: LiveMetaData(LiveStatus.IN_PROGRESS)
        }
    }
}
