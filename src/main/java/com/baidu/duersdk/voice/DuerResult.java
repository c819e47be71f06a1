/*
 * Holds per-session result text keyed by message index, plus confirmation state: the index of the
 * message to confirm, a current confirm index, and session, log and voice serial identifiers.
 * clearData resets all of it to the constructor's starting values: an empty map, -1 indices and
 * empty strings.
 */
package com.baidu.duersdk.voice;

import android.text.TextUtils;

import java.util.HashMap;

public class DuerResult {
    private HashMap<Integer, String> duerResultMap = null;

    private int        cofirmCurIdx = -1; // 当前确认信息(起始，内容累加)
    private int        comfirmIdx = -1; // 当前需要确认的Idx

    private String     confirmSessionId = "";
    private String     confirmLogId = "";

    private String     voiceSn = "";

    public DuerResult() {
        this.duerResultMap = new HashMap<Integer, String>();
    }

    public void clearData() {
        duerResultMap.clear();

        // Confirm Result
        confirmSessionId = "";
        confirmLogId = "";
        comfirmIdx = -1;
        cofirmCurIdx = -1;
        voiceSn = "";
    }

    public void addDuerResult(Integer msgIdx, String duerMsgString) {
        // The double negation reduces to TextUtils.isEmpty, so null or empty text is ignored. A
        // repeated index replaces the earlier text.
        if ((msgIdx == null) || (!TextUtils.isEmpty(duerMsgString) == false)) {
            return;
        }
        duerResultMap.put(msgIdx, duerMsgString);
    }

    // 返回确认文本
    public String getConfirmMsg() {
        // Both branches look up comfirmIdx, so when it is -1 the text stored under key -1 is
        // returned if there is any. A missing or empty entry yields "" rather than null.
        if (comfirmIdx != -1) {
            String duerConfirmMsg = this.duerResultMap.get(new Integer(comfirmIdx));
            if (!TextUtils.isEmpty(duerConfirmMsg)) {
                return duerConfirmMsg;
            }
        }
        else {
            String duerConfirmMsg = this.duerResultMap.get(new Integer(comfirmIdx));
            if (!TextUtils.isEmpty(duerConfirmMsg)) {
                return duerConfirmMsg;
            }
        }
        return "";
    }

    /**
     * Counts distinct indices, not calls to addDuerResult.
     */
    public int getDuerMsgCount() {
        return this.duerResultMap.size();
    }

    public int getCofirmCurIdx() {
        return cofirmCurIdx;
    }

    public void setCofirmCurIdx(int cofirmCurIdx) {
        this.cofirmCurIdx = cofirmCurIdx;
    }

    public void setComfirmIdx(int comfirmIdx) {
        this.comfirmIdx = comfirmIdx;
    }

    public int getComfirmIdx() {
        return this.comfirmIdx;
    }

    public String getConfirmSessionId() {
        return confirmSessionId;
    }

    public void setConfirmSessionId(String confirmSessionId) {
        this.confirmSessionId = confirmSessionId;
    }

    public String getConfirmLogId() {
        return confirmLogId;
    }

    public void setConfirmLogId(String confirmLogId) {
        this.confirmLogId = confirmLogId;
    }

    public String getVoiceSn() {
        return voiceSn;
    }

    public void setVoiceSn(String voiceSn) {
        this.voiceSn = voiceSn;
    }
}
