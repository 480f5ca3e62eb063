/*
 * Login request built from credentials, an agreement flag and the accepted agreement list, plus
 * fixed client fields.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.biz.basic.BasicDataManager;
import com.priberix.dms.d.network.request.RequestBase;
import com.priberix.dms.util.CommonUtils;

import java.util.List;

public class LoginParam extends RequestBase {

    public String checkType = "1";
    public String userName;
    public String password;
    public int isAgreementFlag;
    public String deviceType = "1";
    public String apiVersion = "2.0.7";
    public List<LoginAgreementsParam> agreements;
    public String loginIp = "1";
    /**
     * These initializers run on every construction, before the constructor body, so app version,
     * system version, user agent and login time are read fresh per login, with loginTime taken
     * from the server-time source.
     */
    public String version = CommonUtils.getAppVersion();
    public String sysVersion = CommonUtils.getVersion();
    public String platform = "ANDROID";
    public String device = CommonUtils.getUserAgent();
    public Long loginTime  = BasicDataManager.getInstance().getServerTime();

    public LoginParam(String userName, String password,int isAgreementFlag,List<LoginAgreementsParam> agreements) {
        this.userName = userName;
        this.password = password;
        this.isAgreementFlag = isAgreementFlag;
        this.agreements = agreements;
    }
}
