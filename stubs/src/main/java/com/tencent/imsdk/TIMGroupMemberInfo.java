// Stand-in for the Tencent IM SDK's TIMGroupMemberInfo (a group member's profile); written from the callers only.
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    String user = ""; // filled in by LocalImService for a member who joins
    private String nameCard = "";
    private TIMGroupMemberRoleType role;

    public String getUser() {
        return user;
    }

    public String getNameCard() {
        return nameCard;
    }

    public TIMGroupMemberRoleType getRole() {
        return role;
    }
}
