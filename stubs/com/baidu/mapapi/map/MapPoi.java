// 替身（stand-in）：百度地图 SDK 底图上的兴趣点。替身的底图不画兴趣点，只有地图点击监听用到这个类型。
package com.baidu.mapapi.map;

/**
 * The SDK's MapPoi gives the tapped point's name, position and uid; this stub has no members.
 */
public class MapPoi {
}
