package com.ellaza.android.viewer.user;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.bean.user.ResponseBean.LoadQRCodeRespBean;
import com.ellaza.android.controller.LoginManager;
import com.ellaza.android.manager.LooperHelper;
import com.ellaza.android.manager.user.UserLoginManager;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener.GenericListener;

/**
 * UserQRCodeLoginPage (car side): shows the login QR code and polls until a phone has confirmed
 * it, then ends with the OK result.
 */
public class UserQRCodeLoginViewer extends UserFormViewer {
	private ImageView image;
	private TextView hint;
	private LooperHelper looperHelper;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean destroyed;
	private final Runnable watch = new Runnable() {
		@Override
		public void run() {
			if (UserLoginManager.getInstance().isLogin()) {
				stop();
				finishOk();
			} else if (looperHelper != null) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected String getTitle() {
		return "扫码登录";
	}

	@Override
	protected void onBuild() {
		hint = addText("请用手机扫描二维码登录");
		image = new ImageView(getContext());
		content.addView(image, new android.widget.LinearLayout.LayoutParams(480, 480));
		addButton("刷新二维码", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
	}

	@Override
	protected void onShow() {
		if (isInitView()) {
			load();
		}
	}

	private void load() {
		stop();
		LoginManager.getInstance().loadLoginQRCode(new GenericListener<BaseEventInfo<EnumResponseCode>>() {
			@Override
			public void onEvent(BaseEventInfo<EnumResponseCode> info) {
				if (destroyed) {
					return;
				}
				LoadQRCodeRespBean.Data data = (LoadQRCodeRespBean.Data) info;
				if (!isOk(data.getEvent()) || TextUtils.isEmpty(data.getUid())) {
					hint.setText("二维码获取失败，请刷新");
					return;
				}
				hint.setText("请用手机扫描二维码登录\n" + data.getUid());
				if (!TextUtils.isEmpty(data.getImgBase64())) {
					byte[] png = Base64.decode(data.getImgBase64(), Base64.DEFAULT);
					image.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
				}
				looperHelper = new LooperHelper();
				LoginManager.getInstance().loopToQueryCarLoginState(data.getUid(), looperHelper);
				handler.postDelayed(watch, 1000);
			}
		});
	}

	private void stop() {
		if (looperHelper != null) {
			looperHelper.exit();
			looperHelper = null;
		}
		handler.removeCallbacks(watch);
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		stop();
		super.onDestroy();
	}
}
