/*
 * Runnable holding six values: a PainterBitmapExporter$1 instance, a List, two ints, a
 * CanvasWrapper and a Bitmap, kept in constructor order. run passes them unchanged, in that same
 * order, to the static PainterBitmapExporter$1._lambda$8sWEFuI1bFnlco4p8hDpGkjedJs. The fields are
 * final, so every run uses the values captured at construction, and the two ints are told apart
 * only by position.
 */
package com.ixsatix.painter.core.paint.export;

import android.graphics.Bitmap;

import com.ixsatix.painter.core.graphics.CanvasWrapper;

import java.util.List;

public final /* synthetic */ class _$$Lambda$PainterBitmapExporter$1$8sWEFuI1bFnlco4p8hDpGkjedJs implements Runnable
{
    public final /* synthetic */ PainterBitmapExporter$1 f$0;
    public final /* synthetic */ List f$1;
    public final /* synthetic */ int f$2;
    public final /* synthetic */ int f$3;
    public final /* synthetic */ CanvasWrapper f$4;
    public final /* synthetic */ Bitmap f$5;
    
    public /* synthetic */ _$$Lambda$PainterBitmapExporter$1$8sWEFuI1bFnlco4p8hDpGkjedJs(final PainterBitmapExporter$1 f$0, final List f$1, final int f$2, final int f$3, final CanvasWrapper f$4, final Bitmap f$5) {
        this.f$0 = f$0;
        this.f$1 = f$1;
        this.f$2 = f$2;
        this.f$3 = f$3;
        this.f$4 = f$4;
        this.f$5 = f$5;
    }
    
    @Override
    public final void run() {
        PainterBitmapExporter$1._lambda$8sWEFuI1bFnlco4p8hDpGkjedJs(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5);
    }
}
