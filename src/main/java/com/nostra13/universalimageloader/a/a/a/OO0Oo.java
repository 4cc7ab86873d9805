package com.nostra13.universalimageloader.a.a.a;

import java.io.File;

/**
 * Adds nothing beyond passing both directories and the generator to the superclass.
 */
public class OO0Oo extends O0OO0OO0Oo {

  public OO0Oo(File cacheDir, File reserveCacheDir,
      com.nostra13.universalimageloader.a.a.b.O0OO0OO0Oo fileNameGenerator) {
    super(cacheDir, reserveCacheDir, fileNameGenerator);
  }
}
