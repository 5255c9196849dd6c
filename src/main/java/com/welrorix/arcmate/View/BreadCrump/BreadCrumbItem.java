/*
 * Holds one breadcrumb's display title, color and icon strings, id string and integer type, where
 * -1 marks the Home crumb and other values are compared with ResultItemCategory codes by the
 * adapter and the fragment.
 */
package com.welrorix.arcmate.View.BreadCrump;

import android.content.Context;

/**
 * Class for the Breadcrumb Object
 */
public class BreadCrumbItem implements  Runnable {
    private Context context;
    private String Tilte;
    private String ColorId;
    private String IconId;
    private String Id;
    private int Type;
    private Runnable BreadCrumbRunnable;

    public BreadCrumbItem(String tilte, String colorId, String iconId, int type, String id) {
        this.Tilte = tilte;
        this.ColorId = colorId;
        this.IconId = iconId;
        this.Id = id;
        this.Type = type;
    }

    /**
     * Sets only the context; title, id, color and icon stay null and Type stays 0.
     */
    public BreadCrumbItem(Context context) {
        this.context = context;
    }

    public void setId(String Id) {this.Id = Id;}
    public void setType(int Type) {this.Type = Type;}

    public String getId() {return this.Id;}
    public int getType() {return this.Type;}

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Runnable getBreadCrumbRunnable() {
        return BreadCrumbRunnable;
    }

    public void setBreadCrumbRunnable(Runnable breadCrumbRunnable) {
        BreadCrumbRunnable = breadCrumbRunnable;
    }

    public String getColorId() {
        return ColorId;
    }

    public void setColorId(String colorId) {
        ColorId = colorId;
    }

    public String getIconId() {
        return IconId;
    }

    public void setIconId(String iconId) {
        IconId = iconId;
    }

    public String getTilte() {
        return Tilte;
    }

    public void setTilte(String tilte) {
        Tilte = tilte;
    }

    /**
     * The body is empty, so running an item does nothing; BreadCrumbRunnable is only stored and
     * returned here, never called.
     */
    @Override
    public void run() {

    }
}
