package com.ixsatix.module.ttxs.photo.template.settings.convert;

import com.evrinia.daydaytobusiness.modle.TemplateDetailsResource;
import com.evrinia.daydaytobusiness.refactor.model.template.NewTemplateDetailResource;

/**
 * Maps the new API response type ({@link NewTemplateDetailResource}) to the
 * old API type ({@link TemplateDetailsResource}).
 *
 * <h3>Orchestration order</h3>
 * <ol>
 *   <li>{@link ElementConverter#copyTemplateInfo}  — top-level metadata</li>
 *   <li>{@link ElementConverter#copyGlobal}        — global background / size</li>
 *   <li>{@link ElementConverter#copyLayouts}       — per-layout content + elements</li>
 * </ol>
 *
 * <p>Per-element field copying is delegated to {@link ElementConverter};
 * pure value formatting is delegated to {@link ValueFormatter}.
 */
public class TemplateDetailMapper {
    /**
     * Converts a {@link NewTemplateDetailResource} to a {@link TemplateDetailsResource}
     * without collecting editor-record data.
     */
    public static TemplateDetailsResource toTemplateDetails(NewTemplateDetailResource src) {
        // The steps run in this order. copyGlobal and copyLayouts read src.content without a null
        // check, so src must have content.
        TemplateDetailsResource target = new TemplateDetailsResource();

        // 1. copyTemplateInfo
        ElementConverter.copyTemplateInfo(src, target);

        // 2. copyGlobal
        ElementConverter.copyGlobal(src, target);

        // 3. copyLayouts (no record)
        ElementConverter.copyLayouts(src, target, null);

        return target;
    }
}
