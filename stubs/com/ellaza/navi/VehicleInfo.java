// Stand-in for the native engine's vehicle value.
package com.ellaza.navi;

public class VehicleInfo {
	public String plateNumber;
	public int emissionStandard, energyType, plateColor, purpose, seatNum;
	public boolean hasPassport, isTemporaryPlate;
}
