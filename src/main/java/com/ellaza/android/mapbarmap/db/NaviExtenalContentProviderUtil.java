/*
 * Stores key/value string pairs through the provider at NaviExtensionConfig.CONTENT_URI, using the
 * KEY and VALUE columns. Keys are turned into UTF-8 bytes and then Base64 text before they are
 * written or put into a uri, so the column and the path segment hold the same encoded form; values
 * are stored as given. select and delete address one key through getURI, add inserts on the key's
 * own uri, and testDatastoreDB runs a fixed sequence of these calls and logs each result.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.io.UnsupportedEncodingException;

/**
 * description : 导航的Extend数据库存储。
 */
public class NaviExtenalContentProviderUtil {

    private static final String DB_CHARSET = "UTF-8";

    private static final String[] UPDATE_COLUMNS = new String[] {
            "KEY",
            "VALUE"
    };

    /**
     * Turns KEY back into the plain key by Base64-decoding; a null KEY or text that is not valid
     * Base64 throws, is printed and yields false.
     */
    private static boolean parseData2ExtenalEntry(Cursor cursor, ExtenalEntry extenalEntry) {
        boolean parseResult = false;
        String encodedKey = cursor.getString(cursor.getColumnIndex("KEY"));
        try {
            byte[] encodedBytes = encodedKey.getBytes(DB_CHARSET);

            extenalEntry.setKey(new String(Base64.decode(encodedBytes, Base64.DEFAULT)));
            extenalEntry.setValue(cursor.getString(cursor.getColumnIndex("VALUE")));

            parseResult = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parseResult;
    }

    /**
     * With a null key nothing is put into cv, yet the result is true, so add still inserts an
     * empty ContentValues on the bare CONTENT_URI.
     */
    private static boolean parseExtenalEntry(ExtenalEntry extenalEntry, ContentValues cv) {
        boolean finished = false;
        try {
            String key = extenalEntry.getKey();
            if (key != null) {
                byte[] keyBytes = key.getBytes(DB_CHARSET);
                // Base64.DEFAULT appends a newline, which stays in the stored KEY and matches what
                // getURI produces.
                String encodedKey = new String(Base64.encode(keyBytes, Base64.DEFAULT));
                cv.put("KEY", encodedKey);
                cv.put("VALUE", extenalEntry.getValue());
            }
            finished = true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return finished;
    }

    /**
     * Null gives the bare CONTENT_URI; otherwise the key's Base64 text is escaped with Uri.encode
     * so characters such as /, = and the trailing newline stay inside one path segment.
     */
    private static Uri getURI(String key) {
        Uri uri = null;
        if (key == null) {
            uri = NaviExtensionConfig.CONTENT_URI;
        } else {
            try {
                String encodedKey = new String(Base64.encode(key.getBytes(DB_CHARSET), Base64.DEFAULT));
                uri = Uri.withAppendedPath(NaviExtensionConfig.CONTENT_URI, Uri.encode(encodedKey));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return uri;
    }

    /**
     * 根据key查询一条数据。
     *
     * @param context 环境。
     * @param key key的搜索条件。
     * @return 查询到的数据，没有则返回null。
     */
    public static ExtenalEntry select(@NonNull Context context, String key) {
        Cursor cursor = null;
        try {
            Uri uri = null;
            // 有参数
            uri = getURI(key);
            if (uri == null) {
                return null;
            }
            // No sort order is given, so if the provider returns several rows, which one comes
            // first is unspecified.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && (cursor.getCount()) > 0) {
                cursor.moveToFirst();
                ExtenalEntry extenalEntry = new ExtenalEntry();
                boolean finished = parseData2ExtenalEntry(cursor, extenalEntry);
                if (finished) {
                    return extenalEntry;
                }
                return null;
            } else {
                return null;
            }
        } finally {
            // Closed on every path, including the early returns.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 删除数据。
     *
     * @param context 上下文。
     * @param key 根据什么去删除数据，
     * @return 删除了多少个数据。
     */
    public static int delete(@NonNull Context context, @NonNull String key) {
        int count = 0;
        // Null, empty or whitespace-only keys return 0 before getURI, which would map null to the
        // bare CONTENT_URI.
        if (context == null || key == null || key.trim().length() == 0) {
            return count;
        }

        Uri uri = getURI(key);
        if (uri != null) {
            count = context.getContentResolver().delete(uri, null, null);
        }
        return count;
    }

    /**
     * 增加一条数据。
     * 本方法会对数据进行编码。
     *
     * @param context 环境。
     * @param extenalEntry 值。
     * @return 是否添加成功。
     */
    public static boolean add(@NonNull Context context,
            @NonNull ExtenalEntry extenalEntry) {
        boolean addOK = false;
        if (context != null) {
            ContentValues cv = new ContentValues();
            // 数据编码1，返回的都是有content的数据
            boolean finished = parseExtenalEntry(extenalEntry, cv);
            // Encoding fails only on an unsupported charset; a null key still passes this check.
            if (!finished) {
                return false;
            }

            // Unlike the download helper, the insert goes to the key's own uri; success means the
            // provider returned a non-null uri.
            Uri uri = getURI(extenalEntry.getKey());
            if (uri != null) {
                if (context.getApplicationContext().getContentResolver()
                        .insert(uri, cv) != null) {
                    addOK = true;
                }

            }
        }
        return addOK;
    }

    /**
     * Writes a debug line only when the DATA_STORE tag is loggable at the given level.
     */
    private static void logTest(String msg) {
        if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
            Log.d(LogTag.DATA_STORE, msg);
        }
    }

    /**
     * Holder for one pair, filled by parseData2ExtenalEntry on reads and read by parseExtenalEntry
     * on writes; toString feeds the test log lines.
     */
    public static class ExtenalEntry {
        private String key;
        private String value;

        public ExtenalEntry() {

        }

        public ExtenalEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "ExtenalEntry{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

    // 测试用例
    public static void testDatastoreDB() {
        // Runs against GlobalUtil's context in a fixed order. It adds key1 to key3, adds key3
        // again, changes key2's value and adds it again, and adds key4. It then reads key2,
        // deletes key1, and reads key1, key2 and key3. Each return value is logged so the
        // duplicate and after-delete outcomes can be checked by hand.
        logTest(" testDatastoreDB ");
        try {
            Context context = GlobalUtil.getContext();

            ExtenalEntry extenalEntry_add1 = new ExtenalEntry("key1", "value1");
            ExtenalEntry extenalEntry_add2 = new ExtenalEntry("key2", "value2");
            ExtenalEntry extenalEntry_add3 = new ExtenalEntry("key3", "value3");
            ExtenalEntry extenalEntry_add4 = new ExtenalEntry("key4", "value4");

            boolean add1OK = add(context, extenalEntry_add1);
            logTest(" add1 ：" + add1OK + " " + extenalEntry_add1.toString());

            boolean add2OK = add(context, extenalEntry_add2);
            logTest(" add2 ：" + add2OK + " " + extenalEntry_add2.toString());

            boolean add3OK = add(context, extenalEntry_add3);
            logTest(" add3 ：" + add3OK + " " + extenalEntry_add3.toString());

            boolean add3RepeatOK = add(context, extenalEntry_add3);
            logTest(" repeat add3 ：" + add3RepeatOK + " " + extenalEntry_add3.toString());

            extenalEntry_add2.setValue("value2_1");

            boolean add2OKUpdate = add(context, extenalEntry_add2);
            logTest(" update2 ：" + add2OKUpdate + " " + extenalEntry_add2.toString());

            boolean add4OK = add(context, extenalEntry_add4);
            logTest(" update4 ：" + add4OK + " " + extenalEntry_add2.toString());

            ExtenalEntry query1 = select(context, "key2");
            logTest(" query1  ：" + query1);

            int deletCount = delete(context, extenalEntry_add1.getKey());
            logTest(" delete ：" + deletCount + " " + extenalEntry_add1.toString());

            ExtenalEntry query1_get = select(context, "key1");
            logTest(" query1 beijing ：" + query1_get);

            ExtenalEntry query2_get = select(context, "key2");
            logTest(" query1 beijing ：" + query2_get);

            ExtenalEntry query_3_shenzhen = select(context, "key3");
            logTest(" query3 shenzhen ：" + query_3_shenzhen);

        } catch (Exception e) {
            // Any exception is printed and the remaining steps are skipped.
            e.printStackTrace();
        }
    }
}
