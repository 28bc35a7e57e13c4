/*
 * Declares the group member-list page, shown through GroupUserListViewer with tags 17 and 18. It
 * adds no behavior of its own.
 */
package com.ellaza.android.page.groupnavi;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.groupnavi.GroupUserListViewer;

@PageSetting(value = GroupUserListViewer.class, tags = { 17, 18 })  
public class GroupUserListPage extends MainContainerPage {
	
}
