// Stand-in for the China Mobile music SDK's SmsLoginInfoRsp (SMS sign-in check answer); written from the callers only.
package com.cmsc.cmmusic.init;

import com.cmsc.cmmusic.common.data.Result;

public class SmsLoginInfoRsp extends Result {
}
