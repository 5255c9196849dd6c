/*
 * Lists the item kinds repository, folder, document, file category and file as 0 to 4, plus
 * Unknown as -1. fromInteger returns Unknown for any other number, so getInteger followed by
 * fromInteger gives back the same constant for all six.
 */
package com.welrorix.arcmate.Model;

public enum ResultItemCategory {
    Repository("Repository",0),
    Folder("Folder",1),
    Document("Document",2),
    FileCategory("FileCategory",3),
    File("File",4),
    Unknown("Unknown",-1);

    private String stringValue;
    private int intValue;
    private ResultItemCategory(String toString, int value) {
        stringValue = toString;
        intValue = value;
    }


    public static ResultItemCategory fromInteger(int x) {
        switch(x) {
            case 0:
                return Repository;
            case 1:
                return Folder;
            case 2:
                return Document;
            case 3:
                return FileCategory;
            case 4:
                return File;
        }
        return Unknown;
    }

    public int getInteger(){
        return intValue;
    }
}
