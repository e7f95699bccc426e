/*
 * Element built from a media file path. The constructor records the ID and path and creates the
 * native element from them; createFromNative instead wraps a native pointer that already exists.
 */
package com.ixsatix.xplayer.element;

/**
 * 由文件路径创建的音视频 Element
 */
public class XAVElement extends XElement {

    private String mPath;

    public XAVElement(int eid, String path) {
        this(eid, path, false);
    }

    public XAVElement(int eid, String path, boolean fromNative) {
        // With fromNative true, nothing is created and mID stays 0, so the caller must set
        // mNativePtr.
        if (!fromNative) {
            mID = eid;
            mPath = path;
            mNativePtr = createElement();
        }
    }

    public static XAVElement createFromNative(long ptr) {
        XAVElement e = new XAVElement(0, "", true);
        e.mNativePtr = ptr;
        return e;
    }

    @Override
    protected long createElement() {
        return nativeCreateAVElement(mID, mPath);
    }

    @Override
    protected void deleteElement() {
        nativeDeleteAVElement(mNativePtr);
    }

    public void setFilePath(String filePath) {
        // The path is stored and forwarded only while the native element exists.
        if (check()) {
            mPath = filePath;
            nativeSetAVElementFilePath(mNativePtr, filePath);
        }
    }

    private native long nativeCreateAVElement(int id, String path);
    private native void nativeDeleteAVElement(long elementPtr);
    private native void nativeSetAVElementFilePath(long elementPtr, String path);

}
