// Stand-in for the AMap search SDK: the answer to a ride route search (never searched here).
package com.amap.api.services.route;

public class RideRouteResult {
}
