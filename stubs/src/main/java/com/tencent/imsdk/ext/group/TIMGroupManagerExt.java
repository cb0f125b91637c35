// Stand-in for the Tencent IM SDK's TIMGroupManagerExt (group member settings, e.g. silencing): answers success, nothing else is enforced.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.LocalImService;
import com.tencent.imsdk.TIMCallBack;

public class TIMGroupManagerExt {
    private static final TIMGroupManagerExt INSTANCE = new TIMGroupManagerExt();

    private TIMGroupManagerExt() {
    }

    public static TIMGroupManagerExt getInstance() {
        return INSTANCE;
    }

    public void modifyMemberInfo(ModifyMemberInfoParam param, TIMCallBack callback) {
        LocalImService.answerSuccess(callback);
    }

    public static class ModifyMemberInfoParam {
        public ModifyMemberInfoParam(String groupId, String identifier) {
        }

        public ModifyMemberInfoParam setSilence(long seconds) {
            return this;
        }
    }
}
