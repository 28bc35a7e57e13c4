/*
 * Maps request types to permission levels and checks a level against a URI's required level; every
 * type except Unknown gets Permission.All.
 */
package com.ellaza.android.manager.transport.converter;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.Permission;
import com.ellaza.android.bean.transport.SortedType;

public class AuthorityHelper {
	public static int authorityOf(SortedType type, IRequest request) {
		return defaultAuthority(type, request);
	}

	private static int defaultAuthority(SortedType type, IRequest request) {

		switch (type) {
		case Unknown:
			return Permission.None.authority();
		default:
			return Permission.All.authority();
		}
	}

	public static boolean isAllowed(int authority, String uri) {
		// Checks run in order: a path requiring None passes any authority, then All passes any
		// path, then an exact match passes. Anything else is refused.
		int permitted = pathAuthority(uri);
		if (permitted == Permission.None.authority()) {
			// 注意顺序
		} else if (authority == Permission.All.authority()) {
		} else if (permitted == authority) {
		} else {
			return false;
		}
		return true;
	}

	private static int pathAuthority(String uri) {
		return 0;
	}
}
