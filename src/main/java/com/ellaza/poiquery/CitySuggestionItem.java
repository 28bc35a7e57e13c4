/*
 * Holds one city suggestion: a full name, a simpleName, an administrative code and a center point,
 * with the inherited type field set from kind; toString prints them in a fixed bracketed form.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

import com.ellaza.mapdal.BaseItem;

public class CitySuggestionItem extends BaseItem
{
    public String name = null;
    public String simpleName = null;
    public Point center = null;
    public String adminCode = null;
    
    public CitySuggestionItem(int kind, String name, String simpleName, String adminCode,int x, int y)
    {
        this.type = kind;
        this.name = name;
        this.simpleName = simpleName;
        this.adminCode = adminCode;
        // center is always a fresh Point built from x and y, so it is non-null once the
        // constructor returns.
        this.center = new Point(x, y);
        
    }
    
    
    public String toString(){
        
        StringBuilder sb = new StringBuilder();
        sb.append("CitySuggestion [name=").append(name)
        .append(", simpleName=").append(simpleName)
        .append(", center=").append(center)
        .append(", adminCode=").append(adminCode)
        .append("]");
       return sb.toString();
 
    }
}
