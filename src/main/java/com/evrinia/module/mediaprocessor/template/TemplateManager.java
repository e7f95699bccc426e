package com.evrinia.module.mediaprocessor.template;

import java.io.File;

/**
 * Names the files a template edit writes: the preview and the exported video, and the cover and
 * output videos of the exporter. They lie in the folder of the template being edited, so opening
 * the next template (which clears that cache) drops them.
 */
public class TemplateManager {
    private static final TemplateManager INSTANCE = new TemplateManager();

    private String workDir = "";

    private TemplateManager() {
    }

    public static TemplateManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param unZipDir folder of the template being edited
     */
    public void init(String unZipDir) {
        workDir = unZipDir.endsWith(File.separator) ? unZipDir : unZipDir + File.separator;
    }

    public String getPreviewPath() {
        return workDir + "preview.mp4";
    }

    public String getExportPath() {
        return workDir + "export.mp4";
    }

    public String getCoverPath() {
        return workDir + "cover.mp4";
    }

    public String getOutputPath() {
        return workDir + "output.mp4";
    }
}
