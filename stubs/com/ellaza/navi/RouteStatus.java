// Stand-in for the native engine's RouteStatus value.
package com.ellaza.navi;

public class RouteStatus {
}
