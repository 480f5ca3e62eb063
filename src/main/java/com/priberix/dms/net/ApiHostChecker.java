/*
 * Classifies URLs as API calls by host prefix, and wraps requests as body parameters.
 */
package com.priberix.dms.net;

import com.priberix.dms.d.network.request.BodyParams;
import com.priberix.dms.d.network.request.RequestBase;

public class ApiHostChecker {

    /**
     * Api请求根地址
     */
    public static final String[] apiHosts = new String[]{
            "https://open.shop.example",
            "https://file-open.shop.example",
    };


    public static boolean checkBelongToApi(String realUrl) {
        if(realUrl.toLowerCase().endsWith("app/recordlog")){
            // app/recordLog 请求特殊处理，不算作API请求
            return false;
        }

        for (String apiHost : apiHosts) {
            if (realUrl.toLowerCase().startsWith(apiHost.toLowerCase())) {
                return true;
            }
        }
        return false;
    }


    /**
     * 封装的API请求
     */
    public class ApiRequest extends BodyParams {
        private RequestBase request;

        /**
         * Inner, non-static class, so it needs an enclosing ApiHostChecker instance; the request's
         * JSON goes under the body key "param".
         */
        public ApiRequest(RequestBase request) {
            this.request = request;

            addBodyParameter("param", request.toJson(request));
        }


        public String getMethodCode() {
            return request.getMethodCode();
        }
    }

}
