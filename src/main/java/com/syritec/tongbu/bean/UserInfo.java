package com.syritec.tongbu.bean;

import java.io.Serializable;

/**
 * A phone on the LAN: its name, group and IP address.
 */
public class UserInfo implements Serializable {
    private String alias;
    private String groupName;
    private String ip;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
