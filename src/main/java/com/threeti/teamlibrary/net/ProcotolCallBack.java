package com.threeti.teamlibrary.net;

/**
 * Receives the outcome of a BaseAsyncTask, always on the main thread: onTaskSuccess or onTaskFail,
 * then onTaskFinished.
 */
public interface ProcotolCallBack {

    void onTaskSuccess(BaseModel result);

    void onTaskFail(BaseModel result);

    void onTaskFinished(String requestCode);
}
