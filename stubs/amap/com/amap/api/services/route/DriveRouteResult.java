// Stand-in for the AMap search SDK: the answer to a drive route search (never searched here).
package com.amap.api.services.route;

public class DriveRouteResult {
}
