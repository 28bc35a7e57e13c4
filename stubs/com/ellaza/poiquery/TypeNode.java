// Stand-in for the native engine's TypeNode value.
package com.ellaza.poiquery;

public class TypeNode {
}
