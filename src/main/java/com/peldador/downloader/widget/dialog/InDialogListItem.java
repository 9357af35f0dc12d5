/*
 * Holds one row of the dialog list: the text shown, an id that defaults to -1, and selectId, which
 * the adapter compares with the row position to decide which row is ticked.
 */
package com.peldador.downloader.widget.dialog;

import java.io.Serializable;

public class InDialogListItem implements Serializable {

    public String displayStr; //标题
    public int id = -1; //原ID
    public int selectId; //选中的ID

    public String getDisplayStr() {
        return displayStr;
    }

    public int getId() {
        return id;
    }

    public int getSelectId() {
        return selectId;
    }

    public void setDisplayStr(String displayStr) {
        this.displayStr = displayStr;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }

}
