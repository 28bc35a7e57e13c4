package com.ellaza.android.manager.transport.command;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * 连接遭遇异常, 只是通知一下上游, 做些工作
 */
public class CommandLooperEvent extends BaseEventInfo<CommandLooperEventType> {

}
