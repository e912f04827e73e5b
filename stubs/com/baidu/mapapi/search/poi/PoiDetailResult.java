// 替身（stand-in）：百度检索 SDK 的兴趣点详情结果。替身不做详情检索，只有监听接口用到这个类型。
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
