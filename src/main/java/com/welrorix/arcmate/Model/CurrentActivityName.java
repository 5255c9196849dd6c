/*
 * Lists the app's screens as constants, each tied to a fixed number, so a screen can be kept or
 * passed as an int and turned back into a constant with fromInteger.
 */
package com.welrorix.arcmate.Model;

public enum CurrentActivityName {
    BrowseActivity("BrowseActivity",0),
    MyJobsActivity("MyJobsActivity",1),
    TabletBrowseActivity("TabletBrowseActivity",2),
    LoginActivity("LoginActivity",3),
    MyJobsTabletActivity("MyJobsTabletActivity",4),
    AttachmentActivity("AttachmentActivity",5),
    Unknown("Unknown",-1);

    private String stringValue;
    private int intValue;
    private CurrentActivityName(String toString, int value) {
        stringValue = toString;
        intValue = value;
    }

    /**
     * 0 to 5 map to constants; every other value, including -1, returns Unknown rather than
     * throwing.
     */
    public static CurrentActivityName fromInteger(int x) {
        switch(x) {
            case 0:
                return BrowseActivity;
            case 1:
                return MyJobsActivity;
            case 2:
                return TabletBrowseActivity;
            case 3:
                return LoginActivity;
            case 4:
                return MyJobsTabletActivity;
            case 5:
                return AttachmentActivity;
        }
        return Unknown;
    }

    /**
     * Returns the number given to the constructor. fromInteger of that number gives back the same
     * constant for all seven, Unknown included, because -1 falls to the default.
     */
    public int getInteger(){
        return intValue;
    }
}
