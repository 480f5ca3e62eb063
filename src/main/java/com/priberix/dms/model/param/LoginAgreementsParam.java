/*
 * Pairs an agreement id with a numeric version for the login request.
 */
package com.priberix.dms.model.param;

public class LoginAgreementsParam {
    public int agreementId;
    public double version;
}
