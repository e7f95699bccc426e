/*
 * Reports clicks on the editor's property tabs. Each named handler passes a fixed tab label to
 * reportPropertyTabClick, which builds a mark or template tab-click analytics entity from the
 * host's editor type and tab location. The host is an EditorInfoProvider, and without one every
 * handler does nothing.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate;

import com.ixsatix.foundations.framework.lifecycle.delegate.ViewModelDelegate;
import com.ixsatix.module.tools.base.analytic.editor.tabclick.EditorPropertyTabClickAnalyticEntity;

public class ToolbarAnalyticVMDelegate extends ViewModelDelegate<ToolbarAnalyticVMDelegate.EditorInfoProvider> {

    /**
     * Protected, so instances can only be created by subclasses or from within this package.
     */
    protected ToolbarAnalyticVMDelegate() {
        super(null);
    }

    /**
     * 透明度按钮点击
     */
    public void onAlphaTabClick(){
        reportPropertyTabClick("透明度");
    }

    /**
     * 复制按钮点击
     */
    public void onCopyTabClick(){
        reportPropertyTabClick("复制");
    }

    /**
     * 删除按钮点击
     */
    public void onDelTabClick(){
        reportPropertyTabClick("删除");
    }

    /**
     * 下载按钮点击
     */
    public void onDownloadTabClick(){
        reportPropertyTabClick("下载");
    }

    /**
     * 解组按钮点击
     * */
    public void onGroupTabClick(){
        reportPropertyTabClick("解组");
    }

    /**
     * 图层调整按钮点击
     */
    public void onLayerTabClick(){
        reportPropertyTabClick("图层调整");
    }

    /**
     * 翻转按钮点击
     */
    public void onMirrorTabClick(){
        reportPropertyTabClick("翻转");
    }

    /**
     * 微移按钮点击
     */
    public void onNudgeTabClick(){
        reportPropertyTabClick("微移");
    }


    /**
     * Chooses the entity type on each call from isMarkEditor: a mark editor gets createMark and
     * any other host gets createTemplate. The given tabName becomes the first function tab and the
     * host's getTabLocation becomes the location. Returns early when getHost() is null.
     */
    public void reportPropertyTabClick(String tabName){
        EditorInfoProvider provider = getHost();
        if(provider == null){
            return;
        }
        (provider.isMarkEditor() ?  EditorPropertyTabClickAnalyticEntity.createMark() : EditorPropertyTabClickAnalyticEntity.createTemplate())
                .setFirstFunTab(tabName)
                .setTabLocation(getHost().getTabLocation())
                .build();
    }

    /**
     * Host contract: isMarkEditor selects the mark or template entity, and getTabLocation fills
     * the tab location field.
     */
    public interface EditorInfoProvider {
        boolean isMarkEditor();
        String getTabLocation();
    }
}
