/*
 * Runnable holding eight values: a PainterBitmapExporter$1 instance, an ElementRenderer, a
 * CanvasWrapper, a BaseElement, a List, two ints and a Bitmap, kept in constructor order. run
 * passes them unchanged, in that same order, to the static
 * PainterBitmapExporter$1._lambda$TosTHjdLyS9lgPl96pZiwRCeRZk. The fields are final, so each run
 * uses the values captured at construction.
 */
package com.ixsatix.painter.core.paint.export;

import android.graphics.Bitmap;

import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.paint.render.ElementRenderer;

import java.util.List;

public final /* synthetic */ class _$$Lambda$PainterBitmapExporter$1$TosTHjdLyS9lgPl96pZiwRCeRZk implements Runnable
{
    public final /* synthetic */ PainterBitmapExporter$1 f$0;
    public final /* synthetic */ ElementRenderer f$1;
    public final /* synthetic */ CanvasWrapper f$2;
    public final /* synthetic */ BaseElement f$3;
    public final /* synthetic */ List f$4;
    public final /* synthetic */ int f$5;
    public final /* synthetic */ int f$6;
    public final /* synthetic */ Bitmap f$7;
    
    /**
     * Argument order must match the forwarding call in run, since the two ints are told apart only
     * by their position.
     */
    public /* synthetic */ _$$Lambda$PainterBitmapExporter$1$TosTHjdLyS9lgPl96pZiwRCeRZk(final PainterBitmapExporter$1 f$0, final ElementRenderer f$1, final CanvasWrapper f$2, final BaseElement f$3, final List f$4, final int f$5, final int f$6, final Bitmap f$7) {
        this.f$0 = f$0;
        this.f$1 = f$1;
        this.f$2 = f$2;
        this.f$3 = f$3;
        this.f$4 = f$4;
        this.f$5 = f$5;
        this.f$6 = f$6;
        this.f$7 = f$7;
    }
    
    @Override
    public final void run() {
        PainterBitmapExporter$1._lambda$TosTHjdLyS9lgPl96pZiwRCeRZk(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7);
    }
}
