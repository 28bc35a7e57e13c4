// Stand-in for the native engine's trip recorder.
package com.ellaza.navi;

public class TripRecorder {
}
