/*
 * Converts lists of StoreRedeliverTime to and from a JSON string column.
 */
package com.priberix.dms.db.convert;

import com.priberix.dms.model.basic.StoreRedeliverTime;

import java.util.List;

public class StoreRedeliverListToString extends TListToString<List<StoreRedeliverTime>> {
}
