/*
 * Runs one text render per request on a new TextRendererCXX, forwarding its draw callbacks to the
 * caller's listener, while the element load callbacks it passes do nothing.
 */
package com.ixsatix.painter.editor.renderer;

import android.graphics.Bitmap;

import com.ixsatix.painter.core.exception.DataException;
import com.ixsatix.painter.core.paint.render.ElementLoadListener;
import com.ixsatix.painter.editor.model.TextElementModel;

public class TextRendererCXXHelper {
    /**
     * The listener is used inside the callbacks without a null check. The callback may run before
     * this method returns or later, once the image content has loaded.
     */
    public void createTextBitmap(boolean isGenerate,TextElementModel element,TextRendererCXXHelper.TextRendererCXXListener listener){

        TextRendererCXX textRendererCXX = new TextRendererCXX();
        textRendererCXX.setTextDrawListener(new TextRendererCXXListener() {
            @Override
            public void onFail(DataException exception) {
                listener.onFail(exception);
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                listener.onSuccess(bitmap);
            }
        });
        textRendererCXX.setElement(isGenerate, element, new ElementLoadListener() {
            @Override
            public void onLoadFail(DataException exception) {

            }

            @Override
            public void onLoadSuccess() {

            }
        });

    }


    /**
     * Receives the rendered bitmap on success or the DataException describing the failure.
     */
    public interface TextRendererCXXListener {


        void onSuccess(Bitmap bitmap);

        void onFail(DataException exception);
    }
}
