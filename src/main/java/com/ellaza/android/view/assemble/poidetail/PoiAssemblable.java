/*
 * Builds a POI detail page's ordered item list; call updateFlags before buildItems.
 */
package com.ellaza.android.view.assemble.poidetail;

import com.ellaza.android.view.assemble.AssembleItem;

import java.util.List;

public interface PoiAssemblable {
	List<AssembleItem> buildItems();
	void updateFlags();
}
