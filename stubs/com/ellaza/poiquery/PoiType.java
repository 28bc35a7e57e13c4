// Stand-in for the native engine's PoiType value.
package com.ellaza.poiquery;

public class PoiType {
}
