/*
 * Single-method callback with no arguments, for signalling that a game has ended.
 */
package com.example.david.bella40.Interface;

public interface DoingsConditionGuessAgeInterface {
    void DoingsConditionGuessAgeInterfaceGameEnd();
}
