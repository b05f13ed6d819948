package com.syritec.kuaichuan.utils;

import android.os.Environment;

import com.syritec.kuaichuan.bean.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells a file's kind by its extension, and finds the files of a kind on external storage.
 */
public class FileManager {

    private static final String[][] TYPES = {
            {"image", "jpg", "jpeg", "png", "gif", "bmp", "webp"},
            {"video", "mp4", "3gp", "mkv", "avi", "mov"},
            {"music", "mp3", "wav", "aac", "flac", "ogg", "m4a", "amr"},
            {"apk", "apk"},
            {"file", "txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx"}};

    /** By extension: image, video, music, apk, file (documents) or other. */
    public static String getFileTypeStr(String path) {
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (String[] type : TYPES) {
            if (Arrays.asList(type).indexOf(extension) > 0) {
                return type[0];
            }
        }
        return "other";
    }

    /** Every file of the given kind on external storage. */
    public static List<FileInfo> getFiles(String type) {
        List<FileInfo> files = new ArrayList<>();
        scan(Environment.getExternalStorageDirectory(), type, files);
        return files;
    }

    private static void scan(File dir, String type, List<FileInfo> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                scan(child, type, files);
            } else if (getFileTypeStr(child.getName()).equals(type)) {
                FileInfo info = new FileInfo();
                info.setName(child.getName());
                info.setPath(child.getAbsolutePath());
                files.add(info);
            }
        }
    }
}
