// Stand-in for the native engine's RouteBrief value.
package com.ellaza.navi;

public class RouteBrief {
}
