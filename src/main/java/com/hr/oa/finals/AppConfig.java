package com.hr.oa.finals;

import com.threeti.teamlibrary.finals.ProjectConfig;

/**
 * 工程的全局变量配置文件
 */
public interface AppConfig extends ProjectConfig
{
}
