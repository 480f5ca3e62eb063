/*
 * Converts lists of Reason to and from a JSON string column.
 */
package com.priberix.dms.db.convert;

import com.priberix.dms.model.basic.Reason;

import java.util.List;

public class ReasonListToString extends TListToString<List<Reason>> {
}
