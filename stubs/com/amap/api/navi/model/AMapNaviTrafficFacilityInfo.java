// Stand-in for AMap navigation's com.amap.api.navi.model.AMapNaviTrafficFacilityInfo (not served here). The stand-in route engine
// never guides along a route, so it hands out none of these: only the listener's signature names it.
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
