// Stand-in: the image loader's obfuscated base disk cache, just enough for the first commit's
// com.nostra13.universalimageloader.a fragments to compile.
package com.nostra13.universalimageloader.a.a.a;

import java.io.File;

public abstract class O0OO0OO0Oo {

    protected final File cacheDir;
    protected final File reserveCacheDir;
    protected final com.nostra13.universalimageloader.a.a.b.O0OO0OO0Oo fileNameGenerator;

    public O0OO0OO0Oo(File cacheDir, File reserveCacheDir,
            com.nostra13.universalimageloader.a.a.b.O0OO0OO0Oo fileNameGenerator) {
        this.cacheDir = cacheDir;
        this.reserveCacheDir = reserveCacheDir;
        this.fileNameGenerator = fileNameGenerator;
    }
}
