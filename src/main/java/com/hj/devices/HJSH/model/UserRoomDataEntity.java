/*
 * Holds one house as the server sends it, read-only through getters. toString includes selected,
 * so a logged list also shows which houses are marked.
 */
package com.hj.devices.HJSH.model;

/**
 * One house of the user. type: "0" householder, "1" family, "2" visitor. selected is the list's
 * own mark, not sent by the server.
 */
public class UserRoomDataEntity {
    private String bsName;
    private String communityId;
    private String communityName;
    private String phhId;
    private String number;
    /**
     * Compare as text, for example "0".equals(getType()) for the householder.
     */
    private String type;

    /**
     * transient keeps this field out of Java serialization and out of parsers that skip transient
     * fields. It starts false, and only the list changes it.
     */
    public transient boolean selected;

    public UserRoomDataEntity() {
    }

    public String getBsName() {
        return bsName;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getPhhId() {
        return phhId;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "UserRoomDataEntity{" +
                "bsName='" + bsName + '\'' +
                ", communityId='" + communityId + '\'' +
                ", communityName='" + communityName + '\'' +
                ", phhId='" + phhId + '\'' +
                ", number='" + number + '\'' +
                ", type='" + type + '\'' +
                ", selected=" + selected +
                '}';
    }
}
