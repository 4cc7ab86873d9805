// Stand-in: the image loader's obfuscated stream-copy utility type, just enough for the first
// commit's com.nostra13.universalimageloader.a fragments to compile.
package com.nostra13.universalimageloader.b;

public final class OO0Oo {

    /**
     * Told how far a copy has got; answers whether to go on.
     */
    public interface O0OO0OO0Oo {
        boolean O0OO0OO0Oo(int current, int total);
    }
}
