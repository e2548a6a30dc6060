/*
 * Converts Chinese text between traditional and simplified script through the converter library's
 * shared instance.
 */
package com.example.david.bella40.tool;

import java.io.IOException;

import taobe.tec.jcc.JChineseConvertor;

public class Jcc {

    //繁體轉簡體
    public static String toSimplified(String changeString){
        // On an IOException the stack trace is printed and the input is returned unchanged.
        try {
            changeString = JChineseConvertor.getInstance().t2s(changeString);
        }catch (IOException e){
            e.printStackTrace();
        }
        return changeString;
    }


    //簡體轉繁體
    public static String toTraditional(String changeString){
        try {
            changeString = JChineseConvertor.getInstance().s2t(changeString);
        }catch (IOException e){
            e.printStackTrace();
        }
        return changeString;
    }
}
