/*
 * Converts a DeliveryExtendProperty to and from a JSON string column.
 */
package com.priberix.dms.db.convert;

import com.priberix.dms.model.response.DeliveryExtendProperty;

public class ExtendPropertyToStr extends TListToString<DeliveryExtendProperty> {

}
