// Stand-in: the image loader's obfuscated cache file-name generator type, just enough for the
// first commit's com.nostra13.universalimageloader.a fragments to compile.
package com.nostra13.universalimageloader.a.a.b;

public interface O0OO0OO0Oo {
    String O0OO0OO0Oo(String imageUri);
}
