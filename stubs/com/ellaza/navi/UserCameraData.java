// Stand-in for the native engine's UserCameraData value.
package com.ellaza.navi;

public class UserCameraData {
}
