/*
 * Stand-in for the phone's own file API (the file system), which MicroEmulator does not have.
 * It serves the folder that MicroEmulator's file connections serve:
 * ${user.home}/.microemulator/filesystem, with the phone's drive paths below it.
 */
package com.nokia.mid.impl.jms.file;

public final class FileSystem {
    private static final FileSystem instance = new FileSystem();

    public static FileSystem getFileSystem() {
        return instance;
    }

    /** 8: the gallery folder, 12: the predefined-collections folder, as drive paths. */
    public String getSystemFilePath(int kind) {
        switch (kind) {
            case 8:
                return "C:\\predefgallery\\";
            case 12:
                return "C:\\predefjava\\predefcollections";
            default:
                return null;
        }
    }

    /** The folder of this machine that stands for the phone's drives. */
    static java.io.File root() {
        return new java.io.File(System.getProperty("user.home"), ".microemulator/filesystem");
    }
}
