/*
 * Writes app log lines into dated folders on external storage and can also stream them to a
 * listener. init builds the root path, prunes the oldest day folder when the root reaches 500 MB,
 * creates today's folder, picks a numbered log file and starts a timer. writeToLocal formats each
 * line on the caller's thread and appends it to a shared StringBuffer. A WriteTask on the timer
 * thread drains that buffer into the current file every 5 seconds, moving to the next number once
 * the file passes 2 MB. The static writeToLocal flag must be true before the first getInstance
 * call, or init must be called, because the buffer exists only after init.
 */
package com.ellaza.enavi.ar.log;

import android.os.Environment;
import android.text.TextUtils;

import com.ellaza.enavi.ar.util.DateUtil;
import com.ellaza.enavi.ar.util.FileUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Timer;
import java.util.TimerTask;

public class LogManager
{

    private static final String TAG = "LogManager";

    private Timer       timer;
    private WriteTask   writeTask;
    /**
     * Pending text shared by caller threads and the timer thread. It stays null until init runs,
     * and WriteTask clears it after each snapshot.
     */
    private StringBuffer stringBuffer;
    private String        packageName = "com.ellaza.enavi";
    private OnLogChanged  listener;

    /**
     * 日志存放文件夹
     */
    private static String LOG_PATH;
    /**
     * 当前日志文件夹
     */
    private static String CURRENT_LOG_PATH;
    /**
     * 日志文件默认大小
     */
    private static final  long   LOG_FILE_LENGTH   = 2 * 1024 * 1024;
    /**
     * 日志文件名
     */
    private static        String LOG_FILE_NAME;
    /**
     * 默认日志文件总大小
     */
    private static final  long   MAX_LOG_FILE_SIZE = 500L * 1024 * 1024;
    /**
     * 写入日志文件周期
     */
    private static final  long   WRITER_PERIOD_TIME = 5 * 1000;

    /**
     * 日志是否写入本地
     */
    public static         boolean writeToLocal     = false;


    /**
     * The constructor runs once, on the first getInstance call, so setting the static flag
     * afterwards does not run init here.
     */
    private LogManager()
    {
        if (writeToLocal)
        {
            init();
        }
    }


    private static class SingleInstance
    {
        private static LogManager INSTANCE = new LogManager();
    }


    public static LogManager getInstance()
    {
        return SingleInstance.INSTANCE;
    }


    /**
     * 日志监听器
     */
    public interface OnLogChanged
    {
        void onLogChanged(String log);
    }


    /**
     * The listener gets every formatted line synchronously on the logging thread, even when file
     * writing is off.
     */
    public void setLogChangeListener(OnLogChanged listener)
    {
        this.listener = listener;
    }


    public String getCurrentLogPath()
    {
        return CURRENT_LOG_PATH;
    }


    public long getLogFileLength()
    {
        return LOG_FILE_LENGTH;
    }


    public String getLogFileName()
    {
        return LOG_FILE_NAME;
    }


    public String getLogPath()
    {
        return LOG_PATH;
    }


    public long getMaxLogFileSize()
    {
        return MAX_LOG_FILE_SIZE;
    }


    public void init()
    {
        LOG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (TextUtils.isEmpty(LOG_PATH))
        {
            LOG_PATH = "/mnt/sdcard";
        }

        // 确保路径以分隔符结尾
        if (!LOG_PATH.endsWith(File.separator))
        {
            LOG_PATH += File.separator;
        }
        // For example, a storage root of /storage/emulated/0 gives
        // /storage/emulated/0/mapbar/enavi/sdk_log/.
        LOG_PATH += "mapbar" + File.separator + "enavi" + File.separator + "sdk_log" + File.separator;

        // 旧日志文件处理
        File file = new File(LOG_PATH);
        FileUtil.ensureDirExists(file);
        delOldFile(file);

        // 创建当天日期装日志文件夹
        CURRENT_LOG_PATH = LOG_PATH + DateUtil.getToday() + File.separator;
        file = new File(CURRENT_LOG_PATH);
        FileUtil.createDirectory(file);

        // 构建日志文件
        buildLogFile(file);

        stringBuffer = new StringBuffer();
        startTimer();
    }


    /**
     * Picks the highest-numbered file in the day folder and reuses it if it is under 2 MB,
     * otherwise it takes the next number. Example: files 0, 1 and 2, with 2 at 3 MB, give the name
     * 3; an empty folder gives 0.
     */
    private void buildLogFile(File file)
    {
        File   logFile = getNearestLogFile(file.listFiles(), false);
        String logName;
        if (logFile == null)
        {
            logName = "0";
        }
        else
        {
            // 前一个日志文件是否大于2m
            if (logFile.length() < LOG_FILE_LENGTH)
            {
                logName = logFile.getName();
            }
            else
            {
                logName = (Integer.valueOf(logFile.getName()) + 1) + "";
            }
        }
        LOG_FILE_NAME = logName;
        FileUtil.createFile(new File(CURRENT_LOG_PATH + LOG_FILE_NAME));
    }


    /**
     * 删除旧的日志文件(原理每天日志文件一个文件夹)
     * @param file 存放各个天的文件夹
     */
    private void delOldFile(File file)
    {
        // FileUtil.getSize measures the whole root. When it reaches 500 MB, the day folder chosen
        // by getNearestLogFile with isOld true is deleted. If the root is still at or over the
        // limit, FileUtil.deleteDirectory is called on the root.
        long length = FileUtil.getSize(file);
        if (length >= MAX_LOG_FILE_SIZE)
        {
            File[] pczFiles = file.listFiles();
            if (pczFiles == null || pczFiles.length == 0)
            {
                return;
            }
            File oldFile = getNearestLogFile(pczFiles, true);
            if (oldFile != null)
            {
                // 删除旧日志
                String oldPathName = oldFile.getName();
                FileUtil.deleteFile(file.getPath(), oldPathName);
                // 检查存放旧日志
                length = FileUtil.getSize(file);
                if (length >= MAX_LOG_FILE_SIZE)
                {
                    FileUtil.deleteDirectory(file, false);
                }
            }
        }
    }


    /**
     * 找出最近的目录文件
     * @param pczFiles 要选出的文件集合
     * @param isOld    选出最老的即最早的目录文件
     * @return 选出的目录文件,没有时为null
     */
    private File getNearestLogFile(File[] pczFiles, boolean isOld)
    {
        File selectedFile = null;
        if (pczFiles == null || pczFiles.length == 0)
        {
            return selectedFile;
        }

        // With isOld true only directories with non-empty names are candidates; with isOld false
        // numbered log files are candidates too. With isOld false, the largest number wins.
        String nearestDateFileName = null;
        for (File file : pczFiles)
        {
            if (file.exists())
            {
                // 配置文件或设备信息
                if (isOld && file.isFile())
                {
                    continue;
                }

                String name = file.getName();
                if (TextUtils.isEmpty(name))
                {
                    continue;
                }

                // 日期文件夹
                if (isOld)
                {
                    // Which folder is kept depends on DateUtil.compareDate between the best name
                    // so far (null on the first match) and this name, using the pattern
                    // yyyy-MM-dd.
                    if (DateUtil.compareDate(nearestDateFileName, name, "yyyy-MM-dd") < 1)
                    {
                        nearestDateFileName = name;
                        selectedFile = file;
                    }
                }
                else
                {
                    // 有可能多了设备文件,需要校验名称
                    if (TextUtils.isDigitsOnly(name) && -1 < Integer.valueOf(name) && (selectedFile == null
                            || Integer.valueOf(name) > Integer.valueOf(selectedFile.getName())))
                    {
                        selectedFile = file;
                    }
                }
            }
        }
        return selectedFile;
    }


    /**
     * Its path fields are read from the static path and name when the task is built, so startTimer
     * must run after buildLogFile. A later rollover updates them here.
     */
    private class WriteTask extends TimerTask
    {
        private Writer txtWriter;
        private String content;
        private String logFile  = CURRENT_LOG_PATH + LOG_FILE_NAME;
        private File   file     = new File(CURRENT_LOG_PATH + LOG_FILE_NAME);

        @Override
        public void run()
        {
            try
            {
                // When file writing is on, this Log.i call goes back through writeToLocal into the
                // buffer, so the next run finds the buffer non-empty.
                if (stringBuffer.length() == 0)
                {
                    Log.i(TAG, "WriteTask run log is empty.");
                    return;
                }

                if (!file.exists())
                {
                    // 确保父目录存在后创建文件
                    FileUtil.ensureDirExists(file.getParentFile());
                    file.createNewFile();
                }

                // Rollover happens before the snapshot, so the pending content goes to the new
                // file. For example, file 3 past 2 MB switches writing to file 4, and closing the
                // old writer makes the next FileWriter open the new path.
                if (file.length() > LOG_FILE_LENGTH)
                {
                    // 超过单个文件大小,切换到下一个编号的日志文件
                    String name = file.getName();
                    name = (Integer.valueOf(name) + 1) + "";
                    LOG_FILE_NAME = name;
                    file = new File(CURRENT_LOG_PATH + LOG_FILE_NAME);
                    logFile = CURRENT_LOG_PATH + LOG_FILE_NAME;
                    FileUtil.createFile(file);
                    if (txtWriter != null)
                    {
                        txtWriter.close();
                        txtWriter = null;
                    }
                }

                // Locking the buffer makes the copy and the clear one step, so a line appended by
                // another thread between them cannot be lost.
                synchronized (stringBuffer)
                {
                    content = stringBuffer.toString();
                    stringBuffer.setLength(0);
                }

                if (txtWriter == null)
                {
                    txtWriter = new FileWriter(logFile, true);
                }
                txtWriter.write(content);
                txtWriter.flush();
                // Clearing content marks the batch as written, so the catch block does not put it
                // back.
                content = null;
            }
            catch (IOException e)
            {
                // Only IOException is caught; the writer stays open between successful runs.
                e.printStackTrace();
                // A failed batch goes back to the front of the buffer, keeping line order. The
                // writer is dropped so the next run reopens the file.
                if (content != null)
                {
                    stringBuffer.insert(0, content);
                    content = null;
                }
                if (txtWriter != null)
                {
                    try
                    {
                        txtWriter.close();
                    }
                    catch (IOException ignored)
                    {
                    }
                    txtWriter = null;
                }
            }
        }
    }


    private void startTimer()
    {
        timer = new Timer(getClass().getSimpleName());
        writeTask = new WriteTask();
        // The first write attempt runs at once, then every 5 seconds at a fixed rate on the
        // timer's own thread, named LogManager.
        timer.scheduleAtFixedRate(writeTask, 0, WRITER_PERIOD_TIME);
    }


    public void writeToLocal(String type, String tag, String msg)
    {
        // The line is built only when someone consumes it. Format: MM-dd HH:mm:ss.SSS
        // pid-tid/com.ellaza.enavi D/tag: msg, ending in a newline.
        if (listener != null || writeToLocal)
        {
            StringBuilder builder = new StringBuilder();
            String dateStr = DateUtil.formatNow("MM-dd HH:mm:ss.SSS");
            builder.append(dateStr).append(" ");
            builder.append(android.os.Process.myPid()).append("-").append(android.os.Process.myTid()).append("/").append(packageName).append(" ");
            builder.append(type).append("/");
            builder.append(tag).append(": ");
            builder.append(msg).append("\n");

            if (listener != null)
            {
                listener.onLogChanged(builder.toString());
            }

            if (writeToLocal)
            {
                // Requires init to have run, since the buffer is created there.
                stringBuffer.append(builder);
            }
        }
    }
}
