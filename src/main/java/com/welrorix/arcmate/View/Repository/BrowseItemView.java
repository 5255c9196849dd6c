/*
 * Holds one row of the browse and repository lists: display text, icon and color strings, ids that
 * link it to a parent, an int category and optional check-out details. BrowseItemViewListAdapter
 * reads the title and type when filtering, and the category to pick an icon and the extra text
 * fields. It also reads the comments as a file name for the MIME lookup. Click actions are kept as
 * Runnables for callers to run.
 */
package com.welrorix.arcmate.View.Repository;

public class BrowseItemView {
    /**
     * Leaves the versioning and check-out fields null.
     */
    public BrowseItemView(String title, String color, String icon, String type, String id,String parentId,int category,String comments,String creationDate,String _originalName) {
        Title = title;
        Color = color;
        Icon = icon;
        Type = type;
        Id = id;
        this.parentId = parentId;
        Category = category;
        Comments = comments;
        this.CreationDate = creationDate;
        originalName = _originalName;
    }

    /**
     * Same as the shorter constructor plus versioning and check-out state; the Boolean arguments
     * are objects, so a null is kept as null, not false.
     */
    public BrowseItemView(String title, String color, String icon, String type, String id,String parentId,int category,String comments,String creationDate,String _originalName, Boolean versioningEnabled, Boolean checkedOut,String checkoutUser) {
        Title = title;
        Color = color;
        Icon = icon;
        Type = type;
        Id = id;
        this.parentId = parentId;
        Category = category;
        Comments = comments;
        this.CreationDate = creationDate;
        originalName = _originalName;
        setCheckedOut(checkedOut);
        setVersioningEnabled(versioningEnabled);
        setCheckOutUser(checkoutUser);
    }

    /**
     * Must be non-null for any row that reaches the adapter filter, which calls toLowerCase on it.
     */
    private String Title;
    /**
     * Compared with equals against State.SearchDocumentType when filtering, so case and spelling
     * must match the spinner entry exactly unless that type is "ALL".
     */
    private String Type;
    private String Icon;
    private String Id;
    private String parentId;
    private String Color;
    /**
     * Holds a ResultItemCategory integer; getView compares it with each category's getInteger() to
     * choose the icon.
     */
    public  int Category;
    /**
     * For rows of other categories the adapter treats this as a file name and takes its extension
     * for the MIME lookup, e.g. "scan.PDF" is lower-cased to give "pdf".
     */
    private String Comments;
    /**
     * Only stored and returned here.
     */
    private Runnable OnClickRunable;
    private Runnable OnLongClickRunable;
    private Boolean versioningEnabled;
    private Boolean checkedOut;
    private String checkOutUser;
    private String CreationDate;
    private String originalName;

    public void setCreationDate(String creationDate) {
        CreationDate = creationDate;
    }
    public String getCreationDate() {
        return CreationDate;
    }


    public void setCategory(int category){this.Category = category;}
    public  void setId(String val){this.Id = val;}
    public void setParentId(String Id) {this.parentId = Id;}

    public int getCategory() {
        return Category;
    }
    public String getParentId() {
        return this.parentId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getId() {
        return Id;
    }

    public void setComments(String value) {this.Comments = value;}
    public String getComments() {
        return this.Comments;
    }

    public Runnable getOnClickRunable() {
        return OnClickRunable;
    }

    public void setOnClickRunable(Runnable onClickRunable) {
        OnClickRunable = onClickRunable;
    }

    public Runnable getOnLongClickRunable() {
        return OnLongClickRunable;
    }

    public void setOnLongClickRunable(Runnable onLongClickRunable) {
        OnLongClickRunable = onLongClickRunable;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public Boolean getVersioningEnabled() {
        return versioningEnabled;
    }

    public void setVersioningEnabled(Boolean versioningEnabled) {
        this.versioningEnabled = versioningEnabled;
    }

    public String getCheckOutUser() {
        return checkOutUser;
    }

    public void setCheckOutUser(String checkOutUser) {
        this.checkOutUser = checkOutUser;
    }

    public Boolean getCheckedOut() {
        return checkedOut;
    }

    public void setCheckedOut(Boolean checkedOut) {
        this.checkedOut = checkedOut;
    }

    public void ShareLongClickRunnable() {
    }
}
