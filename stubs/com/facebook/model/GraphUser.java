/*
 * Stand-in for the Facebook SDK's GraphUser (not the SDK): the profile a stand-in me request reads.
 */
package com.facebook.model;

public interface GraphUser extends GraphObject {
}
