package com.ellaza.android.aoa;

/**
 * The name the user center calls AoaHelper by (isAoaOpen, isRedPointShown, setRedPointShown).
 */
public class AoaToyotaHelper extends AoaHelper {
}
