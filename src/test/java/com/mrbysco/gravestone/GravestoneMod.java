// A class the mod looks for to detect a gravestone mod; present only on the tests' class path.
package com.mrbysco.gravestone;

public class GravestoneMod {
}
