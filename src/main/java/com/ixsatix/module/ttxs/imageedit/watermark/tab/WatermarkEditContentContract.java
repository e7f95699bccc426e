/*
 * Declares the MVP pairing for the watermark content tab. The view side adds no methods. The
 * presenter's only job is to turn a model's input group elements into contact rows.
 */
package com.ixsatix.module.ttxs.imageedit.watermark.tab;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkContact;

import java.util.List;

public interface WatermarkEditContentContract {
    interface View extends MvpView {

    }

    abstract class Presenter extends MvpPresenter<View> {

        public abstract List<WatermarkContact> convertToContacts(List<GroupElementModel> elements);
    }
}
