// Stand-in for the native engine's RestrictionInfo value.
package com.ellaza.navi;

public class RestrictionInfo {
}
