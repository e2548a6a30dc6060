/*
 * Contract for sending a named command with string arguments to Unity.
 */
package com.example.david.bella40.unity;

public interface UnityFragmentInferface {
    void UnitySendMessage(String type, String... other);
}
