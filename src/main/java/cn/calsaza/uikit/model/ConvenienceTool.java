/*
 * Describes one tool entry by name, icon resource id and link; only the name can change after
 * construction, through setToolName.
 */
package cn.calsaza.uikit.model;

/**
 * 便民工具
 */
public class ConvenienceTool {

    //工具名称
    private String toolName;

    //工具图标资源id
    private int toolResId;

    //工具链接
    private String url;

    public ConvenienceTool(String toolName, int toolResId, String url) {
        this.toolName = toolName;
        this.toolResId = toolResId;
        this.url = url;
    }

    public String getToolName() {
        return toolName;
    }

    public void setToolName(String toolName) {
        this.toolName = toolName;
    }

    /**
     * An int resource id, not a URL, so the icon comes from the app's own resources.
     */
    public int getToolResId() {
        return toolResId;
    }

    public String getUrl() {
        return url;
    }
}
