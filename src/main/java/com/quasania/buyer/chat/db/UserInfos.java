/*
 * A plain holder for one chat user row. userid is the table key and must be set before storing,
 * while name, portrait and status may be null. The field order matches UserInfosDao's column
 * offsets 0 to 3.
 */
package com.quasania.buyer.chat.db;

/** Entity mapped to table USER_INFOS: the chat's known users. */
public class UserInfos {

    private String userid;
    private String username;
    private String portrait;
    private String status;

    /**
     * UserInfosDao.readEntity builds rows through this constructor and the setters.
     */
    public UserInfos() {
    }

    public UserInfos(String userid, String username, String portrait, String status) {
        this.userid = userid;
        this.username = username;
        this.portrait = portrait;
        this.status = status;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
