/*
 * Read-only tool entry: id, name, icon and new flag have getters only, so sort is the only field
 * this class lets callers change. Every field starts as an empty string, and isNew returns a
 * string rather than a boolean.
 */
package com.torvelia.data.model.bean;

import java.io.Serializable;

/**
 * 工具
 */
public class ToolInfo implements Serializable {
    private String toolId = "";
    private String toolName = "";
    private String toolIcon = "";
    private String isNew = "";  //"1" 为新工具
    private String sort = "";  //自定义排序

    public String getToolId() {
        return toolId;
    }

    public String getToolName() {
        return toolName;
    }

    public String getToolIcon() {
        return toolIcon;
    }

    public String isNew() {
        return isNew;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
