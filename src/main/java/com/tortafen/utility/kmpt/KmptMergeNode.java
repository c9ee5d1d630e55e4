package com.tortafen.utility.kmpt;

import com.tortafen.model.webdata.response.kmpt.KmptNodeByRouteIdResult;

/**
 * One row of a highway's node list: the same interchange in the positive and in the reverse
 * direction. A side the server did not list is a copy of the other side without speed, cameras
 * or crossing road.
 */
public class KmptMergeNode {

    final KmptNodeByRouteIdResult mPositiveNode;
    final KmptNodeByRouteIdResult mReverseNode;

    public KmptMergeNode(KmptNodeByRouteIdResult positiveNode, KmptNodeByRouteIdResult reverseNode) {
        mPositiveNode = positiveNode;
        mReverseNode = reverseNode;
    }

    public KmptNodeByRouteIdResult getPositiveNode() {
        return mPositiveNode;
    }

    public KmptNodeByRouteIdResult getReverseNode() {
        return mReverseNode;
    }
}
