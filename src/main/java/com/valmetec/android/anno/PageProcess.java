package com.valmetec.android.anno;

/** The page lifecycle steps that EventManager sends events for. */
public enum PageProcess {
	START, RESUME, PAUSE, STOP
}
