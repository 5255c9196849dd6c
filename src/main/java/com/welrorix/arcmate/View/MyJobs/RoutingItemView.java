/*
 * Holds what one routing list row shows and carries: title, type, icon, color, ids, category,
 * comments and creation date, plus optional click and long-click Runnables. RoutingListAdapter
 * reads the category to choose the row's icon and fields, and sets the item as the row view's tag.
 */
package com.welrorix.arcmate.View.MyJobs;

public class RoutingItemView {


    private String Title;
    private String Type;
    private String Icon;
    private String Id;
    private String parentId;
    /**
     * Both Runnables stay null until their setters are called, since the constructor does not set
     * them.
     */
    private Runnable OnLongClickRunable;
    private Runnable OnClickRunable;
    private String Color;
    /**
     * Compared by RoutingListAdapter against ResultItemCategory.getInteger() values; any other
     * number takes the file-icon path.
     */
    public int Category;
    private String CreationDate;
    public void ShareLongClickRunnable()
    {

    }

    public void setCreationDate(String creationDate) {
        CreationDate = creationDate;
    }

    public String getCreationDate() {
        return CreationDate;
    }

    /**
     * For items outside the repository, document, folder and file-category categories, the adapter
     * treats this text as a file name and takes the MIME type from its extension.
     */
    private String Comments;
    public void setComments(String comments) {
        Comments = comments;
    }

    public String getComments() {
        return Comments;
    }

    public void setCategory(int category) {
        Category = category;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
    public int getCategory()
    {
        return  Category;
    }

    public String getParentId() {
        return parentId;
    }
    public RoutingItemView(String title,String color, String icon, String type,String id,String parentId,int category,String comments,String creationDate){
        this.Title = title;
        this.Color = color;
        this.Icon = icon;
        this.Type = type;
        this.Id = id;
        this.parentId = parentId;
        this.Category = category;
        this.Comments=comments;
        this.CreationDate=creationDate;
    }

    public String getTitle(){
        return Title;
    }

    public void setTitle(String title){
        this.Title = title;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        this.Type = type;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        this.Icon = icon;
    }

    public String getId() {
        return Id;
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
        this.Color = color;
    }
}
