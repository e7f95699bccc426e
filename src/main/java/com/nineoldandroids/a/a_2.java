/*
 * Reads and writes a View's alpha, pivot, rotation, scale and translation values through one
 * static facade. Each public method checks the static boolean a on com.nineoldandroids.a.a.a_2;
 * when it is true, the call goes to the same-lettered method of the object that class's a(view)
 * returns. When it is false, the call goes to the same-lettered method of the nested a_3, which
 * calls the View's own getters and setters. No state is kept here, and each call reads the flag
 * again.
 */
package com.nineoldandroids.a;

import android.view.View;

// Delegates to the view proxy when its flag is set, otherwise to the View's own properties.
public final class a_2 {

    /**
     * On the fallback path getter a reads alpha, the one letter whose getter and setter share a
     * property.
     */
    public static float a(View view) {
        return com.nineoldandroids.a.a.a_2.a ? com.nineoldandroids.a.a.a_2.a(view).a() : a_3.a(view);
    }

    public static void a(View view, float f) {
        if (com.nineoldandroids.a.a.a_2.a) {
            com.nineoldandroids.a.a.a_2.a(view).a(f);
        } else {
            a_3.a(view, f);
        }
    }

    /**
     * On the fallback path getter b reads rotation, while setter b writes pivot X, so from b
     * onward a getter and setter with the same letter reach different properties.
     */
    public static float b(View view) {
        return com.nineoldandroids.a.a.a_2.a ? com.nineoldandroids.a.a.a_2.a(view).b() : a_3.b(view);
    }

    /**
     * Fallback writes pivot X; no getter here reads pivot X or pivot Y.
     */
    public static void b(View view, float f) {
        if (com.nineoldandroids.a.a.a_2.a) {
            com.nineoldandroids.a.a.a_2.a(view).b(f);
        } else {
            a_3.b(view, f);
        }
    }

    /**
     * Fallback reads rotation X.
     */
    public static float c(View view) {
        return com.nineoldandroids.a.a.a_2.a ? com.nineoldandroids.a.a.a_2.a(view).c() : a_3.c(view);
    }

    /**
     * Fallback writes pivot Y.
     */
    public static void c(View view, float f) {
        if (com.nineoldandroids.a.a.a_2.a) {
            com.nineoldandroids.a.a.a_2.a(view).c(f);
        } else {
            a_3.c(view, f);
        }
    }

    /**
     * Fallback reads rotation Y.
     */
    public static float d(View view) {
        return com.nineoldandroids.a.a.a_2.a ? com.nineoldandroids.a.a.a_2.a(view).d() : a_3.d(view);
    }

    /**
     * Fallback writes rotation, which getter b reads.
     */
    public static void d(View view, float f) {
        if (com.nineoldandroids.a.a.a_2.a) {
            com.nineoldandroids.a.a.a_2.a(view).d(f);
        } else {
            a_3.d(view, f);
        }
    }

    /**
     * Fallback reads scale X.
     */
    public static float e(View view) {
        return com.nineoldandroids.a.a.a_2.a ? com.nineoldandroids.a.a.a_2.a(view).e() : a_3.e(view);
    }

    /**
     * Fallback writes rotation X, which getter c reads.
     */
    public static void e(View view, float f) {
        if (com.nineoldandroids.a.a.a_2.a) {
            com.nineoldandroids.a.a.a_2.a(view).e(f);
        } else {
            a_3.e(view, f);
        }
    }

    /**
     * Fallback reads scale Y.
     */
    public static float f(View view) {
        return com.nineoldandroids.a.a.a_2.a ? com.nineoldandroids.a.a.a_2.a(view).f() : a_3.f(view);
    }

    /**
     * Fallback writes rotation Y, which getter d reads.
     */
    public static void f(View view, float f) {
        if (com.nineoldandroids.a.a.a_2.a) {
            com.nineoldandroids.a.a.a_2.a(view).f(f);
        } else {
            a_3.f(view, f);
        }
    }

    /**
     * Fallback reads translation X.
     */
    public static float g(View view) {
        return com.nineoldandroids.a.a.a_2.a ? com.nineoldandroids.a.a.a_2.a(view).g() : a_3.g(view);
    }

    /**
     * Fallback writes scale X, which getter e reads.
     */
    public static void g(View view, float f) {
        if (com.nineoldandroids.a.a.a_2.a) {
            com.nineoldandroids.a.a.a_2.a(view).g(f);
        } else {
            a_3.g(view, f);
        }
    }

    /**
     * Fallback reads translation Y.
     */
    public static float h(View view) {
        return com.nineoldandroids.a.a.a_2.a ? com.nineoldandroids.a.a.a_2.a(view).h() : a_3.h(view);
    }

    /**
     * Fallback writes scale Y, which getter f reads.
     */
    public static void h(View view, float f) {
        if (com.nineoldandroids.a.a.a_2.a) {
            com.nineoldandroids.a.a.a_2.a(view).h(f);
        } else {
            a_3.h(view, f);
        }
    }

    /**
     * Setter only; the fallback writes translation X, which getter g reads.
     */
    public static void i(View view, float f) {
        if (com.nineoldandroids.a.a.a_2.a) {
            com.nineoldandroids.a.a.a_2.a(view).i(f);
        } else {
            a_3.i(view, f);
        }
    }

    /**
     * Setter only; the fallback writes translation Y, which getter h reads.
     */
    public static void j(View view, float f) {
        if (com.nineoldandroids.a.a.a_2.a) {
            com.nineoldandroids.a.a.a_2.a(view).j(f);
        } else {
            a_3.j(view, f);
        }
    }

    /**
     * Direct calls to View accessors, used only when the flag is false; method letters follow the
     * outer class, not the property.
     */
    private static final class a_3 {

        static void a(View view, float f) {
            view.setAlpha(f);
        }

        static float a(View view) {
            return view.getAlpha();
        }

        static void b(View view, float f) {
            view.setPivotX(f);
        }

        static void c(View view, float f) {
            view.setPivotY(f);
        }

        static void d(View view, float f) {
            view.setRotation(f);
        }

        static float b(View view) {
            return view.getRotation();
        }

        static void e(View view, float f) {
            view.setRotationX(f);
        }

        static float c(View view) {
            return view.getRotationX();
        }

        static void f(View view, float f) {
            view.setRotationY(f);
        }

        static float d(View view) {
            return view.getRotationY();
        }

        static void g(View view, float f) {
            view.setScaleX(f);
        }

        static float e(View view) {
            return view.getScaleX();
        }

        static void h(View view, float f) {
            view.setScaleY(f);
        }

        static float f(View view) {
            return view.getScaleY();
        }

        static void i(View view, float f) {
            view.setTranslationX(f);
        }

        static float g(View view) {
            return view.getTranslationX();
        }

        static void j(View view, float f) {
            view.setTranslationY(f);
        }

        static float h(View view) {
            return view.getTranslationY();
        }
    }
}
