/*
 * Projects the start and end points of the current maneuver into camera-relative screen values and
 * turns them into a -1, 0 or 1 camera adjustment. updateCameraScreenPos runs computeScreenCoords
 * on both points for one frame and stores the four results through setViewMatrix, or null on
 * failure. computeCameraAdjust later reads that array through getViewMatrix, together with the
 * session's distances, so it acts on whatever the last update stored. Apart from the scale
 * threshold, shared state lives in the NaviSessionManager singleton.
 */
package com.ellaza.enavi.ar.util;

import com.ellaza.enavi.ar.NaviSessionManager;
import com.ellaza.enavi.ar.log.Log;
import com.ellaza.navi.NaviSessionData;

import java.util.Arrays;

public class CameraTurnUtil {
    /**
     * Dead-zone half-width for the horizontal screen value in the 30–150 distance band: values
     * within ±scale need no adjustment.
     */
    private static float scale = 0.33333334F;

    public CameraTurnUtil() {
    }

    /**
     * Returns the camera adjustment direction (-1, 0 or 1) for the upcoming turn.
     */
    public static int computeCameraAdjust(boolean isLeft, int distanceOffset) {
        // Index 0 is the start point's horizontal screen value and index 1 its angle from the
        // camera direction, as written by updateCameraScreenPos; indices 2 and 3 are never read
        // here.
        float[] turnValue2D = NaviSessionManager.getInstance().getViewMatrix();
        if (turnValue2D != null && turnValue2D.length >= 4) {
            NaviSessionData sessionData = NaviSessionManager.getInstance().getSessionData();
            if (sessionData == null) {
                Log.i("DebugAdjust", "sessionData == null");
                return 0;
            } else {
                float distanceToTurn = sessionData.distanceToTurn - distanceOffset;
                // Negative or zero while the vehicle has not yet covered the part of the maneuver
                // before the turn point.
                float leaveTurnDistance = sessionData.curManeuverLength - distanceToTurn;
                // Two bands are handled: 30 < distance <= 150, and distance <= 30 before leaving
                // the turn. Every other case, including a NaN value that fails all comparisons,
                // falls through to return 0.
                if (distanceToTurn <= 150.0F && distanceToTurn > 30.0F) {
                    // The angle must lie in [0, 30] or the point is treated as outside the view.
                    if (turnValue2D[1] < 0.0F || turnValue2D[1] > 30.0F) {
                        Log.i("DebugAdjust", "distanceToTurn <= 150 && distanceToTurn > 30, not in camera fov." + turnValue2D[0]);
                        return 0;
                    }

                    if (turnValue2D[0] >= -scale && turnValue2D[0] <= scale) {
                        Log.i("DebugAdjust", "turnValue2D[0] >= -scale && turnValue2D[0] <= scale,0");
                        return 0;
                    }

                    // Example: isLeft true and turnValue2D[0] = -0.5 gives -1; the same value with
                    // isLeft false gives 1.
                    if (turnValue2D[0] < -scale) {
                        Log.i("DebugAdjust", "turnValue2D[0] < -scale, isLeft=" + isLeft + "," + (isLeft ? -1 : 1));
                        return isLeft ? -1 : 1;
                    }

                    if (turnValue2D[0] > scale) {
                        Log.i("DebugAdjust", "turnValue2D[0] > scale, isLeft=" + isLeft + "," + (isLeft ? -1 : 1));
                        return isLeft ? 1 : -1;
                    }
                } else if (distanceToTurn <= 30.0F && leaveTurnDistance <= 0.0F) {
                    if (turnValue2D[1] < 0.0F || turnValue2D[1] > 30.0F) {
                        Log.i("DebugAdjust", "distanceToTurn <= 30 && leaveTurnDistance <= 0, not in camera fov");
                        return 0;
                    }

                    // Near the turn a left turn keeps [0, 1] as its neutral window and a right
                    // turn keeps [-1, 0]. Outside the window, a value on the right (positive) side
                    // gives -1 and a value on the left side gives 1.
                    if (isLeft) {
                        if (turnValue2D[0] >= 0.0F && turnValue2D[0] <= 1.0F) {
                            return 0;
                        }

                        if (turnValue2D[0] < 0.0F) {
                            return 1;
                        }

                        if (turnValue2D[0] > 1.0F) {
                            return -1;
                        }
                    } else {
                        if (turnValue2D[0] <= 0.0F && turnValue2D[0] >= -1.0F) {
                            Log.i("DebugAdjust", "right 0,turnValue2D[0]=" + turnValue2D[0]);
                            return 0;
                        }

                        if (turnValue2D[0] > 0.0F) {
                            Log.i("DebugAdjust", "right disAdjustSub,turnValue2D[0]=" + turnValue2D[0]);
                            return -1;
                        }

                        if (turnValue2D[0] < -1.0F) {
                            Log.i("DebugAdjust", "right disAdjustAdd,turnValue2D[0]=" + turnValue2D[0]);
                            return 1;
                        }
                    }
                } else if (leaveTurnDistance <= 30.0F) {
                    Log.i("DebugAdjust", "leaveTurnDistance <= 30");
                }

                return 0;
            }
        } else {
            Log.i("DebugAdjust", "turnValue2D == null || turnValue2D.length < 4");
            return 0;
        }
    }

    public static void updateCameraScreenPos(float scaleFactor, int frameIndex) {
        float[] startCoords = computeScreenCoords(scaleFactor, frameIndex, NaviSessionManager.getInstance().getStartX(), NaviSessionManager.getInstance().getStartY());
        float[] endCoords = computeScreenCoords(scaleFactor, frameIndex, NaviSessionManager.getInstance().getEndX(), NaviSessionManager.getInstance().getEndY());
        // Both projections must succeed, or the stored array is cleared so computeCameraAdjust
        // returns 0.
        if (startCoords != null && startCoords.length >= 2 && endCoords != null && endCoords.length >= 2) {
            NaviSessionManager.getInstance().setViewMatrix(new float[]{startCoords[0], startCoords[1], endCoords[0], endCoords[1]});
        } else {
            Log.i("DebugScreen", "2D value failed.");
            NaviSessionManager.getInstance().setViewMatrix((float[])null);
        }

    }

    /**
     * Projects a map point into screen values relative to the camera frame,
     * using a 20 degree half field of view.
     */
    public static float[] computeScreenCoords(float scaleFactor, int frameIndex, float pointX, float pointY) {
        // The frame holds two points, [x0, y0, x1, y1]; the camera sits at the first and looks
        // toward the second.
        float[] cameraPos = NaviSessionManager.getInstance().getFrame(frameIndex);
        if (cameraPos != null && cameraPos.length >= 4) {
            float dirX = cameraPos[2] - cameraPos[0];
            float dirY = cameraPos[3] - cameraPos[1];
            // A dirX of 0 makes the float ratio infinite, and atan then returns ±π/2 instead of
            // throwing.
            double dirAngle = 1.5707963705062866 - Math.atan(dirY / dirX);
            float offsetX = pointX - cameraPos[0];
            float offsetY = pointY - cameraPos[1];
            double pointAngle = 1.5707963705062866 - Math.atan(offsetY / offsetX);
            // Both angles come from the same formula, so their difference is the turn from the
            // view direction to the point.
            double includeAngleSigned = dirAngle - pointAngle;
            double includeAngle = Math.abs(dirAngle - pointAngle);
            double distance = Math.sqrt(offsetX * offsetX + offsetY * offsetY);
            // Splits the camera-to-point distance into a component along the view and one across
            // it.
            double forward = Math.cos(includeAngle) * distance;
            double lateral = distance * Math.sin(includeAngle);
            // Half the visible width at that depth for a 20° half-angle, so the ratio below is 0
            // at the center and ±1 at the view's edge.
            double halfWidth = forward * Math.tan(Math.toRadians(20.0));
            // Example with scaleFactor 1: a point 10° off-axis gives tan 10° / tan 20° ≈ 0.176 /
            // 0.364 ≈ 0.485. The sign is negative when |dirAngle| < |pointAngle|.
            float screenX = (float) ((Math.abs(dirAngle) < Math.abs(pointAngle) ? -lateral : lateral) / halfWidth) / scaleFactor;
            // The second value is the unsigned angle in degrees between the view direction and the
            // point, from the dot-product cosine, divided by scaleFactor.
            float[] result = new float[]{screenX,
                    (float) (Math.toDegrees(Math.acos((dirX * offsetX + dirY * offsetY)
                    / (Math.sqrt(dirX * dirX + dirY * dirY) * Math.sqrt(offsetX * offsetX + offsetY * offsetY)))) / scaleFactor)};
            Log.i("DebugScreen1", Arrays.toString(result) + ",includeAngle=" + Math.toDegrees(includeAngle / scaleFactor) + ",includeAngleO=" + Math.toDegrees(includeAngleSigned / scaleFactor));
            return result;
        } else {
            Log.i("DebugScreen", "cameraPos==null||cameraPos.length==0");
            // Clears the stored array as well as returning null, so a stale projection is not
            // reused.
            NaviSessionManager.getInstance().setViewMatrix((float[])null);
            return null;
        }
    }
}
