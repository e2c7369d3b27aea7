/*
 * Appends timestamped log lines to one of two text files in a chosen directory, which defaults to
 * external storage. getInstance() lazily creates a shared instance, and setFilePath() changes the
 * directory for every later writeFile() call. The StringBuilder overload delegates to the String
 * one, which writes each entry as a UTF-8 line "[LEVEL],[time],[content]" ending in CRLF.
 */
package com.meldara.lib.dev;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * 向设备的文件中打日志
 *
 */
public class FileOperate {
    private static FileOperate mFileOperate = null;
    private final String NET_DEFUALT_FILE_NAME = "网络日志.txt";
    private final String GPS_DEFUALT_FILE_NAME = "搜星日志.txt";
    private String mFilePath = null;

    public FileOperate() {
    }

    public static FileOperate getInstance() {
        if(mFileOperate == null) {
            mFileOperate = new FileOperate();
        }
        return mFileOperate;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }
    
    /**
     * Returns 0 only for null content; I/O failures are printed and still return 1, so a 1 does
     * not confirm the line was written.
     */
    public int writeFile(int FileType, int level, String content) {
        if(content == null) {
            return 0;
        }

        String PATH_SDCARD = null;
        if(mFilePath != null) {
            PATH_SDCARD = mFilePath;
        } else {
            PATH_SDCARD = Environment.getExternalStorageDirectory().getPath();
        }
        
        File folder = new File(PATH_SDCARD);
        // mkdir creates only the last directory level; if the parent is missing, the later open
        // fails with FileNotFoundException, which is caught below.
        if (folder != null && !folder.exists()) {
            folder.mkdir();
        }

        StringBuilder sb = new StringBuilder();
        sb.append("[");
        // Level 1 is ERROR, 2 is WARN, and any other value is Info.
        if (level ==1) {
            sb.append("ERROR");
        } else if(level ==2) {
            sb.append("WARN");
        } else {
            sb.append("Info");
        }
        sb.append("],[").append(getCurDateTime()).append("],[").append(content).append("]").append("\r\n");
        String path;
        // FileType 1 selects GPS_DEFUALT_FILE_NAME; every other value selects
        // NET_DEFUALT_FILE_NAME.
        if (FileType == 1) {
            path = new StringBuilder(PATH_SDCARD).append("/").append(GPS_DEFUALT_FILE_NAME).toString();
        } else {
            path = new StringBuilder(PATH_SDCARD).append("/").append(NET_DEFUALT_FILE_NAME).toString();
        }
        
        File file = new File(path);

        if (file != null && !file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // Append mode keeps earlier entries, so each call adds one line to the end of the
            // file.
            OutputStreamWriter outputStream = new OutputStreamWriter(
                new FileOutputStream(file, true), "utf-8");
            try {
                outputStream.write(sb.toString());
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
         
        return 1;
    }
    /**
     * 给设备文件写入内容
     * @param FileType
     * @param content
     * @return
     */ 
    public int writeFile(int FileType, int Level, StringBuilder content) {
        if(content == null) {
            return 0;
        } else {
            return writeFile(FileType, Level, content.toString());
        }
    }

    private String getCurDateTime() {
        // The pattern puts literal Chinese year, month and day markers between the date fields and
        // uses 24-hour time.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = simpleDateFormat.format(curDate);
        
        return str;
    }
}
