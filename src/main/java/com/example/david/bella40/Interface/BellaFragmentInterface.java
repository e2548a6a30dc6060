package com.example.david.bella40.Interface;

/**
 * Receives commands from fragments; the two overloads differ in their trailing payload.
 */
public interface BellaFragmentInterface {
    public void BellaFragmentInterfaceCommand(String doingCmd, Object extra, String extra2);

    public void BellaFragmentInterfaceCommand(String doingCmd, String question, Object ... nodo);

}
