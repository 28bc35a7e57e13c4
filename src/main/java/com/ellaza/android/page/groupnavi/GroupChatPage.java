/*
 * Declares the group-navigation chat page, shown through GroupChatViewer with tags 17 and 18.
 * Going back leaves the chat.
 */
package com.ellaza.android.page.groupnavi;

import com.ellaza.android.controller.GroupChatController;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.groupnavi.GroupChatViewer;

/**
 * <p>Title: GroupChatPage.java</p>
 * <p>Description: 编组导航:聊天页/p>
 */

@PageSetting(value = GroupChatViewer.class, tags = { 17, 18 })  
public class GroupChatPage extends MainContainerPage {

	@Override
	public void onBack() {
		super.onBack();
		// Leaving the chat runs after the base back handling has completed.
		GroupChatController.getInstance().leaveChat();
	}
	
}
