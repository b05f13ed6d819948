package com.syritec.kuaichuan.utils;

/**
 * One UDP message between phones: "version:packetNo:senderName:senderHost:commandNo:additionalSection".
 * The additional section is the rest of the packet and may hold ':'.
 */
public class IpMessageProtocol {
    private String version;
    private String packetNo;
    private String senderName;
    private String senderHost;
    private int commandNo;
    private String additionalSection;

    public IpMessageProtocol() {
    }

    /** Reads a received packet; throws on one that is not of this protocol. */
    public IpMessageProtocol(String protocolString) {
        String[] parts = protocolString.split(":", 6);
        version = parts[0];
        packetNo = parts[1];
        senderName = parts[2];
        senderHost = parts[3];
        commandNo = Integer.parseInt(parts[4]);
        additionalSection = parts[5];
    }

    /** The packet to send; a packetNo not set is taken from the clock. */
    public String getProtocolString() {
        if (packetNo == null) {
            packetNo = String.valueOf(System.currentTimeMillis());
        }
        return version + ":" + packetNo + ":" + senderName + ":" + senderHost + ":" + commandNo + ":" + additionalSection;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderHost() {
        return senderHost;
    }

    public void setSenderHost(String senderHost) {
        this.senderHost = senderHost;
    }

    public int getCommandNo() {
        return commandNo;
    }

    public void setCommandNo(int commandNo) {
        this.commandNo = commandNo;
    }

    public String getAdditionalSection() {
        return additionalSection;
    }

    public void setAdditionalSection(String additionalSection) {
        this.additionalSection = additionalSection;
    }
}
