/*
 * Long-polls a server's /commands endpoint and runs each returned command through a handler
 * registered under its name. Each poll is a POST with the app token header and a JSON list of
 * commands from the last 200 response that had no handler. Any other status, or a transport
 * failure, sends an EXCEPTION event to the weakly held listener. Every response or failure starts
 * the next poll unless a stop is pending. start() and stop() coordinate through synchronized
 * flags, and consumeStopRequest is checked before each request and before each dispatch.
 */
package com.ellaza.android.manager.transport.command;

import com.ellaza.android.http.HttpCallback;
import com.ellaza.android.http.HttpClient;
import com.ellaza.android.http.HttpException;
import com.ellaza.android.http.HttpMethod;
import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.http.HttpResponse;
import com.ellaza.android.http.HttpTask;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.json.JsonArrayBuilder;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandLooper {
    private final String host;
    private final int port;
    private final String appToken;
    /**
     * Keyed by command name, so registering a second command with the same name replaces the
     * first. The map is shared with loopers made by copyWith, so a registration on either affects
     * both.
     */
    private final HashMap<String, Command> commandHandlers;
    /**
     * Each entry is {command, missionToken} for a command that had no handler. It is sent on the
     * next poll and rebuilt on every 200 response.
     */
    private final ArrayList<String[]> missingCommands = new ArrayList<String[]>();
    /**
     * Weak, so the looper does not keep the listener alive; once the listener is collected, events
     * are dropped.
     */
    private WeakReference<Listener.GenericListener<CommandLooperEvent>> listenerRef;
    private PollCallback pollCallback;
    /**
     * looping is true while a poll chain runs; stopped is a pending stop request that the chain
     * consumes.
     */
    private boolean looping = false;
    private HttpTask pollCall;
    private boolean stopped = false;

    private CommandLooper(String host, int port, String appToken, HashMap<String, Command> commandHandlers) {
        this.host = host;
        this.port = port;
        this.appToken = appToken;
        this.commandHandlers = commandHandlers;
    }

    public CommandLooper(String host, int port, String appToken) {
        // Starts with an empty handler map, so commands must be registered before polling or they
        // are reported as missing.
        this(host, port, appToken, new HashMap<String, Command>());
    }

    public void registerCommand(Command command) {
        commandHandlers.put(command.getName(), command);
    }

    public void setListener(Listener.GenericListener<CommandLooperEvent> listener) {
        this.listenerRef = new WeakReference<Listener.GenericListener<CommandLooperEvent>>(listener);
    }

    /**
     * 创建自身一样的 looper,去掉那些运行时的状态
     */
    public CommandLooper copyWith(String host, int port, String appToken) {
        // The handler map and listener reference are shared; the flags, missing list and poll task
        // are not. The copy therefore starts idle and must be started separately.
        CommandLooper newLooper = new CommandLooper(host, port, appToken, this.commandHandlers);
        newLooper.listenerRef = this.listenerRef;
        return newLooper;
    }

    public boolean matches(String host, int port, String appToken) {
        // A null host or appToken argument throws NullPointerException, because equals is called
        // on the argument.
        return host.equals(this.host) && port == this.port && appToken.equals(this.appToken);
    }

    public void start() {
        synchronized (this) {
            // stopped is cleared before looping is checked. A start() that follows a stop() the
            // chain has not yet consumed cancels that stop, and no second chain is started.
            stopped = false;
            if (looping) {
                return;
            }
            looping = true;
        }
        startPolling();
        if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, 3)) {
            Log.i(LogTag.TRANSPORT_CLIENT, "现在要开启轮询");
        }
    }

    public synchronized void stop() {
        // Only sets the flag and cancels the request in flight. The chain ends when
        // consumeStopRequest next runs, in startPolling or in a callback.
        stopped = true;
        HttpTask pollCall = this.pollCall;
        if (pollCall != null) {
            pollCall.cancel();
        }
    }

    public synchronized boolean consumeStopRequest() {
        // When a stop is pending, returns true and clears looping so a later start() can begin a
        // new chain. stopped itself stays true until start() clears it.
        boolean stop = false;
        if (stopped) {
            looping = false;
            stop = true;
        }
        return stop;
    }

    private void startPolling() {
        if (consumeStopRequest()) {
            return;
        }
        // A single callback is created lazily and reused for every poll.
        if (pollCallback == null) {
            pollCallback = new PollCallback();
        }
        // Kept so stop() can cancel the request in flight.
        pollCall = HttpClient.execute(pollCallback);
    }

    private String buildMissingCommandsJson() {
        // Produces {"missingCommands":[{"command":c,"missionToken":t},...]}; with nothing missing
        // it is {"missingCommands":[]}.
        JsonArrayBuilder arrayBuilder = JsonArrayBuilder.create();
        for (String[] item : missingCommands) {
            JsonObjectBuilder objectBuilder = JsonObjectBuilder.create().put("command", item[0])
                    .put("missionToken", item[1]);
            arrayBuilder.put(objectBuilder);
        }
        return JsonObjectBuilder.create().put("missingCommands", arrayBuilder).build().toString();
    }

    /**
     * 返回 true 表示此命令有对应的处理器,false 表示无
     */
    private boolean dispatchCommand(String command, String missionToken, JSONObject param) {
        if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, 3)) {
            Log.i(LogTag.TRANSPORT_CLIENT, "客户端接收到服务器的命令,命令类型为: %s", command);
        }
        boolean handled = false;
        // The handler runs to completion before this returns, on the thread that delivered the
        // poll response.
        Command handler = commandHandlers.get(command);
        if (handler != null) {
            handler.handle(missionToken, param);
            if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, 3)) {
                Log.i(LogTag.TRANSPORT_CLIENT, "有此命令类型对应的处理器 %s", command);
            }
            handled = true;
        } else {
            if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, 3)) {
                Log.i(LogTag.TRANSPORT_CLIENT, "没有此命令类型对应的处理器 %s", command);
            }
            handled = false;
        }
        return handled;
    }

    private class PollCallback extends HttpCallback {
        @Override
        public void onBuildRequest(HttpRequest request) {
            // The URL and header come from the final fields, so a looper always polls the same
            // server; use copyWith to target another.
            request.setUrl("http://" + host + ":" + port + "/commands");
            request.setMethod(HttpMethod.POST);
            request.addHeader("app_token", appToken);
            // Parameter "p" carries the missing-commands JSON built at request time.
            request.addParam("p", buildMissingCommandsJson());
            // 注意此轮询是客户端发起的
            ToastUtils.showDebugToast("现在发起 loop 请求");
        }

        @Override
        public void onResponse(HttpResponse response) {
            if (consumeStopRequest()) {
                return;
            }
            if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, 3)) {
                Log.i(LogTag.TRANSPORT_CLIENT, "服务器响应了轮询操作");
            }
            int status = response.getStatusCode();
            if (status == 200) {
                // Cleared before dispatch, so the list holds only this response's unhandled
                // commands. A response without a "commands" array leaves it empty.
                missingCommands.clear();
                JSONObject jsonObject = response.getJson();

                // optJSONArray gives null when the key is absent or not an array; dispatch is then
                // skipped but polling continues.
                JSONArray commands = jsonObject.optJSONArray("commands");
                if (commands != null) {
                    for (int i = 0; i < commands.length(); i++) {
                        // The try covers one entry at a time. A non-object entry, or one lacking a
                        // string command or missionToken, is logged and skipped, and later entries
                        // still run.
                        try {
                            JSONObject commandObject = commands.getJSONObject(i);
                            String command = commandObject.getString("command");
                            String missionToken = commandObject.getString("missionToken");
                            // Checked per entry, so a stop mid-batch halts the rest. For example,
                            // with three commands and stop() called during the first, the other
                            // two are neither run nor recorded as missing, and no new poll starts.
                            if (consumeStopRequest()) {
                                return;
                            }
                            // param is null when the entry has no "param" object; handlers must
                            // accept that.
                            boolean handled = dispatchCommand(command, missionToken, commandObject.optJSONObject("param"));
                            if (!handled) {
                                missingCommands.add(new String[]{command, missionToken});
                            }
                        } catch (JSONException e) {
                            if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, 5)) {
                                Log.e(LogTag.TRANSPORT_CLIENT, " -->> ", e);
                            }
                        }
                    }
                }
            } else {
                // A non-200 status leaves missingCommands as it was, so the same commands are
                // reported again on the next poll.
                notifyException();
            }
            //无论如何都要继续轮询
            startPolling();
        }

        @Override
        public void onFailure(HttpException e) {
            if (consumeStopRequest()) {
                return;
            }
            if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, 2)) {
                String msg = " -->> loop error : " + e.getError().getMessage();
                Log.d(LogTag.TRANSPORT_CLIENT, msg);
                LogUtil.printConsole(msg);
            }
            // A failure also keeps the missing list, and the next poll starts immediately, with no
            // delay.
            notifyException();
            //无论如何都要继续轮询
            startPolling();
        }

        private void notifyException() {
            // Copied to a local so a concurrent setListener cannot swap the reference between the
            // null check and get().
            WeakReference<Listener.GenericListener<CommandLooperEvent>> listenerRef = CommandLooper.this.listenerRef;
            if (listenerRef != null) {
                Listener.GenericListener<CommandLooperEvent> listener = listenerRef.get();
                if (listener != null) {
                    CommandLooperEvent event = new CommandLooperEvent();
                    event.setEvent(CommandLooperEventType.EXCEPTION);
                    listener.onEvent(event);
                }
            }
        }
    }
}
