package app.shortcut;

import java.io.Serializable;

/**
 * Title, description and icon hold int values rather than text or images; packageName names the
 * target app.
 */
public class AppShortcutInfo implements Serializable {
    /**
     * 名称
     */
    public int title;
    /**
     * 描述
     */
    public int dec;
    /**
     * 图标
     */
    public int icon;
    /**
     * Package Name
     */
    public String packageName;

    /**
     * AppShortcutInfo 实体类Constructor
     * @param title 标题
     * @param dec 描述
     * @param icon 图标
     * @param packageName 包名
     */
    public AppShortcutInfo(int title, int dec, int icon, String packageName) {
        this.title = title;
        this.dec = dec;
        this.icon = icon;
        this.packageName = packageName;
    }
}
