/*
 * Callback contract that receives a command string with an untyped extra object.
 */
package com.example.david.bella40.Interface;

public interface BugLogInterface {
    public void BugLogInterfaceCMD(String cmd, Object extra);
}
