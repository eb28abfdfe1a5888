/*
 * Mutable holder for one invited user row. InviteAdapter reads it and shows both strings as given,
 * or 暂无 when empty.
 */
package com.az.flyelblock.bean;

/**
 * 邀请的用户一行
 */
public class InviteBean {

    /** 被邀请人 */
    private String inviter;
    /** 实名状态文字 */
    private String isrealname;

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public String getIsrealname() {
        return isrealname;
    }

    public void setIsrealname(String isrealname) {
        this.isrealname = isrealname;
    }
}
