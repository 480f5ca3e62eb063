/*
 * Converts an ExtrasBean to and from a JSON string column.
 */
package com.priberix.dms.db.convert;

import com.priberix.dms.model.push.ExtrasBean;

public class PushBeanPropertyToStr extends TListToString<ExtrasBean> {

}
