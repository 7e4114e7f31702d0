/*
 * Turns room and device names into two-digit codes. setRoom and setName store a code rather than
 * the text passed in, so getRoom and getName return codes, while rid and device_type are kept as
 * given.
 */
package com.dorlavex.yaokansdk.model;

import android.text.TextUtils;

public class WhereBean {
    String room;
    String rid;

    String name;
    String device_type;

    public String getRoom() {
        return room;
    }

    /**
     * Nine known room names map to "01" through "09", for example "客厅" gives "01" and "卫生间" gives
     * "09". Any other name gives "00". A null room throws NullPointerException from the String
     * switch.
     */
    public void setRoom(String room) {
        switch (room) {
            case "客厅":
                this.room = "01";
                break;
            case "卧室":
                this.room = "02";
                break;
            case "次卧":
                this.room = "03";
                break;
            case "客房":
                this.room = "04";
                break;
            case "书房":
                this.room = "05";
                break;
            case "阳台":
                this.room = "06";
                break;
            case "餐厅":
                this.room = "07";
                break;
            case "厨房":
                this.room = "08";
                break;
            case "卫生间":
                this.room = "09";
                break;
            default:
                this.room = "00";
        }
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns without change when either argument is empty, keeping the previous code. be_rc_type
     * is matched as a string, so "8" and "08" both work, but any type not listed leaves name
     * unchanged.
     */
    public void setName(String be_rc_type, String name) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(be_rc_type)) return;
        switch (be_rc_type) {
            case "8":
            case "08":
            case "25":
                // The seven listed light names map to "02" through "08". Any other light name
                // becomes "01".
                switch (name) {
                    case "吊灯":
                        this.name = "02";
                        break;
                    case "台灯":
                        this.name = "03";
                        break;
                    case "槽灯":
                        this.name = "04";
                        break;
                    case "壁灯":
                        this.name = "05";
                        break;
                    case "灯带":
                        this.name = "06";
                        break;
                    case "筒灯":
                        this.name = "07";
                        break;
                    case "射灯":
                        this.name = "08";
                        break;
                    default:
                        this.name = "01";
                }
                break;
            case "23":
                // Only the two listed curtain names set a code. Any other name keeps the previous
                // value, unlike the light and socket branches, which always assign one.
                switch (name) {
                    case "窗帘":
                        this.name = "01";
                        break;
                    case "纱帘":
                        this.name = "02";
                        break;
                    default:
                        break;
                }
                break;
            case "22":
                // The six listed socket names map to "01" through "06". Unknown socket names
                // become "00".
                switch (name) {
                    case "加湿器插座":
                        this.name = "01";
                        break;
                    case "饮水机插座":
                        this.name = "02";
                        break;
                    case "灭蚊器插座":
                        this.name = "03";
                        break;
                    case "洗衣机插座":
                        this.name = "04";
                        break;
                    case "电暖插座":
                        this.name = "05";
                        break;
                    case "喷水插座":
                        this.name = "06";
                        break;
                    default:
                        this.name = "00";
                }
                break;
            default:
                break;
        }
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }


}
