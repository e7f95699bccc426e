/*
 * Wraps a native text element. The constructor passes the element id and a native text object
 * handle to nativeCreateTextElement, then drops its own copy of that handle. update() hands a new
 * text object to the existing native element. deleteElement frees the element and zeroes both
 * handles, and any later update would then pass 0 as the element handle.
 */
package com.ixsatix.xplayer.element;

public class XTextElement extends XElement {

    private long mNativeTextObjectPtr = 0;

    public XTextElement(int elementId, long textObjectPtr) {
        mID = elementId;
        mNativeTextObjectPtr = textObjectPtr;
        mNativePtr = createElement();
    }

    private native long nativeCreateTextElement(int ID, long nativeTextObjectPtr);
    private native void nativeDeleteTextElement(long nativePtr);
    private native void nativeUpdateTextElement(long nativePtr, long nativeTextObjectPtr);

    @Override
    protected long createElement() {
        long ptr = nativeCreateTextElement(mID, mNativeTextObjectPtr);
        mNativeTextObjectPtr = 0;
        return ptr;
    }

    @Override
    protected void deleteElement() {
        nativeDeleteTextElement(mNativePtr);
        mNativePtr = 0;
        mNativeTextObjectPtr = 0;
    }

    public void update(long nativeTextObjectPtr) {
        nativeUpdateTextElement(mNativePtr, nativeTextObjectPtr);
    }
}
