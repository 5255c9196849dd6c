package com.welrorix.arcmate.Model;

/**
 * getInt is the number stored under "Language" and sent at login. 0, the value read when nothing
 * was ever saved, matches no constant.
 */
public enum SessionLanguage {
    English("English",1),
    Arabic("Arabic",2),
    French("French",3);

    private String stringValue;
    private int intValue;
    private SessionLanguage(String toString, int value) {
        stringValue = toString;
        intValue = value;
    }

    /**
     * Returns the constructor number, not ordinal().
     */
    public int getInt(){
        return intValue;
    }
}
