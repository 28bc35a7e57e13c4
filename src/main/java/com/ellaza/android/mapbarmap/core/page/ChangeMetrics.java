/*
 * Version token for change detection. change() and partChange() return new instances, so identity
 * shows any change, and per-part Object tokens, copied on every change, show whether one part
 * changed.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.util.SparseArray;

public class ChangeMetrics {
	private SparseArray<Object> partChangeTokens;
	
	public ChangeMetrics() {
	}
	
	private ChangeMetrics(ChangeMetrics lastChange) {
		if (lastChange.partChangeTokens != null) {
			partChangeTokens = lastChange.partChangeTokens.clone();
		}
	}
	
	public ChangeMetrics change() {
		return new ChangeMetrics(this);
	}
	
		
	public ChangeMetrics partChange(int part) {
		ChangeMetrics partChange = change();
		if (partChange.partChangeTokens == null) {
			partChange.partChangeTokens = new SparseArray<Object>();
		}
		partChange.partChangeTokens.put(part, new Object());
		return partChange;
	}
	
	
	
	public boolean isChange(ChangeMetrics lastChange) {
		return this != lastChange;
	}
	
	public boolean isChange(ChangeMetrics lastChange, int part) {
		if(lastChange == null ) {
			return true;
		}else if(!isChange(lastChange)){
			return false; 
		}
		// Example: for b = a.partChange(3), b.isChange(a, 3) is true and b.isChange(a, 5) is
		// false. For c = b.change(), c.isChange(b, 3) is false because the clone shares b's
		// tokens.
		return (partChangeTokens != null ? partChangeTokens.get(part) : null) !=
				(lastChange.partChangeTokens != null ? lastChange.partChangeTokens.get(part) : null);
	}
}
