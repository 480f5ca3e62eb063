/*
 * Converts lists of OrderPackageInfo to and from JSON for the cache entity.
 */
package com.priberix.dms.db.convert;

import com.priberix.dms.model.response.OrderPackageInfo;

import java.util.List;

public class OrderPkgInfoToStr extends TListToString<List<OrderPackageInfo>> {
}
