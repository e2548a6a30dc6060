package com.example.bellaui;

/**
 * One row of the QA list: a type label, the question text and its content.
 */
public class RaiQAListViewData {

    private String typeText;
    private String text;
    private String content;

    public RaiQAListViewData(String typeText, String text, String content) {
        this.typeText = typeText;
        this.text = text;
        this.content = content;
    }

    public String getText() {
        return text;
    }
}
