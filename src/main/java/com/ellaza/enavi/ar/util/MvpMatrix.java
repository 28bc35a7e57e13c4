/*
 * Keeps one shared 4x4 matrix in a static field and builds a fixed model-view-projection matrix
 * from identity model, camera and frustum matrices, combined by multiplyMatrices, whose argument
 * order sets the product.
 */
package com.ellaza.enavi.ar.util;

import android.opengl.Matrix;

public class MvpMatrix {

    private static float[] matrix = new float[16];

    public static void setMatrix(float[] m) {
        // Stores the caller's array itself, not a copy, so later writes to it show through
        // getMatrix.
        matrix = m;
    }

    public static float[] getMatrix() {
        return matrix;
    }

    public static float[] multiplyMatrices(float[] matrix1, float[] matrix2) {

        float[] result = new float[16];

        int i;

        for (i = 0; i < 4; i++) {
            // Computes result[i*4+j] as the sum over k of m1[i*4+k]*m2[k*4+j]; read as
            // column-major arrays this is matrix2 times matrix1, so the camera method yields
            // P*V*M.
            result[i * 4] = matrix1[i * 4] * matrix2[0] + matrix1[i * 4 + 1] * matrix2[4]
                    + matrix1[i * 4 + 2] * matrix2[8] + matrix1[i * 4 + 3] * matrix2[12];
            result[i * 4 + 1] = matrix1[i * 4] * matrix2[1] + matrix1[i * 4 + 1] * matrix2[5]
                    + matrix1[i * 4 + 2] * matrix2[9] + matrix1[i * 4 + 3] * matrix2[13];
            result[i * 4 + 2] = matrix1[i * 4] * matrix2[2] + matrix1[i * 4 + 1] * matrix2[6]
                    + matrix1[i * 4 + 2] * matrix2[10] + matrix1[i * 4 + 3] * matrix2[14];
            result[i * 4 + 3] = matrix1[i * 4] * matrix2[3] + matrix1[i * 4 + 1] * matrix2[7]
                    + matrix1[i * 4 + 2] * matrix2[11] + matrix1[i * 4 + 3] * matrix2[15];
        }

        return result;
    }

    public float[] getViewProjectionMatrix() {
        /**
         * Matrix.perspectiveM(float[] m, int offset, float fovy, float aspect, float zNear, float
         * zFar)
         *
         * Matrix.frustumM(float[] m, int offset, float left, float right, float bottom, float
         * top,float near, float far)
         *
         * Matrix.setIdentityM(float[] sm, int smOffset)
         */

        float ratio = (float) 16 / (float) 9;

        float[] mModelMatrix = new float[16];
        float[] mViewMatrix = new float[16];
        float[] mProjectionMatrix = new float[16];
        Matrix.setIdentityM(mModelMatrix, 0);
        // Camera at the origin looking toward -z with +y up.
        Matrix.setLookAtM(mViewMatrix, 0, 0, 0, 0, 0, 0, -1, 0, 1, 0);

        float far = 200f;
        float near = 0.1f;
        float angel = 20f;
        float tangent = (float) Math.tan(Math.toRadians(angel));
        float top = near * tangent;
        float bottom = -top;
        // The 20-degree half-angle gives a 40-degree vertical field: top = 0.1*tan(20°) ≈ 0.0364,
        // and right = 16/9 of that ≈ 0.0647.
        float left = ratio * bottom ;
        float right = ratio * top ;
        Matrix.frustumM(mProjectionMatrix, 0, left, right, bottom, top, near, far);
        return multiplyMatrices(multiplyMatrices(mModelMatrix, mViewMatrix), mProjectionMatrix);
    }
}
