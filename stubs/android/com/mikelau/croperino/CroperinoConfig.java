package com.mikelau.croperino;

/**
 * Stand-in for Croperino's settings: keeps the picture file name, its directory (under external
 * storage) and that directory's raw path for {@link CroperinoFileUtil}.
 */
public class CroperinoConfig {

    static String imageName;
    static String directory;
    static String rawDirectory;

    public CroperinoConfig(String imageName, String directory, String rawDirectory) {
        CroperinoConfig.imageName = imageName;
        CroperinoConfig.directory = directory;
        CroperinoConfig.rawDirectory = rawDirectory;
    }
}
