/*
 * Routes Flutter method-channel calls named "plugin/method" to methods on bridge objects found by
 * reflection. loadBridge looks up a mapping class for the plugin, builds the class named by its
 * QualifiedName field, caches that instance, and records each other field of the mapping class as
 * a mapping from "plugin/field" to a Java method name. handleCall splits the incoming name at the
 * first slash, loads the bridge, maps the name and invokes a public method taking a MethodCall and
 * a Result. Both maps are plain HashMaps with no locking.
 */
package com.ixsatix.annotations;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class FlutterBridgeRouter {

    /**
     * Bridge instances keyed by plugin name; a plugin whose load failed has no entry, so it is
     * tried again on each call.
     */
    private Map<String, Object> instances = new HashMap<>();
    /**
     * Keys are "plugin/fieldName"; values are the Java method names read from the mapping class
     * fields.
     */
    private Map<String, String> methodNames = new HashMap<>();

    private FlutterBridgeRouter() {
    }

    public static FlutterBridgeRouter getInstance() {
        return FlutterBridgeRouterHolder.instance;
    }

    private static class FlutterBridgeRouterHolder {
        /**
         * Created by class initialization the first time getInstance touches the holder.
         */
        private static FlutterBridgeRouter instance = new FlutterBridgeRouter();
    }

    /**
     * 动态加载桥接类并返回
     */
    public Object loadBridge(String pluginName) {
        Object bridge = instances.get(pluginName);
        if (bridge == null) {
            // For plugin Foo the mapping class is com.ixsatix.flutter.bridge.FL$Foo.
            String qualifiedName = "com.ixsatix.flutter.bridge.FL$" + pluginName;
            Class<?> clazz = null;
            try {
                clazz = Class.forName(qualifiedName);
                // get(null) reads a static field, so QualifiedName must be static.
                String qn = (String) clazz.getDeclaredField("QualifiedName").get(null);
                Class<?> bridgeClass = Class.forName(qn);
                Constructor<?> constructor = bridgeClass.getConstructor();
                bridge = constructor.newInstance();
                // Cached before the method fields are read, so an exception while reading them
                // leaves the bridge cached with only the names read so far.
                instances.put(pluginName, bridge);
                Field[] fields = clazz.getDeclaredFields();
                for (Field field : fields) {
                    // Each field is read as a static String, QualifiedName included, which is then
                    // skipped.
                    String methodName = (String) field.get(null);
                    if (!"QualifiedName".equals(field.getName())) {
                        methodNames.put(pluginName + "/" + field.getName(), methodName);
                    }
                }
            } catch (ClassNotFoundException | InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException | NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return bridge;
    }

    /**
     * 使用动态类路由调用方法
     */
    public void handleCall(MethodCall methodCall, MethodChannel.Result result) {
        String method = methodCall.method;
        // "user/getInfo" gives plugin "user" and method "getInfo"; with no slash, indexOf returns
        // -1 and substring(0, -1) throws, uncaught here.
        int i = method.indexOf("/");
        String pluginName = method.substring(0, i);
        String methodName = method.substring(i + 1);
        Object bridge = loadBridge(pluginName);
        if (bridge == null) {
            System.out.println("找不到 " + pluginName + "对应的映射类，请检查格式是否错误");
            result.notImplemented();
            return;
        }
        try {
            // Names with no recorded mapping answer notImplemented.
            methodName = methodNames.get(pluginName + "/" + methodName);
            if (methodName == null) {
                result.notImplemented();
                return;
            }
            // getMethod finds only public methods whose parameters are exactly MethodCall and
            // Result.
            Method bridgeMethod = bridge.getClass().getMethod(methodName, MethodCall.class, MethodChannel.Result.class);
            bridgeMethod.invoke(bridge, methodCall, result);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            // An exception thrown inside the bridge method arrives wrapped, so the error code is
            // InvocationTargetException, not the inner exception's name.
            result.error(e.getClass().getSimpleName(), e.toString(), null);
        }
    }

}
