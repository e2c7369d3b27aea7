// Stand-in for AMap navigation's com.autonavi.tbt.TrafficFacilityInfo (not served here). The stand-in route
// engine never guides along a route, so it hands out none: only the listener's signature names it.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
