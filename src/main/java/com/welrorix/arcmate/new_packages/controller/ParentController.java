package com.welrorix.arcmate.new_packages.controller;

import android.content.Context;

/**
 * this class will be a parent for all children controllers
 * and holds the context used in all child classes
 */

public class ParentController {

    protected Context context;

    ParentController(Context context){
        this.context = context;
    }
}
