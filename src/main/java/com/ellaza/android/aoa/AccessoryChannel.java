/*
 * Runs a framed JSON exchange over a USB accessory file descriptor with two threads that share one
 * descriptor. The reader thread takes each request as a 4-byte big-endian length followed by a
 * UTF-8 JSON body. It answers PREPARE, INFO, COPY and EXIT by queuing WriteTask objects. The
 * writer thread drains that queue, writing each reply as a length prefix plus JSON and, for COPY,
 * a raw byte range of a file. The writer is built before the reader because the reader is handed
 * it. Stop, an exit task and a failed write all end in shutdown, which closes the descriptor and
 * reports onStopped.
 */
package com.ellaza.android.aoa;

import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.ellaza.android.aoa.ProtocolUtil.*;

public class AccessoryChannel implements AccessoryStream {

    /**
     * onStarted runs on the thread that calls start. onStopped runs on whichever thread reaches
     * shutdown, which can be the writer thread.
     */
    public interface ChannelCallback {
        void onStarted();

        void onStopped();
    }

    private ChannelCallback callback;
    private FileInputStream mInputStream;
    private FileOutputStream mOutputStream;
    private ParcelFileDescriptor descriptor;

    private ReadRunnable reader;
    private WriteRunnable writer;
    private Thread readerThread;
    private Thread writerThread;

    /**
     * Both streams wrap the same descriptor, so closing the descriptor ends reads and writes
     * alike.
     */
    AccessoryChannel(ParcelFileDescriptor descriptor, ChannelCallback callback) {
        if (descriptor == null) {
            throw new NullPointerException("mParcelFileDescriptor == null");
        }
        this.callback = callback;
        this.descriptor = descriptor;
        FileDescriptor fd = descriptor.getFileDescriptor();
        mInputStream = new FileInputStream(fd);
        mOutputStream = new FileOutputStream(fd);
    }

    /**
     * Each part is created only while its field is null, so a second start while running adds no
     * threads. onStarted is still called each time.
     */
    @Override
    public synchronized void start() {
        if (writer == null) {
            writer = new WriteRunnable(this, mOutputStream);
        }
        if (writerThread == null) {
            writerThread = new Thread(writer);
            writerThread.start();
        }
        if (reader == null) {
            reader = new ReadRunnable(mInputStream, writer);
        }
        if (readerThread == null) {
            readerThread = new Thread(reader);
            readerThread.start();
        }
        if (callback != null)
            callback.onStarted();
    }

    @Override
    public synchronized void stop() {
        shutdown(true);
    }

    private synchronized void shutdown(boolean requestStop) {
        if (reader != null) {
            // Set before the input is closed, so the reader's catch block sees a requested stop
            // and does not queue a second exit task.
            reader.stopped = true;
            // Closing the input makes a blocked read fail, which is how the reader thread leaves
            // its loop.
            closeQuietly(reader.input);
        }
        // Only an outside stop posts the exit token. When the writer itself calls shutdown(false),
        // it is already leaving its loop.
        if (requestStop && writer != null) {
            writer.requestStop();
        }
        if (descriptor != null) {
            closeQuietly(descriptor);
        }
        // With writer null, a writer that later fails a write no longer matches channel.writer, so
        // it cannot run shutdown a second time.
        reader = null;
        writer = null;
        writerThread = null;
        readerThread = null;
        if (callback != null)
            callback.onStopped();
    }

    /**
     * IOExceptions are printed and swallowed. An object that is not Closeable throws
     * IllegalArgumentException to the caller.
     */
    private static void closeQuietly(Object closeable) {
        try {
            if (closeable != null) {
                if (closeable instanceof Closeable) {
                    ((Closeable) closeable).close();
                } else {
                    throw new IllegalArgumentException("Unknown object to close");
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private static class ReadRunnable implements Runnable {
        private final int bufferSize = 16 * 1024;
        private FileInputStream input;
        private WriteRunnable writer;
        /**
         * Written by shutdown on another thread.
         */
        private boolean stopped;

        private ReadRunnable(FileInputStream input, WriteRunnable writer) {
            this.input = input;
            this.writer = writer;
        }

        @Override
        public void run() {
            stopped = false;
            int readSize;
            try {
                byte[] dataInfoBytes = new byte[bufferSize];
                while (!stopped) {
                    // The first read fills the buffer. readUInt32 on a buffer longer than four
                    // bytes decodes only its first four, big-endian: bytes 00 00 00 2A give a body
                    // of 42 bytes.
                    input.read(dataInfoBytes, 0, dataInfoBytes.length);
                    long jsonDataSize = readUInt32(dataInfoBytes);
                    if (jsonDataSize > Integer.MAX_VALUE) {
                        throw new IOException("data is to large !!!");
                    }
                    // The body must come back in one read of exactly the announced size. Otherwise
                    // the IllegalStateException ends the loop.
                    readSize = input.read(dataInfoBytes, 0, dataInfoBytes.length);
                    if (readSize != jsonDataSize) {
                        throw new IllegalStateException("readSize != size");
                    }
                    // Only the readSize bytes are copied, so leftover bytes from the longer length
                    // read are not part of the JSON.
                    byte[] data = new byte[readSize];
                    System.arraycopy(dataInfoBytes, 0, data, 0, readSize);
                    String json = new String(data, "utf-8");
                    handleRequest(new JSONObject(json));
                }
            } catch (Exception e) {
                // Every read or parse failure produces a code 7 error reply before the thread
                // ends.
                writer.sendError(new RuntimeException("读取车机请求过程中异常"), null);
                if (!stopped) {
                    // The writer shuts the channel down once the error reply is out.
                    WriteTask exitTask = new WriteTask();
                    exitTask.exitAfter = true;
                    writer.enqueue(exitTask);
                }
            }
            // Runs after the loop ends for any reason, so the input is closed whether the exit was
            // a stop or an error.
            closeQuietly(input);
        }

        private void handleRequest(JSONObject jsonObject) {
            JSONArray rangeSize = null;
            try {
                // A PREPARE response carrying code 3 from the peer marks the writer as running.
                if (jsonObject.has(KEY_RESPONSE) &&
                        CMD_PREPARE.equals(jsonObject.getString(KEY_RESPONSE)) &&
                        jsonObject.has(KEY_CODE) &&
                        3 == jsonObject.getInt(KEY_CODE)) {
                    writer.setRunning(true);
                }

                // A message without a request key becomes an empty string and falls through to
                // default, so no reply is sent.
                String request = jsonObject.has(KEY_REQUEST) ?
                        jsonObject.getString(KEY_REQUEST) : "";
                switch (request) {
                    case CMD_PREPARE:
                        if (jsonObject.has(KEY_PARAMS)) {
                            JSONObject params = jsonObject.getJSONObject(KEY_PARAMS);
                            // A PREPARE request marks the writer as running only when both brand
                            // and model match the supported values.
                            if (params != null && params.has(KEY_VEHICLE_BRAND) &&
                                    SUPPORTED_BRAND.equals(params.getString(KEY_VEHICLE_BRAND))
                                    && params.has(KEY_VEHICLE_MODEL) &&
                                    MODEL_262AVN.equals(params.getString(KEY_VEHICLE_MODEL))) {
                                writer.setRunning(true);
                            }
                        }
                        break;
                    case CMD_INFO:
                        if (jsonObject.has(KEY_PARAMS)) {
                            JSONObject paramsObject = jsonObject.getJSONObject(KEY_PARAMS);
                            String filename = paramsObject.has(KEY_FILENAME) ?
                                    paramsObject.getString(KEY_FILENAME) : "";
                            JSONObject ret = new JSONObject();
                            ret.put(KEY_RESPONSE, CMD_INFO);
                            // Code 0 means the file exists and 5 means it does not. A missing file
                            // still reports fileSize 0. A name that resolves outside the file
                            // directory throws instead and is answered by sendError.
                            ret.put(KEY_CODE, fileExists(filename) ? 0 : 5);
                            ret.put(KEY_MESSAGE, "Correct instruction");
                            JSONObject result = new JSONObject();
                            result.put(KEY_FILENAME, filename);
                            result.put(KEY_FILE_SIZE, fileSize(filename));
                            ret.put(KEY_RESULT, result);
                            WriteTask task = new WriteTask();
                            task.json = ret.toString();
                            writer.enqueue(task);
                        }
                        break;
                    case CMD_COPY:
                        if (jsonObject.has(KEY_PARAMS)) {
                            JSONObject paramsObject = jsonObject.getJSONObject(KEY_PARAMS);
                            // The two fixed config names map to config paths, and any other name
                            // must stay inside the file directory. This is the same mapping
                            // resolveFile uses for INFO.
                            String filename = paramsObject.getString(KEY_FILENAME);
                            String filePath;
                            if (FILE_DATASTORE.equals(filename)) {
                                filePath = buildConfigPath(TYPE_DATASTORE);
                            } else if (FILE_LOCAL_DATA.equals(filename)) {
                                filePath = buildConfigPath(TYPE_LOCAL_DATA);
                            } else {
                                filePath = buildFilePath(filename);
                            }
                            // throws when the field is missing
                            paramsObject.getInt(KEY_FILENAME_LENGTH);
                            // Assigned before the reply is built, so if a later step throws, the
                            // error reply can echo the requested range. getJSONArray throws when
                            // the key is missing, so past this line rangeSize is not null.
                            rangeSize = paramsObject.getJSONArray(KEY_RANGE_SIZE);
                            long start = 0;
                            long end = 0;
                            // With fewer than two entries the range stays 0..0, which asks for one
                            // byte.
                            if (rangeSize != null && rangeSize.length() >= 2) {
                                start = rangeSize.getLong(0);
                                end = rangeSize.getLong(1);
                            }
                            JSONObject ret = new JSONObject();
                            ret.put(KEY_RESPONSE, CMD_COPY);
                            ret.put(KEY_CODE, 6);
                            ret.put(KEY_MESSAGE, "Data transmission");
                            JSONObject result = new JSONObject();
                            result.put(KEY_RANGE_SIZE, rangeSize);
                            result.put(KEY_VALUE_TYPE, 0);
                            // The announced valueSize is computed with the same rules writeTask
                            // uses to send the bytes, so the peer knows how many raw bytes follow
                            // the JSON.
                            result.put(KEY_VALUE_SIZE, computeCopyLength(start, end, filePath));
                            ret.put(KEY_RESULT, result);

                            WriteTask task = new WriteTask(ret.toString(), filePath, start, end);
                            writer.enqueue(task);
                        }
                        break;
                    case CMD_EXIT:
                        JSONObject ret = new JSONObject();
                        ret.put(KEY_RESPONSE, CMD_EXIT);
                        ret.put(KEY_CODE, 1);
                        ret.put(KEY_MESSAGE, "");
                        WriteTask task = new WriteTask();
                        task.json = ret.toString();
                        // The exit reply with code 1 is written first, and then the writer shuts
                        // the channel down.
                        task.exitAfter = true;
                        writer.enqueue(task);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // The error reply always names COPY as its response, whichever request failed.
                writer.sendError(e, rangeSize);
            }
        }

        /**
         * The range is inclusive: start 100 and end 199 give 100 bytes. End before start means up
         * to end of file, so a 1000-byte file from 100 gives 900. A missing file or a start at or
         * past the end gives 0, and a range past the end is cut at end of file.
         */
        private long computeCopyLength(long start, long end, String filePath) {
            long available = new File(filePath).length() - start;
            if (available <= 0) {
                return 0;
            }
            if (end >= start) {
                return Math.min(end - start + 1, available);
            }
            return available;
        }
    }

    /**
     * Sole owner of the output stream and of the shared buffer. All writes happen on this one
     * thread, in queue order.
     */
    private static class WriteRunnable implements Runnable {
        private static final int BUFFER_SIZE = 8 * 1024;
        /**
         * Created without a capacity, so offer fails only once Integer.MAX_VALUE items are
         * waiting.
         */
        private BlockingQueue<Object> queue = new LinkedBlockingQueue<>();
        private FileOutputStream output;
        private AccessoryChannel channel;
        /**
         * Sentinel compared by identity. It ends the loop without writing anything and does not
         * call shutdown.
         */
        private Object exitToken = new Object();
        private boolean running = false;
        private final byte[] buffer = new byte[BUFFER_SIZE];

        private WriteRunnable(AccessoryChannel channel, FileOutputStream output) {
            this.channel = channel;
            this.output = output;
        }

        @Override
        public void run() {
            // sendPrepare is queued before the first take, so PREPARE is the first frame sent on
            // every run.
            running = false;
            sendPrepare();
            while (true) {
                try {
                    Object token = queue.take();
                    // Tasks queued before the token are still written, because the queue is FIFO.
                    if (token == exitToken) {
                        break;
                    }
                    if (token instanceof WriteTask) {
                        WriteTask task = (WriteTask) token;
                        writeTask(task);
                        if (task.exitAfter) {
                            // The exit task's reply is fully written and flushed before the
                            // channel closes.
                            channel.shutdown(false);
                            break;
                        }
                    }
                } catch (IOException e) {
                    // A failed write may leave a partial frame, so the channel is shut down.
                    e.printStackTrace();
                    // Holding the channel lock and checking that this is still the channel's
                    // writer keeps a writer already detached by stop from shutting the channel
                    // down again.
                    synchronized (channel) {
                        if (channel.writer == this) {
                            channel.shutdown(false);
                        }
                    }
                    break;
                } catch (Exception e) {
                    // Other failures are printed and skipped, and the loop keeps serving the queue.
                    e.printStackTrace();
                }
            }
            closeQuietly(output);
        }

        private void writeTask(WriteTask task) throws IOException {
            if (task == null || task.json == null) {
                return;
            }
            // The prefix counts UTF-8 bytes, not characters, so a non-ASCII message such as the
            // error text is longer in bytes than in chars.
            byte[] bytes = task.json.getBytes("utf-8");
            int size = bytes.length;
            String filePath = task.filePath;
            byte[] dataSizeBytes = encodeUInt32(size);
            output.write(dataSizeBytes);
            output.write(bytes);
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                long start = task.start;
                long end = task.end;
                // A start at or past end of file sends only the JSON, matching a valueSize of 0.
                if (start >= file.length()) {
                    return;
                }
                FileInputStream fileInputStream = new FileInputStream(file);
                BufferedInputStream bis = new BufferedInputStream(fileInputStream);
                try {
                    if (start > 0) {
                        bis.skip(start);
                    }
                    // End before start streams everything from start to end of file.
                    if (end < start) {
                        int readLength;
                        while ((readLength = bis.read(buffer)) != -1) {
                            output.write(buffer, 0, readLength);
                        }
                    } else {
                        // The range is inclusive: start 100 and end 199 send 100 bytes.
                        long fileTotalLength = end - start + 1;
                        if (fileTotalLength > BUFFER_SIZE) {
                            int readLength;
                            long beginLength = 0;
                            while ((readLength = bis.read(buffer)) != -1) {
                                // For 20000 bytes in 8192-byte reads, two full reads reach 16384,
                                // and the third write is cut to 20000 - 16384 = 3616 bytes. A file
                                // that ends early just stops at -1.
                                if (readLength + beginLength > fileTotalLength) {
                                    output.write(buffer, 0, (int) (fileTotalLength - beginLength));
                                    break;
                                }
                                beginLength += readLength;
                                output.write(buffer, 0, readLength);
                            }
                        } else {
                            // A range that fits in the buffer is sent with a single read. For
                            // example, start 0 and end 0 read one byte.
                            int readLength = bis.read(buffer, 0, (int) fileTotalLength);
                            output.write(buffer, 0, readLength);
                        }
                    }
                } finally {
                    bis.close();
                }
            }
            // Flushed after every frame, so each reply leaves before the next task is taken.
            output.flush();
        }

        public boolean enqueue(WriteTask task) {
            return queue.offer(task);
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        /**
         * If a put fails, the partly built object is still sent. A null exception gets the fixed
         * default message.
         */
        public void sendError(Exception e, JSONArray rangeSize) {
            JSONObject ret = new JSONObject();
            try {
                ret.put(KEY_RESPONSE, CMD_COPY);
                ret.put(KEY_CODE, 7);
                ret.put(KEY_MESSAGE, e == null ? "未知异常" : e.getMessage());
                JSONObject result = new JSONObject();
                if (rangeSize != null) {
                    result.put(KEY_RANGE_SIZE, rangeSize);
                }
                ret.put(KEY_RESULT, result);
            } catch (JSONException je) {
                je.printStackTrace();
            }
            // A null file path means only the JSON frame is written.
            enqueue(new WriteTask(ret.toString(), null, 0, 0));
        }

        /**
         * add, not offer, so a full queue would throw rather than drop the token.
         */
        public void requestStop() {
            queue.add(exitToken);
        }

        private void sendPrepare() {
            JSONObject ret = new JSONObject();
            try {
                ret.put(KEY_REQUEST, CMD_PREPARE);
                JSONArray params = new JSONArray();
                // The params list the two key names; the peer answers with a PREPARE request whose
                // params carry those fields, checked in handleRequest.
                params.put(KEY_VEHICLE_BRAND);
                params.put(KEY_VEHICLE_MODEL);
                ret.put(KEY_PARAMS, params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            enqueue(new WriteTask(ret.toString(), null, 0, 0));
        }
    }

    /**
     * A task with a null json writes nothing. exitAfter makes the writer shut the channel down
     * after writing it.
     */
    public static class WriteTask {
        private String json;
        private String filePath;
        private long start;
        private long end;
        private boolean exitAfter;

        public WriteTask(String json, String filePath, long start, long end) {
            this.json = json;
            this.filePath = filePath;
            this.start = start;
            this.end = end;
        }

        /**
         * Leaves filePath null and start and end 0, so only the JSON frame is sent.
         */
        public WriteTask() {
        }

        @Override
        public String toString() {
            return "WriteTask{" +
                    "mJsonString='" + json + '\'' +
                    ", mFilePath='" + filePath + '\'' +
                    ", mStart=" + start +
                    ", mEnd=" + end +
                    '}';
        }
    }
}
