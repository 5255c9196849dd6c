/*
 * Holds one search result's title, type, id, folder, names, image, creation data and an int file
 * count, which is 0 until set.
 */
package com.welrorix.arcmate.Model;

public class SearchResult {
    public String Status;
    public String DocumentTitle;
    public String DocumentType;
    public  String DocumentID;
    public String Folder;
    public  String ItemOrginalName;
    public  String DocumentTypeImage;
    public int FileCount;
    public String CreationDate;
    public String Creator;
}
