package com.privefen.tienalmusic.tools;

import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Parser of AcFun-style danmaku (comment) data for the live room's DanmakuView. A live room has no
 * comment file to read: its comments are added one by one as they arrive, so this parser brings
 * none of its own and serves the view its displayer.
 */
public class AcFunDanmakuParser extends BaseDanmakuParser {
}
