// Stand-in for Brigadier's Message (no registry serves Brigadier).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
