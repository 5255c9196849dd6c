/*
 * Lists the compose, forward and reply email actions, each tied to a number. fromInteger maps 0 to
 * 2 back to a constant and turns any other number into Unknown.
 */
package com.welrorix.arcmate.Model;

public enum EmailOperation {
    COMPOSE("COMPOSE",0),
    FORWARD("FORWARD",1),
    REPLY("REPLY",2),
    Unknown("Unknown",-1);

    private String stringValue;
    private int intValue;
    private EmailOperation(String toString, int value) {
        stringValue = toString;
        intValue = value;
    }


    public static EmailOperation fromInteger(int x) {
        switch(x) {
            case 0:
                return COMPOSE;
            case 1:
                return FORWARD;
            case 2:
                return REPLY;
        }
        return Unknown;
    }

    public int getInteger(){
        return intValue;
    }
}
