// Stand-in for the Baidu map SDK's MapPoi (a tapped map point of interest); the stand-in map reports no taps.
package com.baidu.mapapi.map;

public class MapPoi {
}
