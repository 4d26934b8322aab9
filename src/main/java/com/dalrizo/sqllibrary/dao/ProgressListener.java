/*
 * Callback that receives a progress count together with the total length.
 */
package com.dalrizo.sqllibrary.dao;

public interface ProgressListener {
    void onProgress(long progress, long length);
}
