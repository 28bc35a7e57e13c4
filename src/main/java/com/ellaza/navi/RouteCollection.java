/*
 * Wraps a native route collection handle and its first num route handles, out of four slots, as
 * RouteBase objects. Slots from num upward stay null, and a num above 4 throws.
 */
package com.ellaza.navi;

/** 
*   路线集合。
* 可以通过{@link RouteExplorer#acceptRoutes(RouteCollection)}来加路线。
*/
public class RouteCollection {

	private static final int MAX_ROUTE_NUMBER = 4;
	public long handle;
	/** 
	*    路线集合中路线的数
	*/
	public int num;
	/** 
	*   路线集合
	*/
	public RouteBase[] routes;
	
	private RouteCollection(long handle_, long route1, long route2, long route3, long route4, int num_) {
		handle = handle_;
		long[] rt = new long[4];
		num = num_;
		routes = new RouteBase[4];
		rt[0] = route1;
		rt[1] = route2;
		rt[2] = route3;
		rt[3] = route4;
		for (int i = 0; i < num_; i++) {
			routes[i] = new RouteBase(rt[i]);
		}
	}
	
}
