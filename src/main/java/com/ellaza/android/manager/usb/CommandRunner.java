/*
 * Runs an external command in a new process and collects its standard output and standard error as
 * two strings wrapped in a CommandResponse. Standard error is drained on a helper thread while the
 * calling thread drains standard output, so neither pipe can fill up and stall the child process.
 * One shared instance is created lazily through a holder class.
 */
package com.ellaza.android.manager.usb;

import com.ellaza.android.mapbarmap.util.StreamUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * shell命令执行器，单例模式
 * @warning 命令执行时会启用的一个新的进程
 */
public class CommandRunner {

    /**
     * 执行命令，返回值封装为Response
     * 
     * @throws java.io.IOException
     */
    public CommandResponse exec(String cmd) throws IOException {
        // Runtime.exec splits the string on whitespace, so an argument cannot carry quoted spaces.
        Process process = Runtime.getRuntime().exec(cmd);
        InputStream in = process.getInputStream();
        final InputStream err = process.getErrorStream();
        // stderr is read on a separate thread while stdout is read here. Both are stored in the response.
        FutureTask<String> errTask = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return StreamUtils.readFromSocket(err);
            }
        });
        new Thread(errTask).start();
        String info = StreamUtils.readFromSocket(in);
        String errorInfo;
        try {
            // Blocks until the stderr reader finishes. An interrupt is turned into
            // InterruptedIOException after the interrupt flag is restored, so callers that only
            // catch IOException still see it.
            errorInfo = errTask.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        } catch (ExecutionException e) {
            // Unwraps the reader's failure so callers get the original IOException or
            // RuntimeException rather than ExecutionException; any other cause is wrapped in a new
            // IOException.
            Throwable cause = e.getCause();
            if (cause instanceof IOException) {
                throw (IOException) cause;
            }
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IOException(cause);
        }
        return new CommandResponse(info, errorInfo);
    }

    public static CommandRunner getInstance() {
        return CommandRunnerHolder.INSTANCE;
    }

    /**
     * 返回类
     */
    public static class CommandResponse {

        private String output;
        private String errorOutput;

        public CommandResponse(String info, String errorInfo) {
            output = info;
            errorOutput = errorInfo;
            // Each non-empty value is trimmed; null or empty inputs are stored unchanged.
            if (!StringUtil.isEmpty(info)) {
                output = info.trim();
            }
            if (!StringUtil.isEmpty(errorInfo)) {
                errorOutput = errorInfo.trim();
            }
        }

        public String getOutput() {
            return output;
        }

        @Override
        public String toString() {
            return "Response [info=" + output + ", errorInfo=" + errorOutput + "]";
        }

        /**
         * True only when neither stream produced any text.
         */
        public boolean isEmpty() {
            return StringUtil.isEmpty(output) && StringUtil.isEmpty(errorOutput);
        }

        /**
         * Any stderr text left after trimming counts as an error; the process exit code is not
         * consulted.
         */
        public boolean hasError() {
            return !StringUtil.isEmpty(errorOutput);
        }
    }

    /**
     * Holder
     */
    private static class CommandRunnerHolder {
        /**
         * The holder class is initialized on the first getInstance call, which gives lazy,
         * thread-safe creation through JVM class initialization.
         */
        private static final CommandRunner INSTANCE = new CommandRunner();
    }
}
