// Stand-in for the native engine's SegmentAttributes value.
package com.ellaza.navi;

public class SegmentAttributes {
}
