package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.page.MainContainerPage;

/**
 * 登录页面基类
 */
public class AbsLoginPage extends
		com.ellaza.android.page.MainContainerPage {

	/**
	 * 请求验证码
	 */
	public static final int REQUEST_USER_CODE = 10;
	/**
	 * 请求设置昵称
	 */
	public static final int REQUEST_USER_NICKNAME = 11;
	/**
	 * 忘记密码
	 */
	public static final int REQUEST_USER_FORGET_PASSWORD = 11;
	/**
	 * 修改密码
	 */
	public static final int REQUEST_USER_MODIFY_PASSWORD = 12;

	/**
	 * Narrows the page data to UserPageData. The cast fails at runtime if the page was opened with
	 * any other PageData type.
	 */
	@Override
	public UserPageData getPageData() {
		return (UserPageData) super.getPageData();
	}

	@Override
	public void onPageResult(int requestCode, int resultCode,
			PageData result) {
		if (Log.isLoggable(LogTag.USER_CENTER, 2)) {
			Log.d(LogTag.USER_CENTER,
					" -->> , AbsUserPage中的onPageResult被调用 = "
							+ "onPageResult被调用" + ", this.getClass() = "
							+ this.getClass());
		}

		if (requestCode == AbsLoginPage.REQUEST_USER_CODE
				&& resultCode == RESULT_OK) {
			// A successful code request hands the same result on to this page's caller, then
			// leaves this page.
			setResult(RESULT_OK, result);
			skip();
		} else {

			// A cancelled code request only logs. No result is set and the page stays open.
			if (requestCode == AbsLoginPage.REQUEST_USER_CODE
					&& resultCode == RESULT_CANCELED) {
				if (Log.isLoggable(LogTag.USER_CENTER, 2)) {
					StringBuilder stringBuilder = new StringBuilder();
					stringBuilder.append(" -->> ")
							.append(", 结果传递--> = ")
							.append("\u4f20\u9012\u7684\u7ed3\u679c\u88ab\u53d6\u6d88");
					Log.d(LogTag.USER_CENTER, stringBuilder.toString());

				}
			}

		}
	}
}
