/*
 * Reports CPU usage in two ways: as this process's share of all CPU time, from cumulative tick
 * counters read from /proc, or as the text of the first non-blank line printed by one run of the
 * top command. Both public methods return strings, and both log through the shared Log when the
 * matching tag is enabled.
 */
package com.ellaza.android.mapbarmap.util;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class CpuUtil {
    
    /**
     * 获得cpu的使用率
     * @return
     */
    public static String getCpuPercent(){
        long appCpuTime = getAppCpuTime();
        long totalCpuTime = getTotalCpuTime();
        // A zero total also covers a failed read of /proc/stat, which returns 0, so the division
        // below never runs on zero.
        if (totalCpuTime == 0) {
            return "0";
        }
        // Both counters are cumulative, since boot and since process start, so this is the
        // lifetime share, not current load; integer division truncates, e.g. 37 of 500 ticks gives
        // 7.
        long result = appCpuTime * 100 / totalCpuTime;
        if (Log.isLoggable(LogTag.DATA, 2)) {
            Log.d(LogTag.DATA, " result-->> " + result);
        }
        return result + "";       
    }

    /**
     * <p>方法描述：得到total cpu time</p>
     * @return
     */
    private static long getTotalCpuTime() {
        String[] cpuInfos = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            // The first line starts with "cpu" followed by two spaces, so a single-space split
            // leaves an empty element at index 1 and the counters begin at index 2.
            cpuInfos = load.split(" ");
            
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        // Indices 2 to 8 are the user, nice, system, idle, iowait, irq and softirq tick counts of
        // the aggregate CPU line.
        long totalCpu = Long.parseLong(cpuInfos[2]) + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4]) + Long.parseLong(cpuInfos[6])
                + Long.parseLong(cpuInfos[5]) + Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]);
        if (Log.isLoggable(LogTag.DATA, 2)) {
            Log.d(LogTag.DATA, " totalCpu-->> " + totalCpu);
        }
        return totalCpu;
    }

    /**
     * <p>方法描述：获得appCpuTime</p>
     * @return
     */
    private static long getAppCpuTime() {
        int pid = android.os.Process.myPid();
        String[] cpuInfos = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + pid + "/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            cpuInfos = load.split(" ");
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        // Zero-based fields 13 to 16 of the process stat line are utime, stime, cutime and cstime,
        // so time used by waited-for children is counted too.
        long appCpuTime = Long.parseLong(cpuInfos[13]) + Long.parseLong(cpuInfos[14]) + Long.parseLong(cpuInfos[15])
                + Long.parseLong(cpuInfos[16]);
        if (Log.isLoggable(LogTag.DATA, 2)) {
            Log.d(LogTag.DATA, "appCpuTime -->> " + appCpuTime);
        }
        return appCpuTime;
    }
    
    
    /**
     * Cpu信息，取top输出的第一行非空内容
     * 
     */
    public static String getCpuPercents(){
        String result = null;
        Runtime runtime = Runtime.getRuntime();
        Process process = null;
        try {
           // On failure the process stays null and the method returns null.
           process =  runtime.exec("top -n 1");
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        if(process != null){
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = null;
            reader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String line = null;
            String[] cpuName = new String[0];
            try {
                while ((line = reader.readLine()) != null) {
                    if (line.trim().length() < 1) {
                        continue;
                    }
                    // Only the text before the first percent sign is kept; the builder exists just
                    // for the log line.
                    cpuName = line.split("%");
                    builder.append("USER:" + cpuName[0] + "\n");
                    if(Log.isLoggable(LogTag.GLOBAL, 2)) {
                        Log.d(LogTag.GLOBAL, " -->> " + builder.toString());
                    }
                    break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }finally{
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The reader is closed and the process ended once the first line has been read,
                // even if top would keep printing.
                process.destroy();
            }
            // Stays empty, and the result null, when top prints no non-blank line.
            if(cpuName.length > 0){
                result = cpuName[0];
            }
        }
        return result;
    }
}
