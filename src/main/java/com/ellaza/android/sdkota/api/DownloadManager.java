package com.ellaza.android.sdkota.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 管理器
 */
public class DownloadManager {

    /**
     * Holds tasks for the current user only. taskListener removes a task from this list by id when
     * it reports done.
     */
    private ArrayList<DownloadTask> tasks = new ArrayList<>();
    private ThreadPoolExecutor executor;

    private TaskCallback callback;
    private DownloadTask.TaskListener taskListener = null;

    private Context context; // 上下文
    private SharedPreferences prefs; // 配置文件
    private boolean paused = false; // 暂停标识
    private String userId = "luffy";

    public DownloadManager(Context context) {// 构造方法

        ApiLog.log();

        this.context = context;
        // Fixed five threads: with core equal to max, the 30 second keep-alive does not apply.
        // Once all five are busy and 2000 tasks are queued, the default policy throws
        // RejectedExecutionException.
        executor = new ThreadPoolExecutor(5, 5, 30, TimeUnit.SECONDS, new ArrayBlockingQueue(2000)); // 任务队列容量为2000

        final DownloadManager manager = this;
        taskListener = new DownloadTask.TaskListener() {
            @Override
            public void onTaskDone(String taskId) {
                // Removes only the first task with this id. The loop breaks right after remove, so
                // the shifted indices are never read.
                int size = tasks.size();
                for (int i = 0; i < size; i++) {
                    DownloadTask task = tasks.get(i);
                    if (task.getTaskId().equals(taskId)) {
                        manager.tasks.remove(task);
                        break;
                    }
                }
            }
        };

        prefs = this.context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // Falls back to the same default as the field when no UserID is stored.
        userId = prefs.getString("UserID", "luffy");//初始化赋值是“luffy”

        reloadTasks(this.context, userId);
    }

    /**
     * Pauses the old tasks before dropping them. A null userId loads every user's rows. Restored
     * tasks are not started here, and they get whatever callback is set at this point.
     */
    private void reloadTasks(Context context, String userId) {
        stopAll();
        tasks = new ArrayList<>();
        DownloadInfoDao dao = new DownloadInfoDao(context);
        ArrayList<DownloadInfo> infos;
        if (userId == null) {
            infos = dao.loadAll();
        } else {
            infos = dao.loadByUser(userId);
        }

        if (infos.size() > 0) {
            int size = infos.size();
            for (int i = 0; i < size; i++) {
                DownloadInfo info = infos.get(i);
                DownloadTask task = new DownloadTask(context, info, executor, userId, paused, false);
                task.setTaskListener(taskListener);
                task.setCallback("public", callback);
                tasks.add(task);
            }
        }
    }

    /**
     * isWiFi is not read. Starts every task, and tasks added afterwards start too.
     */
    public final void resumeAll(boolean isWiFi) {
        paused = false;//恢复所有下载
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            tasks.get(i).setPaused(false);
            tasks.get(i).start();
        }
    }

    /**
     * commit() writes synchronously, so a manager constructed later reads the new id. Tasks are
     * then reloaded for that user.
     */
    public final void setUserId(String userId) {

        this.userId = userId;
        SharedPreferences.Editor e = prefs.edit();
        e.putString("UserID", this.userId);
        e.commit();

        FileUtil.setUserId(userId);
        reloadTasks(context, userId);
    }

    /**
     * Returns 0 if a task with this id is already listed, -1 if the target file already exists,
     * and 1 once the task is added and started. A null dexId falls back to fileName.
     */
    public final int addTask(String dexId, String url, String fileName, String filePath, int updateType, int dexVersion, String model) {

        if (dexId == null) {
            dexId = fileName;
        }

        boolean canDownload = true;
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            DownloadTask temp = tasks.get(i);
            if (temp.getTaskId().equals(dexId)) {
                canDownload = false;
                break;
            }
        }

        if (!canDownload) {//如果已经添加
            return 0;
        }

        if (filePath == null) {
            // Default target is <download dir>/(<toFileName(dexId)>)<fileName>, the same path
            // built again below for the info.
            String saved = FileUtil.getDownloadDir(context) + "/(" + FileUtil.toFileName(dexId) + ")" + fileName;
            File file = new File(saved);
            // Any existing file at the target blocks the add, whatever its size.
            if (file.exists()) {
                return -1;
            }
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                return -1;
            }
        }

        DownloadInfo info = new DownloadInfo();
        info.setUserID(this.userId);
        info.setDownloadSize(0);
        info.setFileSize(0);
        info.setTaskID(dexId);
        info.setFileName(fileName);
        info.setUrl(url);
        info.setUpdateType(updateType);
        info.setDexVersion(dexVersion);
        info.setModel(model);

        if (filePath == null) {
            String filePathStr = FileUtil.getDownloadDir(context) + "/(" + FileUtil.toFileName(dexId) + ")" + fileName;
            info.setFilePath(filePathStr);
        } else {
            info.setFilePath(filePath);
        }

        DownloadTask task = new DownloadTask(context, info, executor, userId, paused, true);
        task.setTaskListener(taskListener);

        if (paused) {//初始化是false
            task.setPaused(true);
        } else {
            task.setPaused(false);
        }

        // The task starts before its callback is set and before it joins tasks.
        task.start();
        task.setCallback("public", callback);
        tasks.add(task);

        return 1;
    }

    /**
     * taskUrl is matched against the task id. The task is deleted, then dropped from the list.
     */
    public final void removeTask(String taskUrl) {
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            DownloadTask task = tasks.get(i);
            if (task.getTaskId().equals(taskUrl)) {
                task.delete();
                tasks.remove(task);
                break;
            }
        }
    }

    public final ArrayList<String> getTaskUrls() {
        ArrayList<String> urls = new ArrayList<>();
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            urls.add(tasks.get(i).getTaskId());
        }
        return urls;
    }

    public final void startTask(String taskUrl) {
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            DownloadTask task = tasks.get(i);
            if (task.getTaskId().equals(taskUrl)) {
                ApiLog.log();
                task.start();
                break;
            }
        }
    }

    public final void pauseTask(String taskUrl) {
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            DownloadTask task = tasks.get(i);
            if (task.getTaskId().equals(taskUrl)) {
                task.pause();
                break;
            }
        }
    }


    /**
     * Pauses each task but keeps it in the list, and leaves the paused flag unchanged.
     */
    public final void stopAll() {
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            tasks.get(i).pause();
        }
    }

    /**
     * Kept so tasks created later by addTask or reloadTasks also get it, always under the key
     * "public".
     */
    public final void setCallback(TaskCallback callback) {
        this.callback = callback;
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            tasks.get(i).setCallback("public", callback);
        }
    }

    /**
     * Returns false for a null id or an id not in the list.
     */
    public final boolean isFinished(String taskUrl) {
        DownloadTask task = null;
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            DownloadTask temp = tasks.get(i);
            if (taskUrl != null && taskUrl.equals(temp.getTaskId())) {
                task = temp;
                break;
            }
        }
        return task != null ? task.isFinished() : false;
    }

}
