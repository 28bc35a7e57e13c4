// Stand-in for the native engine's licensed data info.
package com.ellaza.mapdal;

public class DataInfo {
}
