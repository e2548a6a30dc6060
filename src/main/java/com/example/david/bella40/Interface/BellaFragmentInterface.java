/*
 * Callback contract for commands tagged with a sender, taking either one extra object or varargs.
 */
package com.example.david.bella40.Interface;

public interface BellaFragmentInterface {
    public void BellaFragmentInterfaceCommand(String cmd, Object extra, String sender);

    public void BellaFragmentInterfaceCommand(String cmd, String sender, Object ... args);

}
