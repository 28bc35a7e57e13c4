/*
 * Holds one city entry of a distribution result: a name, an administrative code, a center point
 * and a num value, with the inherited type field taken from the constructor's kind argument;
 * toString renders every field for logging.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

import com.ellaza.mapdal.BaseItem;

public class CityDistributionItem extends BaseItem
{
    public String name = null;
    public String adminCode = null;
    public Point center = null;
    public int num = 0;
    
    public CityDistributionItem(int kind, String name,String adminCode,int x, int y, int num)
    {
        this.type = kind;
        this.name = name;
        this.adminCode = adminCode;
        // The coordinates are packed into a new Point, so center is never null after construction.
        this.center = new Point(x, y);
        this.num = num;
    }
    
    public String toString(){
        
        StringBuilder sb = new StringBuilder();
        sb.append("CityDistribution [name=").append(name)
        .append(", adminCode=").append(adminCode)
        .append(", center=").append(center)
        .append(", num=").append(num)
        .append("]");
       return sb.toString();
 
    }
}
