/*
 * Deep-copies an object by writing it with Java object streams into a byte array and reading it
 * back, so the whole object graph must be Serializable. Any exception, such as
 * NotSerializableException, is printed, and null is returned instead of a copy.
 */
package com.priberix.dms.ui.activity.assignment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 克隆工具类
 */
public class ObjectCloneUtil {

    /**
     * 克隆方法
     */
    public static <T> T CloneObj(T obj){

        T cloneObj = null;
        try {
            // 写入字节流
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream obs = new ObjectOutputStream(out);
            obs.writeObject(obj);

            ByteArrayInputStream ios = new ByteArrayInputStream(out.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(ios);
            // 返回生成的新对象
            cloneObj = (T)ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObj;
    }
}
