/*
 * Names four screen orientations and converts between the constants and their ints.
 */
package com.welrorix.arcmate.Model;

public enum Rotation {
    Portrait("Portrait",0),
    Landscape("Landscape",1),
    ReversePortrait("ReversePortrait",2),
    ReverseLandscape("ReverseLandscape",-1);

    private String stringValue;
    private int intValue;

    private Rotation(String toString, int value) {
        stringValue = toString;
        intValue = value;
    }

    /**
     * There is no Unknown here: any number other than 0, 1 or 2 returns ReverseLandscape, whose
     * own value is -1, so fromInteger(7) and fromInteger(-1) both give ReverseLandscape.
     */
    public static Rotation fromInteger(int x) {
        switch(x) {
            case 0:
                return Portrait;
            case 1:
                return Landscape;
            case 2:
                return ReversePortrait;
        }
        return ReverseLandscape;
    }

    public int getInteger(){
        return intValue;
    }
}
