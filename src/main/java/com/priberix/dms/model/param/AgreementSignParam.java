/*
 * Request body for an agreement sign call: device check type, device type, brand and model, added
 * to RequestBase.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.RequestBase;

public class AgreementSignParam extends RequestBase {

        public int checkType;
        public int deviceType;
        public String deviceBrand;
        public String deviceModel;
    }
