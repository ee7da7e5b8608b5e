// Stand-in for Brigadier's CommandContext (library not served).
package com.mojang.brigadier.context;

public record CommandContext<S>(S getSource) {}
