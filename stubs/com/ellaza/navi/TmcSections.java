// Stand-in for the native engine's TmcSections value.
package com.ellaza.navi;

public class TmcSections {
}
