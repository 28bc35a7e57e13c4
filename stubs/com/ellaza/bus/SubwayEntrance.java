// Stand-in for the native engine's subway entrance value.
package com.ellaza.bus;

public class SubwayEntrance {
}
