package com.ixsatix.illusion.effects;

import com.ixsatix.illusion.XXXLog;

/**
 * Base for wrappers that own one native effect. A pointer of 0 or -1 means the effect was
 * never created or is already deleted.
 */
public abstract class GDXEffect {

    protected long mEffectPtr = -1;

    protected synchronized boolean check() {
        if (mEffectPtr == 0 || mEffectPtr == -1) {
            XXXLog.e(getErrorMessage());
        }
        return mEffectPtr != 0 && mEffectPtr != -1;
    }

    public synchronized void delete() {
        if (check()) {
            nativeDelete();
        }
    }

    protected abstract String getErrorMessage();

    protected abstract void nativeDelete();

    /**
     * After an explicit delete() this still runs check() and logs the error message once more.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            delete();
        } finally {
            super.finalize();
        }
    }

    public long getNativePtr() {
        return mEffectPtr;
    }

}
