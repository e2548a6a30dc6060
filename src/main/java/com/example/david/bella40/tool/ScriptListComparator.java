package com.example.david.bella40.tool;

import java.util.Comparator;

/**
 * Orders the script names shown on the cards by their text.
 */
public class ScriptListComparator implements Comparator<String> {

    @Override
    public int compare(String a, String b) {
        return a.compareTo(b);
    }
}
