// Stand-in for the native vector engine under the AR map (not on these machines): nothing to release.
package com.ellaza.enavi.ar.vector;

public class VectorEngine {
	public static void release() {
	}
}
