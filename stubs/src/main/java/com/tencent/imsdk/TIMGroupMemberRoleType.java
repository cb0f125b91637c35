// Stand-in for the Tencent IM SDK's TIMGroupMemberRoleType; written from the callers only.
package com.tencent.imsdk;

public enum TIMGroupMemberRoleType {
    Admin
}
