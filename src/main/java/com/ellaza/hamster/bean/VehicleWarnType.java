package com.ellaza.hamster.bean;

/** Warning level of a vehicle ahead: BLUE safe, YELLOW close, RED too close. */
public enum VehicleWarnType {
    BLUE, YELLOW, RED
}
