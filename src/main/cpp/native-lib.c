/* native-lib: the app loads it at start (System.loadLibrary); it holds no called method. */
