/*
 * Represents one chat message as a database row, with ids, read state, type fields, timestamps and
 * the raw JSON of the bubble. Two messages are equal when their client id, server id and
 * sub-message id all match, whatever the other fields hold. The raw JSON string is parsed lazily
 * into a transient cached JSONObject. The accessors below read from that object, walking
 * result_list[0] and its result_content for the answer, voice and content.
 */
package com.baidu.duersdk.datas;

import android.text.TextUtils;

import com.baidu.robot.thirdparty.afinal.annotation.sqlite.Table;
import com.baidu.robot.thirdparty.afinal.annotation.sqlite.Transient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息类
 */
@Table(name = "DuerMessage")
public class DuerMessage {
    
	private int id;
	private String server_id; // 消息id
	private String client_msg_id; //客户端消息id
	/**
	 * Defaults to "0" and, with server_id and client_msg_id, forms the identity used by equals and
	 * hashCode.
	 */
	private String sub_msg_id = "0"; // 默认为0
	/**
	 * 0 means unread, 1 means read.
	 */
	private int is_msg_read; //是否已读，0未读，1已读
	private String kuangim_msgid; //IM消息id
	private String type;
	private String result_type; //结果类型
	private long ctime; //消息时间 
	private String query_type; //query 类型
	private String logid;
	private int msg_operation; //插入/修改操作
	private String userid = ""; //用户id 
	private String bubble_raw_data; //对话的json串
	
	private String instant; //瞬时信息 
	private String instant_url; //瞬时信息链接 
	private String instant_type; // 瞬时信息类型

	private String source_type;
	private String source_sub_type;
	private String batch_id;
	
	private long sort_key;//排序的key

	@Transient
	private JSONObject mBubbleRawDataJson;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getServer_id() {
		return server_id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public String getClient_msg_id() {
		return client_msg_id;
	}

	public void setClient_msg_id(String client_msg_id) {
		this.client_msg_id = client_msg_id;
	}

	public String getSub_msg_id() {
		return sub_msg_id;
	}

	public void setSub_msg_id(String sub_msg_id) {
		this.sub_msg_id = sub_msg_id;
	}

	public int getIs_msg_read() {
		return is_msg_read;
	}

	public void setIs_msg_read(int is_msg_read) {
		this.is_msg_read = is_msg_read;
	}

	public String getKuangim_msgid() {
		return kuangim_msgid;
	}

	public void setKuangim_msgid(String kuangim_msgid) {
		this.kuangim_msgid = kuangim_msgid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getResult_type() {
		return result_type;
	}

	public void setResult_type(String result_type) {
		this.result_type = result_type;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public String getQuery_type() {
		return query_type;
	}

	public void setQuery_type(String query_type) {
		this.query_type = query_type;
	}

	public String getLogid() {
		return logid;
	}

	public void setLogid(String logid) {
		this.logid = logid;
	}

	public int getMsg_operation() {
		return msg_operation;
	}

	public void setMsg_operation(int msg_operation) {
		this.msg_operation = msg_operation;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getBubble_raw_data() {
		return bubble_raw_data;
	}

	/**
	 * Does not touch the cached JSON; the next getmBubbleRawDataJson call notices the change by
	 * comparing strings and parses again.
	 */
	public void setBubble_raw_data(String bubble_raw_data) {
		this.bubble_raw_data = bubble_raw_data;
	}

	public String getInstant() {
		return instant;
	}

	public void setInstant(String instant) {
		this.instant = instant;
	}

	public String getInstant_url() {
		return instant_url;
	}

	public void setInstant_url(String instant_url) {
		this.instant_url = instant_url;
	}

	public String getInstant_type() {
		return instant_type;
	}

	public void setInstant_type(String instant_type) {
		this.instant_type = instant_type;
	}

    public String getSource_type() {
        return source_type;
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    public String getSource_sub_type() {
        return source_sub_type;
    }

    public void setSource_sub_type(String source_sub_type) {
        this.source_sub_type = source_sub_type;
    }

    public String getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(String batch_id) {
        this.batch_id = batch_id;
    }

    public long getSort_key() {
		return sort_key;
	}

	public void setSort_key(long sort_key) {
		this.sort_key = sort_key;
	}

	@Override
	public int hashCode() {
		// Hashes only the three id fields, matching equals, and a null field adds 0. Changing an
		// id after putting the message in a hash set or map leaves it filed under the old hash.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((client_msg_id == null) ? 0 : client_msg_id.hashCode());
		result = prime * result + ((server_id == null) ? 0 : server_id.hashCode());
		result = prime * result + ((sub_msg_id == null) ? 0 : sub_msg_id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// Each id pair matches when both are null or both strings are equal; any difference
		// returns false.
		DuerMessage other = (DuerMessage) obj;

		if (client_msg_id == null) {
			if (other.client_msg_id != null)
				return false;
		} else if (!client_msg_id.equals(other.client_msg_id))
			return false;
		if (server_id == null) {
			if (other.server_id != null)
				return false;
		} else if (!server_id.equals(other.server_id))
			return false;
		if (sub_msg_id == null) {
			if (other.sub_msg_id != null)
				return false;
		} else if (!sub_msg_id.equals(other.sub_msg_id))
			return false;
		return true;
	}


    /**
     * The cache is reused only when bubble_raw_data equals the cached object's toString() output.
     * Raw text with whitespace or other formatting that toString() writes differently does not
     * match, so it is parsed again on each call. If bubble_raw_data is empty or parsing fails, the
     * previously cached object is returned, or null if nothing has parsed yet.
     */
    public JSONObject getmBubbleRawDataJson(){
        // 原始数据变化时重新解析，否则返回缓存的对象
        if (!TextUtils.isEmpty(bubble_raw_data) && (mBubbleRawDataJson == null || (mBubbleRawDataJson != null && !bubble_raw_data.equals(mBubbleRawDataJson.toString())))) {
            try {
                mBubbleRawDataJson = new JSONObject(bubble_raw_data);
            } catch (JSONException e) {
                // A parse failure is only logged, and the previous cache stays in place.
                e.printStackTrace();
            }
        }

        return mBubbleRawDataJson;
    }

    /**
     * Returns the first object in result_list, or null when there is no JSON, the array is absent
     * or empty, or its first entry is not an object; for {"result_list":[{"voice":"v"}]} it
     * returns {"voice":"v"}.
     */
    public JSONObject getResultItem() {
        JSONObject jsonObject = getmBubbleRawDataJson();
        JSONObject result_item = null;
        if (jsonObject != null) {
            JSONArray resultList = jsonObject.optJSONArray("result_list");
            if (resultList != null && resultList.length() > 0) {
                result_item = resultList.optJSONObject(0);
            }
        }
        return result_item;

    }

    /**
     * Takes the result_content object from getResultItem's result, or null when any step is
     * missing.
     */
    public JSONObject getResultContent() {
        JSONObject result_content = null;
        JSONObject result_item = getResultItem();
        if (result_item != null) {
            result_content = result_item.optJSONObject("result_content");

        }

        return result_content;
    }

    /**
     * optString gives "" when browsertype is absent, and "" is also returned when there is no
     * parsed JSON.
     */
    public String getBrowserType() {
        String browsertype = "";
        JSONObject jsonObject = getmBubbleRawDataJson();
        if (jsonObject != null) {
            browsertype = jsonObject.optString("browsertype");
        }
        return browsertype;
    }

    public String getInstantPower() {
        String instant_power = "";
        JSONObject jsonObject = getmBubbleRawDataJson();
        if (jsonObject != null) {
            instant_power = jsonObject.optString("instant_power");
        }

        return instant_power;
    }

    /**
     * Reads voice from the first result_list entry, or "" when that entry or the key is missing.
     */
    public String getVoice() {
        String voice = "";
        JSONObject result_item = getResultItem();

        if (result_item != null) {
            voice = result_item.optString("voice");

        }

        return voice;
    }

    /**
     * Follows the same path as getResultContent and reads its answer string, or "" if any level is
     * missing.
     */
    public String getAnswer() {
        String answer = "";

        JSONObject result_item = getResultItem();

        if (result_item != null) {
            JSONObject result_content = result_item.optJSONObject("result_content");

            if (result_content != null) {
                answer = result_content.optString("answer");

            }

        }

        return answer;
    }


    /**
     * Returns the top-level hint_mult object, or null when it is absent or not an object.
     */
    public JSONObject getHintMult() {
        JSONObject hint_mult = null;
        JSONObject jsonObject = getmBubbleRawDataJson();
        if (jsonObject != null) {
            hint_mult = jsonObject.optJSONObject("hint_mult");
        }
        return hint_mult;
    }


    /**
     * optInt gives 0 for a missing key and converts a numeric string such as "1" to 1.
     */
    public int getAsync() {
        int async = 0;
        JSONObject jsonObject = getmBubbleRawDataJson();
        if (jsonObject != null) {
            async = jsonObject.optInt("async");
        }
        return async;
    }

}
