/*
 * Copies objects by round-tripping them. deepCopy and deepCopyList write the object graph with
 * Java serialization into a byte array and read it back as new instances, while convert writes to
 * JSON with Gson and reads that JSON into a target type. The copying methods print failures and
 * return null instead of throwing, so a null result can mean either null input or an object that
 * cannot be copied.
 */
package com.ixsatix.foundations.sdk.core;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 序列化工具类
 */
public class SerializeUtils {
    /**
     * Every object reachable from obj must be Serializable; otherwise writeObject throws and null
     * is returned. A null obj round-trips to null.
     */
    public static <T extends Serializable> T deepCopy(T obj) {
        T deepCopy = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(bos);
            os.writeObject(obj);
            // Closing the object stream flushes its buffered bytes before toByteArray reads them.
            os.close();
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            // Unchecked cast: the runtime type is whatever was written, so it matches obj's class.
            deepCopy = (T) ois.readObject();
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deepCopy;
    }

    /**
     * 自动转换
     * 
     * @param obj 要转换的对象
     * @param type 目标类型
     * @return 目标类型的对象.
     */
    public static <T> T convert(T obj, Type type) {
        // The result is whatever Gson builds from obj's JSON, so JSON fields with no match in the
        // target type are ignored. The Type argument, not T, decides the class that is built.
        try {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(obj);
            return gson.fromJson(jsonStr, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopyList(List<T> sourceList) {
        List<T> deepCopyList = null;
        // A null list returns null without opening any stream.
        if(sourceList == null) {
            return null;
        }
        ByteArrayOutputStream bos = null;
        ObjectOutputStream os = null;
        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;
        try {
            bos = new ByteArrayOutputStream();
            os = new ObjectOutputStream(bos);
            os.writeObject(sourceList);
            bis = new ByteArrayInputStream(bos.toByteArray());
            ois = new ObjectInputStream(bis);
            deepCopyList = (List<T>) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(ois);
            closeQuietly(bis);
            closeQuietly(os);
            closeQuietly(bos);
        }

        return deepCopyList;
    }

    /**
     * Null is skipped, and any exception from close is printed and swallowed, so cleanup never
     * throws.
     */
    public static final void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
