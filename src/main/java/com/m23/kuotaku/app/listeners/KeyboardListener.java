package com.m23.kuotaku.app.listeners;

/**
 * Receives a key of the on-screen keypad: a digit, "<" for backspace, or "" for the blank key.
 */
public interface KeyboardListener {
    void onKeyPress(String key);
}
