// Stand-in for Brigadier's Suggestions (host); not the real class.
package com.mojang.brigadier.suggestion;

import java.util.List;

/**
 * The texts offered for one argument.
 */
public class Suggestions {
    public Suggestions(List<String> list) {
    }
}
