package com.ellaza.android.viewer.electron;

import android.widget.LinearLayout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.ViewerLayoutUtil;
import com.ellaza.android.viewer.route.ViewerInjectAspect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.UserSettingController;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.electron.ElectronEyeListPage;
import com.ellaza.android.settings.VoiceSettings;

/**
 * The electronic eye cruise: the camera title, the voice switch and the cameras' list, while ELECTRONING is on.
 */
@ViewerSetting(layoutClasses = {LinearLayout.class, LinearLayout.class, LinearLayout.class})
public class ElectronEyeCenterViewer extends BaseViewer {
    private ElectronEyeTitleViewer titleViewer;

    /** Cruise: the electronic eye watches for cameras with the map on the car. */
    @Override
    public void appear() {
        if (isInitView()) {
            titleViewer = new ElectronEyeTitleViewer();
            ViewerInjectAspect.registerHooks(titleViewer);
            LinearLayout box = (LinearLayout) getContentView();
            box.setOrientation(LinearLayout.VERTICAL);
            TextView voice = new TextView(getContext());
            voice.setPadding(24, 16, 24, 16);
            voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean on = !VoiceSettings.mainVoice.get();
                    UserSettingController.getInstance().setMainVoicePlayState(on);
                    ((TextView) v).setText(on ? "语音:开" : "语音:关");
                }
            });
            voice.setText(VoiceSettings.mainVoice.get() ? "语音:开" : "语音:关");
            box.addView(voice);
            TextView list = new TextView(getContext());
            list.setPadding(24, 16, 24, 16);
            list.setText("电子眼列表");
            list.setOnClickListener(v -> PageManager.go(new ElectronEyeListPage()));
            box.addView(list);
            titleViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(titleViewer) {
                @Override
                public ViewGroup root() {
                    return (ViewGroup) getContentView();
                }
            });
        }
        if (!NaviStatus.ELECTRONING.isActive()) {
            NaviStatus.commit(new Runnable() {
                @Override
                public void run() {
                    NaviStatus.ELECTRONING.setActive(true);
                    NaviStatus.TRACK_ELECTRON_EYE.setActive(true);
                    NaviStatus.UNTRACK_ELECTRON_EYE.setActive(false);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NaviStatus.commit(new Runnable() {
            @Override
            public void run() {
                NaviStatus.ELECTRONING.setActive(false);
                NaviStatus.TRACK_ELECTRON_EYE.setActive(false);
                NaviStatus.UNTRACK_ELECTRON_EYE.setActive(false);
            }
        });
    }
}
