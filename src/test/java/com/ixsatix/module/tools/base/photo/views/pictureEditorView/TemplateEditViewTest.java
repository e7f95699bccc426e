/*
 * Checks that TemplateEditView saves the newest change when a second save is requested before the
 * first is known to be done. The static recordId links the view to the stored record, and it is
 * reset around each test. Waits.until polls the stored record until it shows the second change.
 */
package com.ixsatix.module.tools.base.photo.views.pictureEditorView;

import com.evrinia.daydaytobusiness.modle.TemRecordResource;
import com.evrinia.daydaytobusiness.modle.TemplateDetailsResource;
import com.ixsatix.foco.account.ServicesTestApplication;
import com.ixsatix.foco.account.Waits;
import com.ixsatix.module.tools.base.photo.template.record.TemplateRecordManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Template editing: every change is saved to the editing record in the background.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApplication.class)
public class TemplateEditViewTest {

    /**
     * Run both before and after, because recordId is static and would otherwise carry over between
     * tests.
     */
    @Before
    @After
    public void forgetTheEditingRecord() {
        TemplateEditView.recordId = null;
    }

    @Test
    public void aChangeMadeWhileTheLastChangeIsStillBeingSavedIsSavedToo() {
        // Built with null attributes; only templateRes is set up, as saveRecordIfNeeded reads the
        // edit state from it.
        TemplateEditView view = new TemplateEditView(RuntimeEnvironment.getApplication(), null);
        view.templateRes = new TemplateDetailsResource();
        view.templateRes.data.modified_at = 1;
        view.saveRecordIfNeeded();
        view.templateRes.data.modified_at = 2;
        // The second save request comes right after the first, while that save may still be
        // running.
        view.saveRecordIfNeeded();

        // The record stays null until a background save creates it, and the check passes only once
        // modified_at reads 2, not 1.
        Waits.until(() -> {
            TemRecordResource record = TemplateRecordManager.getRecord(TemplateEditView.recordId);
            return record != null && record.content.info.modified_at == 2;
        });
    }
}
