// Replacement for Brigadier's message (text of an error or feedback).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
