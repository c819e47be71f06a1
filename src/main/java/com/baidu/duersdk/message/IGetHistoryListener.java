/*
 * Callback that receives the history messages fetched for a caller, as one list.
 */
package com.baidu.duersdk.message;

import com.baidu.duersdk.datas.DuerMessage;

import java.util.List;

/**
 * 历史消息获取回调
 */
public interface IGetHistoryListener {
    public void onGetHistoryResult(List<DuerMessage> historyList);
}
