/*
 * Serializable holder of the user's notification and reminder settings. It has no setters and no
 * constructor, so its values come from deserialization by field name, such as Gson in
 * BaseAsyncTask through UserModel.appSetup, or from Java serialization. Any key missing from the
 * JSON leaves 0 or null.
 */
package com.threeti.teamlibrary.net;

import java.io.Serializable;
import java.util.List;

/**
 * The user's app settings; switches are 1 = on.
 */
public class AppSetupModel implements Serializable {

    /**
     * Each switch is an int read as 1 = on, and an absent key leaves 0.
     */
    private int allMsg;
    private int toDoMsg;
    private int workAssistant;
    private int companyMsg;
    private int systemMsg;
    private int msgSound;
    private int msgVibration;
    private int scheduleNoticle;
    private int scheduleSound;
    private int scheduleVibration;
    private int quiteHours;
    private String remindTime;
    private int goToWork;
    private int offToWork;
    /**
     * The getter returns the stored list itself. It is null when the key is absent, so check it
     * before iterating.
     */
    private List<Integer> remindSetting;

    public int getAllMsg() {
        return allMsg;
    }

    public int getToDoMsg() {
        return toDoMsg;
    }

    public int getWorkAssistant() {
        return workAssistant;
    }

    public int getCompanyMsg() {
        return companyMsg;
    }

    public int getSystemMsg() {
        return systemMsg;
    }

    public int getMsgSound() {
        return msgSound;
    }

    public int getMsgVibration() {
        return msgVibration;
    }

    public int getScheduleNoticle() {
        return scheduleNoticle;
    }

    public int getScheduleSound() {
        return scheduleSound;
    }

    public int getScheduleVibration() {
        return scheduleVibration;
    }

    public int getQuiteHours() {
        return quiteHours;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public int getGoToWork() {
        return goToWork;
    }

    public int getOffToWork() {
        return offToWork;
    }

    public List<Integer> getRemindSetting() {
        return remindSetting;
    }
}
