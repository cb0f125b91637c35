// Stand-in for the Tencent live player SDK's ITXLivePlayListener (play events and network status); written from the callers only.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
