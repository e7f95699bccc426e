/*
 * Presenter hook for when a watermark's contact list changes. It asks WatermarkGroupCache for the
 * template with the same number of input texts and swaps it into the watermark, sized to the
 * current editor's first layout.
 */
package com.ixsatix.module.ttxs.imageedit.watermark;

import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkContact;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;
import com.ixsatix.painter.editor.model.watermark.WatermarkHelper;

import java.util.List;

/**
 * 当水印中的文案数量发生变更，优先取具有相同输入文案数量的group来替换模板
 */
class WatermarkGroupUpdater extends WatermarkEditorContract.WatermarkEditorPresenter {

    @Override
    public void updateContacts(WatermarkElementModel2 waterMark, List<WatermarkContact> contacts) {
      GroupElementModel matched = WatermarkGroupCache.getInstance().findGroupByCount(waterMark.getMarkId(), contacts.size());
      // The watermark is left unchanged when its mark id has no cached templates, or when no
      // editor is open.
      if (matched == null){
          return;
      }
      PainterEditor editor = getView().getCurrentEditor();
      if (editor == null){
          return;
      }
      float width = 0;
      float height = 0;
      List<PainterInfo.Layout> layouts = editor.getPainterInfo().getLayouts();
      // Width and height stay 0 when the painter has no layouts.
      if (layouts.size() > 0) {
          width = layouts.get(0).getWidth();
          height = layouts.get(0).getHeight();
      }
      WatermarkHelper.replaceTemplate(waterMark, matched, contacts, width, height);
    }
}
