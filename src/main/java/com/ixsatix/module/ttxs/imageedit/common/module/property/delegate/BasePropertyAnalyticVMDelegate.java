/*
 * Reports property-panel tab clicks for the image editor as analytics entities. Every report
 * starts from createTabClickEntity, which asks the PropertyHost whether the editor is in mark mode
 * and picks the mark or template entity to match. The entity is then filled with one or two tab
 * names plus the location from the subclass's getTabLocation, and finished with build(). If the
 * host is no longer available, nothing is reported.
 */
package com.ixsatix.module.ttxs.imageedit.common.module.property.delegate;

import androidx.fragment.app.Fragment;

import com.ixsatix.foundations.framework.lifecycle.delegate.ViewModelDelegate;
import com.ixsatix.module.tools.base.analytic.editor.tabclick.EditorPropertyTabClickAnalyticEntity;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.model.GroupElementModel;

import org.jetbrains.annotations.Nullable;

public abstract class BasePropertyAnalyticVMDelegate extends ViewModelDelegate<BasePropertyAnalyticVMDelegate.PropertyHost> {
    public BasePropertyAnalyticVMDelegate(Fragment fragment, PropertyHost host) {
        super(fragment, host);
    }

    /**
     * Each subclass supplies this value, and it is written as the tab location of every entity it
     * reports.
     */
    public abstract String getTabLocation();

    /**
     * Returns null when getHost() has no host, and every reporting method treats that as "skip the
     * event".
     */
    @Nullable
    private EditorPropertyTabClickAnalyticEntity createTabClickEntity() {
        PropertyHost host = getHost();
        if (host == null) {
            return null;
        }
        return host.isMarkMode() ? EditorPropertyTabClickAnalyticEntity.createMark() : EditorPropertyTabClickAnalyticEntity.createTemplate();
    }

    /**
     * True if the selected element is itself a GroupElementModel or has a top group element. False
     * if there is no host or no selection.
     */
    public boolean isInGroup() {
        PropertyHost host = getHost();
        BaseElement selectedElement = host != null ? host.getSelectedElement() : null;
        return selectedElement != null && ((selectedElement instanceof GroupElementModel) || selectedElement.getTopGroupElement() != null);
    }

    /**
     * Same path as reportPropertyTabClick but also sets the second-level tab. With no host it
     * silently reports nothing.
     */
    public void reportTwoLevelTabClick(String firstTab,String secondTab){
        EditorPropertyTabClickAnalyticEntity tabClickEntity = createTabClickEntity();
        if (tabClickEntity != null) {
            tabClickEntity.setFirstFunTab(firstTab).setSecondFunTab(secondTab).
                    setTabLocation(getTabLocation()).build();
        }
    }

    public void reportPropertyTabClick(String tabName) {
        EditorPropertyTabClickAnalyticEntity tabClickEntity = createTabClickEntity();
        if (tabClickEntity != null) {
            tabClickEntity.setFirstFunTab(tabName).setTabLocation(getTabLocation()).build();
        }
    }

    /**
     * Each of these fixed action labels passes straight through reportPropertyTabClick, so they
     * share its null-host behaviour.
     */
    public void onDownloadTabClick() {
        reportPropertyTabClick("下载");
    }

    public void onDelTabClick() {
        reportPropertyTabClick("删除");
    }

    public void onCopyTabClick() {
        reportPropertyTabClick("复制");
    }

    public void onGroupTabClick() {
        reportPropertyTabClick("解组");
    }

    public void onLayerTabClick() {
        reportPropertyTabClick("图层调整");
    }

    public void onMirrorTabClick() {
        reportPropertyTabClick("翻转");
    }

    public void onAlphaTabClick() {
        reportPropertyTabClick("透明度");
    }

    public void onNudgeTabClick() {
        reportPropertyTabClick("微移");
    }

    /**
     * Implemented by whoever owns the delegate. getSelectedElement may return null when nothing is
     * selected.
     */
    public interface PropertyHost {
        boolean isMarkMode();
        @Nullable
        BaseElement getSelectedElement();
    }
}
