/*
 * Describes one home-page entry: a button view, an image resource id and a display name, plus
 * disabled, new and hot flags that start false and change only through setters. Subclasses must
 * supply doClickAction, while disableAction and doLongClickAction are optional hooks whose
 * defaults do nothing and return false. The class holds state only and attaches no listeners, so
 * whatever code owns moduleButton decides when each hook runs.
 */
package com.zentalix.rock.safepus.abs;

import android.view.View;

public abstract class HomePageModule {
    /**
     * 模块名称
     */
    private String moduleName;
    /**
     * 显示的图片资源
     */
    private int moduleImage;
    /**
     * 模块按钮
     */
    private View moduleButton;
    /**
     * 是否禁用该模块操作
     */
    private boolean disableModuleOpera = false;
    /**
     * 是否是新模块
     */
    private boolean newModule = false;
    /**
     * 是否是热门模块
     */
    private boolean hotModule = false;

    /**
     * No value is checked for null; all three are stored as given and every flag keeps its false
     * default.
     */
    public HomePageModule(View moduleButton, int moduleImage, String moduleName) {
        this.moduleName = moduleName;
        this.moduleImage = moduleImage;
        this.moduleButton = moduleButton;
    }

    public abstract void doClickAction();

    public void disableAction() {
    }

    public boolean doLongClickAction() {
        return false;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getModuleImage() {
        return moduleImage;
    }

    public void setModuleImage(int moduleImage) {
        this.moduleImage = moduleImage;
    }

    public View getModuleButton() {
        return moduleButton;
    }

    public void setModuleButton(View moduleButton) {
        this.moduleButton = moduleButton;
    }

    public boolean isDisableModuleOpera() {
        return disableModuleOpera;
    }

    public void setDisableModuleOpera(boolean disableModuleOpera) {
        this.disableModuleOpera = disableModuleOpera;
    }

    public boolean isNewModule() {
        return newModule;
    }

    public void setNewModule(boolean newModule) {
        this.newModule = newModule;
    }

    public boolean isHotModule() {
        return hotModule;
    }

    public void setHotModule(boolean hotModule) {
        this.hotModule = hotModule;
    }
}
