/*
 * Adds nothing to RequestWithContext and has no body field.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.RequestWithContext;

public class GetRefuseParam extends RequestWithContext {

}
