/*
 * Holds one row of a question list: a type label, the question text, and either an answer text or
 * a list of strings.
 */
package com.example.david.bella40.script;

import java.util.ArrayList;

public class RaiQAListData {

    private String typeText = "郵務";
    private String text = "大宗快遞的折扣";
    private String content = "七折";
    private ArrayList<String> list;

    /**
     * Fields that a constructor leaves out keep their initial values, so content keeps its default
     * text and list stays null unless it is passed in.
     */
    public RaiQAListData(String typeText, String text) {
        this.typeText = typeText;
        this.text = text;
    }

    public RaiQAListData(String typeText, String text, String content) {
        this.typeText = typeText;
        this.text = text;
        this.content = content;
    }

    public RaiQAListData(String typeText, String text, ArrayList<String> list) {
        this.typeText = typeText;
        this.text = text;
        this.list = list;
    }

    public String getTypeText() {
        return typeText;
    }

    public String getText() {
        return text;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<String> getList() {
        return list;
    }
}
