// Stands in for the seedling SDK's card options (page, panel, remind and host settings sent with card data).
package com.oplus.pantanal.seedling.update;

import android.os.Bundle;

import com.oplus.pantanal.seedling.bean.CancelPanelActionConfigEnum;
import com.oplus.pantanal.seedling.bean.SeedlingHostEnum;

import java.util.List;
import java.util.Map;

public class SeedlingCardOptions {
    private String pageId;
    private boolean requestShowPanel;
    private boolean milestone;
    private int grade;
    private List<Integer> notificationIdList;
    private Map<SeedlingHostEnum, Boolean> showHostMap;
    private Map<SeedlingHostEnum, Boolean> lockScreenShowHostMap;
    private CancelPanelActionConfigEnum cancelPanelActionConfig;
    private int remindType;

    public String getPageId() { return pageId; }
    public void setPageId(String pageId) { this.pageId = pageId; }
    public boolean getRequestShowPanel() { return requestShowPanel; }
    public void setRequestShowPanel(boolean requestShowPanel) { this.requestShowPanel = requestShowPanel; }
    public boolean getMilestone() { return milestone; }
    public void setMilestone(boolean milestone) { this.milestone = milestone; }
    public int getGrade() { return grade; }
    public void setGrade(int grade) { this.grade = grade; }
    public List<Integer> getNotificationIdList() { return notificationIdList; }
    public void setNotificationIdList(List<Integer> notificationIdList) { this.notificationIdList = notificationIdList; }
    public Map<SeedlingHostEnum, Boolean> getShowHostMap() { return showHostMap; }
    public void setShowHostMap(Map<SeedlingHostEnum, Boolean> showHostMap) { this.showHostMap = showHostMap; }
    public Map<SeedlingHostEnum, Boolean> getLockScreenShowHostMap() { return lockScreenShowHostMap; }
    public void setLockScreenShowHostMap(Map<SeedlingHostEnum, Boolean> map) { this.lockScreenShowHostMap = map; }
    public CancelPanelActionConfigEnum getCancelPanelActionConfig() { return cancelPanelActionConfig; }
    public void setCancelPanelActionConfig(CancelPanelActionConfigEnum config) { this.cancelPanelActionConfig = config; }
    public int getRemindType() { return remindType; }
    public void setRemindType(int remindType) { this.remindType = remindType; }

    /** The options as the system's seedling service receives them. */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("pageId", pageId);
        bundle.putBoolean("requestShowPanel", requestShowPanel);
        bundle.putBoolean("milestone", milestone);
        bundle.putInt("grade", grade);
        bundle.putInt("remindType", remindType);
        if (cancelPanelActionConfig != null) {
            bundle.putString("cancelPanelActionConfig", cancelPanelActionConfig.name());
        }
        return bundle;
    }
}
