// Stand-in for the native engine's initialisation failure.
package com.ellaza.mapdal;

public class InitializationException extends Exception {
	public InitializationException(String msg) { super(msg); }
}
