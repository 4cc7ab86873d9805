package com.nostra13.universalimageloader.a.a;

/**
 * Declares no members of its own and only extends O0OO0OO0Oo.
 */
public interface OO0Oo extends O0OO0OO0Oo {
}
