/*
 * Mutable holder for one integer view type, also readable directly within the package.
 */
package com.bravario.yunclassroom.view.danmu;

/**
 * 类名称：ViewType
 */
public class ViewType {

    int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
