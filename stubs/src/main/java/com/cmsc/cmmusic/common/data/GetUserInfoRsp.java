// Stand-in for the China Mobile music SDK's GetUserInfoRsp (user info answer); written from the callers only.
package com.cmsc.cmmusic.common.data;

public class GetUserInfoRsp extends Result {
}
