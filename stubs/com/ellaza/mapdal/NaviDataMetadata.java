// Stand-in for the native engine's data metadata.
package com.ellaza.mapdal;

public class NaviDataMetadata {
	public DataVersion[] dataVersions = new DataVersion[0];
	public static class DataVersion {
		public String version = "";
		public String toEncryptedString() { return version; }
	}
}
