/*
 * Serializable holder for an object list plus a time value (default 30) and a playerControl flag
 * (default true); getData returns the stored list.
 */
package com.example.david.bella40.uifg;

import java.io.Serializable;
import java.util.ArrayList;

public class ArrayObjectSerializable implements Serializable
{
    ArrayList<Object> mData;
    public int time = 30;
    public boolean playerControl = true;

    public ArrayObjectSerializable(ArrayList<Object> data)
    {
        mData = data;
    }

    public ArrayList<Object> getData()
    {
        return mData;
    }
}
