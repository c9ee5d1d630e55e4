/*
 * Builds an ordered list of merged rows from one road-by-id result. Each row holds a
 * positive-direction node and its reverse-direction counterpart. The constructor does all the
 * pairing; afterwards the list is only read, to find the row nearest a point or the row on a
 * section. A side with no counterpart gets a stripped copy from copyWithoutExtraData, so each row
 * has both sides.
 */
package com.tortafen.utility.kmpt;

import com.tortafen.model.webdata.response.kmpt.KmptNodeByRouteIdResult;
import com.tortafen.model.webdata.response.kmpt.KmptRoadByRoudIdMainResult;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pairs a highway's positive and reverse node lists into rows in the positive direction's order,
 * matching nodes by name; a reverse node without a match gets its own row after the row of the
 * node it follows.
 */
public class KmptNodeManager {

    final ArrayList<KmptMergeNode> mMergeNodeList = new ArrayList<KmptMergeNode>();

    public KmptNodeManager(KmptRoadByRoudIdMainResult result) {
        ArrayList<KmptNodeByRouteIdResult> positive = result.getPositiveRouteList();
        ArrayList<KmptNodeByRouteIdResult> reverse = result.getReverseRouteList();
        if (positive == null) {
            positive = new ArrayList<KmptNodeByRouteIdResult>();
        }
        // A working copy, so matched nodes can be removed without touching the server list. What
        // remains are reverse nodes with no positive namesake.
        ArrayList<KmptNodeByRouteIdResult> unmatched = reverse == null ? new ArrayList<KmptNodeByRouteIdResult>()
                : new ArrayList<KmptNodeByRouteIdResult>(reverse);
        for (KmptNodeByRouteIdResult positiveNode : positive) {
            // The first reverse node with the same name is taken. With none, remove(null) changes
            // nothing and the row gets a copy of the positive node.
            KmptNodeByRouteIdResult reverseNode = findByName(unmatched, positiveNode.getNodeName());
            unmatched.remove(reverseNode);
            mMergeNodeList.add(new KmptMergeNode(positiveNode, reverseNode != null ? reverseNode : copyWithoutExtraData(positiveNode)));
        }
        // The reverse list runs the other way, so its unmatched nodes are placed walking it backwards.
        for (int i = unmatched.size() - 1; i >= 0; i--) {
            KmptNodeByRouteIdResult reverseNode = unmatched.get(i);
            int index = reverse.indexOf(reverseNode);
            // A node goes in the row just below the row of the reverse node that follows it; a
            // node that is last in the reverse list goes to row 0. With reverse [A, X, B] and
            // positive [B, A], X follows B in row 0, so X lands in row 1, giving B, X, A. Walking
            // backwards places that following node first when it is also unmatched.
            int row = index + 1 < reverse.size() ? indexOfReverseNode(reverse.get(index + 1)) + 1 : 0;
            mMergeNodeList.add(row, new KmptMergeNode(copyWithoutExtraData(reverseNode), reverseNode));
        }
    }

    public static KmptNodeManager createCacheRouteList(String rawData) {
        return new KmptNodeManager(new KmptRoadByRoudIdMainResult(rawData));
    }

    public static ArrayList<KmptMergeNode> createEmptyMergeNodeList() {
        return new ArrayList<KmptMergeNode>();
    }

    public ArrayList<KmptMergeNode> getMergeNodeList() {
        return mMergeNodeList;
    }

    /**
     * The row of the node nearest to the point; 0 without rows.
     */
    public int findClosestIndex(double lat, double lon) {
        int closest = 0;
        double closestDistance = Double.MAX_VALUE;
        for (int i = 0; i < mMergeNodeList.size(); i++) {
            KmptNodeByRouteIdResult node = mMergeNodeList.get(i).getPositiveNode();
            double dLat = node.getLat() - lat;
            // Longitude differences are scaled by cos(lat) so they compare with latitude
            // differences; at latitude 60 one degree east counts as half a degree. Squared lengths
            // are enough to pick the minimum.
            double dLon = (node.getLon() - lon) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = i;
            }
        }
        return closest;
    }

    /**
     * The row whose node lies on the section; 0 when none does.
     */
    public int findClosestIndexBySectionId(String sectionId) {
        for (int i = 0; i < mMergeNodeList.size(); i++) {
            KmptMergeNode mergeNode = mMergeNodeList.get(i);
            // A section id on either direction matches, and the first such row wins.
            if (sectionId.equals(mergeNode.getPositiveNode().getSectionID())
                    || sectionId.equals(mergeNode.getReverseNode().getSectionID())) {
                return i;
            }
        }
        return 0;
    }

    int indexOfReverseNode(KmptNodeByRouteIdResult reverseNode) {
        for (int i = 0; i < mMergeNodeList.size(); i++) {
            // Compares by identity, which works because the rows hold the reverse list's own
            // objects.
            if (mMergeNodeList.get(i).getReverseNode() == reverseNode) {
                return i;
            }
        }
        return -1;
    }

    static KmptNodeByRouteIdResult findByName(ArrayList<KmptNodeByRouteIdResult> nodes, String name) {
        for (KmptNodeByRouteIdResult node : nodes) {
            if (node.getNodeName().equals(name)) {
                return node;
            }
        }
        return null;
    }

    static KmptNodeByRouteIdResult copyWithoutExtraData(KmptNodeByRouteIdResult node) {
        JSONObject json = new JSONObject();
        try {
            json.put("node_Name", node.getNodeName());
            json.put("meter", node.getMeter());
            json.put("Lat", String.valueOf(node.getLat()));
            json.put("Lon", String.valueOf(node.getLon()));
            json.put("SectionID", node.getSectionID());
            json.put("SpeedTime", node.getSpeedTimestamp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KmptNodeByRouteIdResult copy = new KmptNodeByRouteIdResult(json);
        copy.clearExtraData();
        return copy;
    }
}
