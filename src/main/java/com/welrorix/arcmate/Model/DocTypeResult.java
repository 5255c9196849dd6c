/*
 * Holds one item's id, title, icon, parent id, comments, type and int category.
 */
package com.welrorix.arcmate.Model;

public class DocTypeResult {
    public String ItemId;
    public String ItemTitle;
    public String ItemIcon;
    public String ItemParentId;
    public String ItemComments;
    public int ItemCategory;
    public String ItemType;

}
