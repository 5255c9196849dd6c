/*
 * Holds one item's ids, int category, names, date and checkout data. CheckedOut and Versioning are
 * boxed Boolean, so they can be null, and unboxing a null throws.
 */
package com.welrorix.arcmate.Model;

public class Result {
    public String ItemId;
    public String ItemTypeId;
    public int ItemCategory;
    public String ItemParentId;
    public String ItemTitle;
    public String ItemIcon;
    public String ItemComments;
    public String ItemType;
    public String ItemOrginalName;
    public String ItemCreationDate;
    public Boolean CheckedOut;
    public String CheckedOutUser;
    public Boolean Versioning;


}
