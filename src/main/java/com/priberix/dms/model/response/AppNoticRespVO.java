/*
 * Carries a list of app notification entries, each pairing a user id, app type, target id and
 * sub-message type with a PushMessage payload; both classes expose only public fields and build
 * debug text in toString.
 */
package com.priberix.dms.model.response;

import com.priberix.dms.model.push.PushMessage;

import java.util.Arrays;
import java.util.List;

public class AppNoticRespVO {

    public List<AppNoticRespDetailVO> appNoticRespDetailVOS;

    @Override
    public String toString() {
        // Copies the list to an array and renders it with Arrays.toString, so each entry's text
        // comes from the nested class's toString below.
        return "AppNoticRespVO{" +
                "appNoticRespDetailVOS=" + Arrays.toString(appNoticRespDetailVOS.toArray()) +
                '}';
    }

    /**
     * One notification entry; content is printed through PushMessage's own toString, wrapped in
     * quotes.
     */
    public static class AppNoticRespDetailVO{
        public long userId;
        public Integer appType;
        public String appTargetId;
        public Integer subMsgType;
        public PushMessage content;

        @Override
        public String toString() {
            return "AppNoticRespDetailVO{" +
                    "userId=" + userId +
                    ", appType=" + appType +
                    ", appTargetId='" + appTargetId + '\'' +
                    ", subMsgType=" + subMsgType +
                    ", content='" + content + '\'' +
                    '}';
        }
    }

}
