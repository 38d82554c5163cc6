// Stand-in for PRDownloader Error: why a download failed (server answer or connection problem).
package com.downloader;

public class Error {

    private final String mMessage;

    public Error(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
