/*
 * Request that adds no fields to RequestBase; the constructor does nothing.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.RequestBase;

public class LearningParam extends RequestBase {

    public LearningParam() {

    }
}
