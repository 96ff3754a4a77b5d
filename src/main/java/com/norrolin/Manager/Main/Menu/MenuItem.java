/*
 * Holds one drawer entry: its label and two drawable resource ids, one for the highlighted state
 * and one for the normal state. It is a plain mutable value that checks nothing, so an id of 0 is
 * stored as given.
 */
package com.norrolin.Manager.Main.Menu;

/**
 * 标题分为三部分：String类型的标题字符串，emphasized状态下（选中状态）的图标id。
 * unEmphasized状态下（普通状态）的图标id。
 */

public class MenuItem {

    private String item_text;
    private int item_select;
    private int item_unselect;

    /**
     * The argument order is text, selected icon, unselected icon, which matches how FragmentMenu
     * reads the two typed arrays.
     */
    public MenuItem(String text, int ic_select, int ic_unselect) {
        item_select = ic_select;
        item_text = text;
        item_unselect = ic_unselect;
    }

    public String getItem_text() {
        return item_text;
    }

    public void setItem_text(String item_text) {
        this.item_text = item_text;
    }

    public int getItem_unselect() {
        return item_unselect;
    }

    public void setItem_unselect(int item_unselect) {
        this.item_unselect = item_unselect;
    }

    public int getItem_select() {
        return item_select;
    }

    public void setItem_select(int item_select) {
        this.item_select = item_select;
    }
}
