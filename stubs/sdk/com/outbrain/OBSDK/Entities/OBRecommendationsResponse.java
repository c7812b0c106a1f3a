// Stand-in for the Outbrain SDK class com.outbrain.OBSDK.Entities.OBRecommendationsResponse (not
// served by Maven Central): the recommendations answered for one request. The stand-in SDK never
// answers any.
package com.outbrain.OBSDK.Entities;

import com.outbrain.OBSDK.FetchRecommendations.OBRequest;

import java.util.ArrayList;

public class OBRecommendationsResponse {
    private final OBRequest obRequest;
    private final ArrayList<OBRecommendation> all;

    public OBRecommendationsResponse(OBRequest obRequest, ArrayList<OBRecommendation> all) {
        this.obRequest = obRequest;
        this.all = all;
    }

    public OBRequest getObRequest() {
        return obRequest;
    }

    public ArrayList<OBRecommendation> getAll() {
        return all;
    }
}
