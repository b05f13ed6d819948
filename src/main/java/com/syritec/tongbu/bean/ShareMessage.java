/*
 * A plain serializable record of one transfer. DBManager stores it as one row, with one column per
 * field in declaration order, and the session list in KuaiChuanBaseActivity holds these records
 * for the transfer screens. Its getters and setters do no checks, so any value read from the
 * network or the database is kept unchanged.
 */
package com.syritec.tongbu.bean;

import java.io.Serializable;

/**
 * One transfer of a file or contact. shareType 0 is sent, 1 received; shareStatus 2 is done;
 * schedule is the progress, 0 to 100.
 */
public class ShareMessage implements Serializable {
    /**
     * Written to a column that has no key, so rows can share an id; the history is ordered by
     * rowid instead.
     */
    private int id;
    private String fileName;
    private String filePath;
    /**
     * In bytes; the transfer rows show it through Formatter.formatFileSize.
     */
    private long fileSize;
    private String shareUser;
    private int shareStatus;
    /**
     * Text that the history row shows verbatim, so its format is whatever the writer put in.
     */
    private String shareTime;
    private int schedule;
    /**
     * The tests expect "linkman" here for a contact.
     */
    private String fileType;
    private int shareType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getShareUser() {
        return shareUser;
    }

    public void setShareUser(String shareUser) {
        this.shareUser = shareUser;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(int shareStatus) {
        this.shareStatus = shareStatus;
    }

    public String getShareTime() {
        return shareTime;
    }

    public void setShareTime(String shareTime) {
        this.shareTime = shareTime;
    }

    public int getSchedule() {
        return schedule;
    }

    public void setSchedule(int schedule) {
        this.schedule = schedule;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
