/*
 * Plays the SDK's alarm sounds. playAlarm maps an alarm type to a raw audio resource, and
 * playRawResource opens that resource through the context held by AppContextHolder, giving each
 * call its own MediaPlayer. Each player stays in a shared list from the time it starts until its
 * completion callback releases and removes it, so overlapping alarms play side by side.
 * getInstance hands out one lazily created instance.
 */
package com.ellaza.enavi.ar.util;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.RawRes;

import com.ellaza.enavi.ar.AppContextHolder;
import com.ellaza.enavi.ar.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理SDK的告警声音播放
 */
public class AlarmSoundPlayer {
    /**
     * Holds each player that has been started and has not yet completed; the completion listener
     * is the only place where entries are removed.
     */
    private List<MediaPlayer> players = new ArrayList<>();
    private AlarmSoundPlayer(){

    }

    public static AlarmSoundPlayer getInstance(){
        return SoundPlayerHolder.INSTANCE;
    }

    /**
     * Holder class: the JVM creates INSTANCE once, on the first call to getInstance.
     */
    private static final class SoundPlayerHolder{
        private static final AlarmSoundPlayer INSTANCE = new AlarmSoundPlayer();
    }
    private void playRawResource(@RawRes int rawResId){
        AssetFileDescriptor afd = AppContextHolder.getInstance().getContext().getResources().openRawResourceFd(rawResId);
        if (afd != null) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            players.add(mediaPlayer);
            try {
                mediaPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
                afd.close();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // On completion the player is reset, released and dropped from the list, so a finished
            // player cannot be reused.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != null) {
                        mp.reset();
                        mp.release();
                        players.remove(mp);
                    }
                }
            });
            mediaPlayer.start();
        }
    }

    /**
     * 播放告警声音
     * @param alarmType 提示音类型
     */
    public void playAlarm(int alarmType){
       int rawResId = 0;
       // The type codes map as follows: 0 crash, 1 distance, 2 lane, 3 alarm_slibing, 4 start.
       switch (alarmType){
           case 4:
               rawResId =R.raw.alarm_start;
               break;
           case 0:
               rawResId =R.raw.alarm_crash;
               break;
           case 3:
               rawResId =R.raw.alarm_slibing;
               break;
           case 2:
               rawResId =R.raw.alarm_lane;
               break;
           case 1:
               rawResId =R.raw.alarm_distance;
               break;
       }

        playRawResource(rawResId);
    }
}
