/*
 * Callback contract that delivers a question string together with a command string.
 */
package com.example.david.bella40.Interface;

public interface DoingsConditionInterface {
    void DoingsConditionInterfaceMessage(String question, String cmd);
}
