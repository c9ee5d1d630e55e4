/*
 * Stand-in for the Facebook SDK's Response (not the SDK): what a stand-in Request read.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

    private final GraphObject mGraphObject;

    Response(GraphObject graphObject) {
        mGraphObject = graphObject;
    }

    /** Null when nothing was read. */
    public GraphObject getGraphObject() {
        return mGraphObject;
    }
}
