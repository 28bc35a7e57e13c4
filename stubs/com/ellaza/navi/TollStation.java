// Stand-in for the native engine's TollStation value.
package com.ellaza.navi;

public class TollStation {
}
