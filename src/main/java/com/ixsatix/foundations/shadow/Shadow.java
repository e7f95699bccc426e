/*
 * Maps an interface type to an implementation class found by name, and returns a dynamic proxy
 * that forwards each call to an instance of that class. createProxy calls createHandler, which
 * resolves the class name through two ShadowData lookups, may compare methods in checkMethods,
 * gets an instance from the factories or a no-argument constructor, and builds a reflective
 * handler. Handlers are cached per interface and proxies in instances, so the same type always
 * yields the same proxy object.
 */
package com.ixsatix.foundations.shadow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.elrolix.handler.wrapper.ToastUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用法：1. 创建两个module，一个用于放接口，一个用于放实现
 *      2. 为那些你想联系起来的“接口”写上接口的注解@ShadowInterface
 *      3. 为那些你想联系起来的“实现”写上实现的注解@ShadowImplementation("interface类的完整路径")
 *
 *     interface 接口定义的方法不要留下没有用的遗留方法 ，因为有底层会循环检测所有方法
 */
public class Shadow {
    /**
     * When false, checkMethods returns at once without comparing anything.
     */
    private boolean verifyEnabled;
    /**
     * When true, a missing implementation or a failed forwarded call throws RuntimeException
     * instead of yielding null.
     */
    private boolean strictMode;
    /**
     * Together with a non-null context, this sends checkMethods reports to a toast instead of the
     * log.
     */
    private boolean toastEnabled;

    private Context context;

    /**
     * Asked in list order; the first non-null result becomes the delegate.
     */
    private List<Factory> factories = new ArrayList<>();
    private Map<Class<?>, InvocationHandler> handlers = new HashMap<>();
    private Map<Class<?>, Object> instances = new HashMap<>();
    private DefaultFactory defaultFactory = new DefaultFactory();


    /**
     * The nested class is initialized only on the first getInstance call, and the JVM runs that
     * initialization once.
     */
    static class Holder {
        static Shadow instance = new Shadow();
    }

    private Shadow() {
        // 添加默认的工厂
        factories.add(defaultFactory);
    }

    public static Shadow getInstance() {
        return Holder.instance;
    }

    /**
     * Reports each public method of type, inherited ones included, that has no public method in
     * targetClass with the same name and the same parameter type names in order. For example,
     * load(String) against load(String,int) counts as missing because the lengths differ. Return
     * types are ignored, and exceptions are printed and swallowed.
     */
    private void checkMethods(Class type, Class targetClass) {
        try {
            if (!verifyEnabled) return;
            List<String> errors = new ArrayList<>();
            Method[] apiMethods = type.getMethods();
            Method[] implementMethods = targetClass.getMethods();
            if (apiMethods != null && apiMethods.length > 0) {
                if (implementMethods == null || implementMethods.length == 0) {
                    Log.e("Shadow", "丢失所有实现方法，请检查");
                } else {
                    for (Method apiM : apiMethods) {
                        final String aName = apiM.getName();
                        final Class<?>[] aClass = apiM.getParameterTypes();
                        boolean contain = false;
                        for (Method m : implementMethods) {
                            String cName = m.getName();
                            Class<?>[] cClass = m.getParameterTypes();
                            if ((aClass == null && cClass == null) ||
                                    (aClass != null && cClass != null
                                            && aClass.length == cClass.length)) {
                                if (aClass != null) {
                                    boolean diff = false;
                                    int p = aClass.length;
                                    for (int i = 0; i < p; i++) {
                                        if (!aClass[i].getName().equals(cClass[i].getName())) {
                                            diff = true;
                                            break;
                                        }
                                    }
                                    if (!diff && aName.equals(cName)) {
                                        contain = true;
                                        break;
                                    }
                                } else {
                                    if (aName.equals(cName)) {
                                        contain = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!contain) {
                            errors.add(aName);
                        }
                    }

                    if (errors.size() > 0) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("找不到方法:").append("\n\n");
                        for (String error : errors) {
                            builder.append(error).append("\n");
                        }

                        if (toastEnabled && context != null) {
                            // Posted to the main looper so the toast shows on the main thread,
                            // whatever thread called createProxy.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(Toast.makeText(context, builder.toString(), Toast.LENGTH_SHORT));
                                }
                            });
                        } else {
                            Log.e("Shadow", builder.toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建代理
     */
    private <T> InvocationHandler createHandler(Class<T> apiClass) throws ClassNotFoundException {
        // Each interface is resolved and instantiated at most once.
        if (handlers.keySet().contains(apiClass)) {
            return handlers.get(apiClass);
        }

        // First lookup: the bridge's name, held by the class type$1 (or typeName) beside the
        // interface; without one the interface's simple name is the bridge name.
        Class<?> proxyData = null;
        try {
            proxyData = Class.forName(apiClass.getName() + "$1");
        } catch (ClassNotFoundException e) {
            try {
                proxyData = Class.forName(apiClass.getName() + "Name");
            } catch (ClassNotFoundException e2) {
                // the data table is named after the interface
            }
        }
        String proxyClassName = proxyData != null ? ShadowData.readValue(proxyData) : apiClass.getSimpleName();
        Log.d("Shadow", "找到注解 : " + proxyClassName + " ==> 对应类:" + apiClass.getName());

        // Second lookup: that data class holds the fully qualified implementation name. A null
        // from readValue, an empty string or the text null is rejected below.
        Class<?> dataClass = Class.forName(ShadowData.qualify(proxyClassName));
        String clsName = ShadowData.readValue(dataClass);
        if (clsName == null || clsName.equals("") || clsName.equals("null")) {
            throw new RuntimeException("目标class是空的");
        }

        Log.d("Shadow", "找到目标:" + clsName);

        final Class<?> targetClass = Class.forName(clsName);

        checkMethods(apiClass, targetClass);

        // 获取对象
        Object delegate = null;
        Iterator<Factory> iterator = factories.iterator();
        while (iterator.hasNext()) {
            Factory factory = iterator.next();
            Object o = factory.createInstance(targetClass);
            if (o != null) {
                delegate = o;
                break;
            }
        }
        // 获取失败，那么则自主创建
        if (delegate == null) {
            // This needs a public no-argument constructor; otherwise null comes back and the next
            // check throws.
            delegate = instantiate(targetClass);
        }

        if (delegate == null) {
            throw new RuntimeException("对象为空！");
        }

        final Object deleObj = delegate;

        // 将未实现的方法直接忽略
        InvocationHandler iHandler = new InvocationHandler() {
            // The target method is looked up on every call by the interface method's name and
            // parameter types. Any exception, including one thrown by the implementation itself,
            // is printed. Strict mode rethrows it as RuntimeException; otherwise the call answers
            // emptyResult (null, or zero/false for a primitive).
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                try {
                    Method targetMethod = targetClass.getMethod(method.getName(), method.getParameterTypes());
                    // Lets a public method be called when the implementation class itself is not
                    // public.
                    targetMethod.setAccessible(true);
                    return targetMethod.invoke(deleObj, args);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (strictMode) {
                        throw new RuntimeException("该方法没有实现:" + method.getName());
                    } else {
                        return emptyResult(method.getReturnType());
                    }
                }
            }
        };

        // Cached only after every step succeeds, so a failed attempt is repeated on the next call.
        handlers.put(apiClass, iHandler);
        return iHandler;
    }

    /**
     * What a call that reaches no implementation answers: null, or zero/false where the method
     * returns a primitive (a proxy can't hand null back there).
     */
    private static Object emptyResult(Class<?> type) {
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }

    private Object instantiate(Class<?> targetClass) {
        try {
            Constructor<?> constructor = targetClass.getConstructor();
            return constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public <T> T getBridge(Class<T> type) {
        return createProxy(type);
    }

    /**
     * Only ClassNotFoundException from createHandler is caught. Its RuntimeExceptions for an empty
     * class name or a null delegate reach the caller.
     */
    public <T> T createProxy(Class<T> type) {
        if (instances.get(type) != null) {
            return (T) instances.get(type);
        }

        InvocationHandler iHandler = null;

        try {
            iHandler = createHandler(type);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (iHandler == null) {
            if (strictMode) {
                throw new RuntimeException("没有找到实现类:" + type.getSimpleName());

            }

            Log.e("Shadow", "没有找到实现类！");
            // This handler that answers nothing keeps the proxy usable, and the proxy is cached like
            // any other, so the lookup is not retried.
            iHandler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    return emptyResult(method.getReturnType());
                }
            };
        }

        Object instance = Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, iHandler);
        instances.put(type, instance);
        return (T) instance;

    }

    /**
     * Answers from its own map, giving null for any type not stored there, which leaves creation
     * to instantiate.
     */
    private static class DefaultFactory implements Factory {
        private Map<Class<?>, Object> instances = new HashMap<>();

        @Override
        public <T> Object createInstance(Class<T> type) {
            return instances.get(type);
        }
    }


}
