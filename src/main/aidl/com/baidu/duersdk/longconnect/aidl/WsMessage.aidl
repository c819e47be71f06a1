package com.baidu.duersdk.longconnect.aidl;

parcelable WsMessage;
