/*
 * Converts an OperationRecords value to and from a JSON string column.
 */
package com.priberix.dms.db.convert;

import com.priberix.dms.model.response.OperationRecords;

public class OperatePropertyToStr extends TListToString<OperationRecords> {
}
