/*
 * Recognises spoken system commands. The text is converted to Traditional Chinese and then checked
 * against keyword groups in a fixed order, each group needing "系統" plus one or more further words.
 * The first group that matches builds an OfficialDataItem with the text, a reply and a command tag
 * in objdata, passes it to the delegate with this class's name, and returns it. Expression
 * requests go to Expression(), which puts the chosen expression index in the item's third
 * argument.
 */
package com.example.david.bella40.script;

import com.example.david.bella40.firebase.OfficialDataItem;
import com.example.david.bella40.tool.Jcc;

public class SystemConfigScript extends RaiScript{

    @Override
    public OfficialDataItem IRKeyWord(String s, BellaStatus bellaStatus) {
        // Every match below runs on the string returned by Jcc.toTraditional, and that converted string
        // is what goes into the item and the delegate.
        s = Jcc.toTraditional(s);
        OfficialDataItem officialDataItem;
        // Branches are tested top to bottom and the first hit returns, so text with "系統", "問句",
        // "開" and "關" takes the 開 branch below, not the 關 one.
        if (s.contains("系統") && s.contains("指令") ) {
            officialDataItem = new OfficialDataItem(s, "", 0);
            officialDataItem.objdata = "info";
            delegate.ScriptDelegateData(s, officialDataItem,this.getClass().getName());
            return officialDataItem;
        }else if (s.contains("系統") && s.contains("取得大小") ) {
            officialDataItem = new OfficialDataItem(s, "", 0);
            officialDataItem.objdata = "bellaSize";
            delegate.ScriptDelegateData(s, officialDataItem,this.getClass().getName());
            return officialDataItem;
        }else if (s.contains("系統") && s.contains("一次") && s.contains("說")) {
            officialDataItem = new OfficialDataItem(s, "", 0);
            officialDataItem.objdata = "bellaReSpeak";
            delegate.ScriptDelegateData(s, officialDataItem,this.getClass().getName());
            return officialDataItem;
        }else if (s.contains("系統") && s.contains("問句") && s.contains("開")) {
            officialDataItem = new OfficialDataItem(s, "已幫你打開", 0);
            officialDataItem.objdata = "bellaOpen_hear_it_text";
            delegate.ScriptDelegateData(s, officialDataItem,this.getClass().getName());
            return officialDataItem;
        }else if (s.contains("系統") && s.contains("進入") && s.contains("展示")) {
            officialDataItem = new OfficialDataItem(s, "已幫你打開展示模式", 0);
            officialDataItem.objdata = "bella_show";
            delegate.ScriptDelegateData(s, officialDataItem,this.getClass().getName());
            return officialDataItem;
        }else if (s.contains("系統") && s.contains("離開") && s.contains("展示")) {
            officialDataItem = new OfficialDataItem(s, "已幫你關閉展示模式", 0);
            officialDataItem.objdata = "bella_unshow";
            delegate.ScriptDelegateData(s, officialDataItem,this.getClass().getName());
            return officialDataItem;
        }else if (s.contains("系統") && s.contains("問句") && s.contains("關")) {
            officialDataItem = new OfficialDataItem(s, "已幫你關閉", 0);
            officialDataItem.objdata = "bellaClose_hear_it_text";
            delegate.ScriptDelegateData(s, officialDataItem,this.getClass().getName());
            return officialDataItem;
        }else if (s.contains("系統") && s.contains("表情") ) {
            return Expression(s);
        }else if (s.contains("系統") && s.contains("進入測試模式")) {
            officialDataItem = new OfficialDataItem(s, "進入測試模式", 0);
            officialDataItem.objdata = "bellatestmodeOn";
            delegate.ScriptDelegateData(s, officialDataItem,this.getClass().getName());
            return officialDataItem;
        }else if (s.contains("系統") && s.contains("快速模式")) {
            officialDataItem = new OfficialDataItem(s, "進入快速模式", 0);
            officialDataItem.objdata = "speedMode";
            delegate.ScriptDelegateData(s, officialDataItem,this.getClass().getName());
            return officialDataItem;
        }else if (s.contains("系統") && s.contains("離開測試模式")) {
            officialDataItem = new OfficialDataItem(s, "離開測試模式", 0);
            officialDataItem.objdata = "bellatestmodeOff";
            delegate.ScriptDelegateData(s, officialDataItem,this.getClass().getName());
            return officialDataItem;
        }else if (s.contains("系統") && s.contains("序號")) {
            officialDataItem = new OfficialDataItem(s, "稍等", 0);
            officialDataItem.objdata = "bellaSN";
            delegate.ScriptDelegateData(s, officialDataItem,this.getClass().getName());
            return officialDataItem;
        }else if (s.contains("系統") && s.contains("演算法")) {
            // The default reply and tag stay when none of "高", "中" or "低" appears, and the checks
            // run in that order, so text with both "高" and "低" gets the 0.9 setting.
            officialDataItem = new OfficialDataItem(s, "演算法分數0.75", 0);
            officialDataItem.objdata = "bellaAlgorithmN";
            if(s.contains("高")){
                officialDataItem = new OfficialDataItem(s, "演算法分數0.9", 0);
                officialDataItem.objdata = "bellaAlgorithmH";
            }else if(s.contains("中")){
                officialDataItem = new OfficialDataItem(s, "演算法分數0.75", 0);
                officialDataItem.objdata = "bellaAlgorithmN";
            }else if(s.contains("低")) {
                officialDataItem = new OfficialDataItem(s, "演算法分數0.25", 0);
                officialDataItem.objdata = "bellaAlgorithmL";
            }
            delegate.ScriptDelegateData(s, officialDataItem,this.getClass().getName());
            return officialDataItem;
        }
        // Returns null when no system command matched, and the delegate is not called in that
        // case.
        return null;
    }

    /**
     * Reached only from IRKeyWord once the text holds both "系統" and "表情", and the delegate is
     * notified in both outcomes.
     */
    private OfficialDataItem Expression(String s) {
        OfficialDataItem officialDataItem;
        // The position in this array is the expression index, from "一" at 0 to "十" at 9, and the
        // reply adds 1.
        String[] numerals = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
        int index = -1;
        // The first numeral in array order wins, not the first one in the string. For example
        // "表情十一" contains "一", so index = 0 and the reply says expression 1.
        for (int i = 0; i < numerals.length; i++) {
            if (s.contains(numerals[i])) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            // Math.random() is in [0, 1), so index is 0 to 9 and the spoken number is 1 to 10.
            index = (int) (Math.random() * 10);
            // The index also becomes the item's third constructor argument, where the other
            // commands pass 0.
            officialDataItem = new OfficialDataItem(s, "隨機給你" + (index + 1) + "號表情", index);
            delegate.ScriptDelegateData(s, officialDataItem,this.getClass().getName());
        } else {
            officialDataItem = new OfficialDataItem(s, "這是表情" + (index + 1), index);
            delegate.ScriptDelegateData(s, officialDataItem,this.getClass().getName());
        }
        return officialDataItem;
    }
}
