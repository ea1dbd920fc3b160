package com.threeti.teamlibrary.finals;

import android.os.Environment;

/**
 * 工程的全局配置
 */
public interface ProjectConfig {

    /** Server root, no trailing slash; Java system property oa.server. */
    String HEAD_URL = System.getProperty("oa.server", "http://127.0.0.1:8080");

    /** Local picture directory (camera shots, crops); ApplicationEx creates it on start. */
    String DIR_IMG = Environment.getExternalStorageDirectory().getAbsolutePath() + "/oa/img";

    boolean DEBUG_MODE = false;
}
