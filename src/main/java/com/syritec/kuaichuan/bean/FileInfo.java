package com.syritec.kuaichuan.bean;

/**
 * A file, or a contact, by name and path.
 */
public class FileInfo {
    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
