// Stand-in for the native engine's RouteDetailItem value.
package com.ellaza.navi;

public class RouteDetailItem {
}
