// Stand-in for the native engine's data store node.
package com.ellaza.mapdal;

public class DatastoreItem {
	public String id;
	public int state;
	public DatastoreItem[] subnodes = new DatastoreItem[0];
	public DatastoreItem[] getSubnodes() { return subnodes; }
}
