// Stand-in for the Baidu location SDK's BDLocationListener (receives position fixes); written from the callers only.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
