/*
 * Models one incoming friend request and reads server replies whose "data" member is a JSON array
 * of requests. countFriendRequests and hasFriendRequests only measure that array, while
 * parseFriendRequests turns each element into a FriendRequest through the setters. All three catch
 * JSONException and fall back to 0, false or the list built so far, so callers never see the
 * exception.
 */
package com.melrenia.wearheart.modle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友请求信息
 */
public class FriendRequest {

    //_c_fid    用户id
    //_c_src_uid    消息发起方用户ID
    //_c_crt_tm    创建时间
    //_c_message    信息内容
    //_c_head    消息方的头像
    //_c_src_name    消息方的名称


    String friendId;
    String srcUid;
    String createTime;
    String message;
    String head;
    String srcName;

    public FriendRequest() {
    }

    /**
     * 判断有几条好友请求
     */
    public static int countFriendRequests(JSONObject jsonObj) {

        int numInt = 0;

        try {
            JSONArray arr = new JSONArray(jsonObj.getJSONArray("data").toString());

            numInt = arr.length();

        } catch (JSONException e) {
            System.out.println("解析数据 好友4 = 解析错误");
            e.printStackTrace();
        }
        return numInt;
    }


    /**
     * 接受好友
     */
    public static ArrayList<FriendRequest> parseFriendRequests(JSONObject jsonObj) {

        ArrayList<FriendRequest> lists = new ArrayList<>();

        FriendRequest newFriendModle = new FriendRequest();

        try {
            // Here data is the array itself, directly under the root, not an object wrapping a
            // health_data array.
            String s = jsonObj.getJSONArray("data").toString();

            System.out.println("接受好友 好友2  health_data = " + s);

            JSONArray jsonArray = new JSONArray(s);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject temp = (JSONObject) jsonArray.get(i);

                System.out.println("接受好友  好友3 temp = " + temp.toString());

                FriendRequest modle = new FriendRequest();

                if (temp.has("c_fid")) {
                    modle.setFriendId(temp.getString("c_fid"));
                }
                if (temp.has("c_src_uid")) {
                    modle.setSrcUid(temp.getString("c_src_uid"));
                }
                if (temp.has("c_crt_tm")) {
                    modle.setCreateTime(temp.getString("c_crt_tm"));
                }
                if (temp.has("c_message")) {
                    modle.setMessage(temp.getString("c_message"));
                }
                if (temp.has("c_head")) {
                    modle.setHead(temp.getString("c_head"));
                }
                if (temp.has("c_src_name")) {
                    modle.setSrcName(temp.getString("c_src_name"));
                }


                if (!lists.contains(modle)) {
                    lists.add(modle);
                }

            }

        } catch (JSONException e) {
            System.out.println("解析数据 好友4 = 解析错误");
            e.printStackTrace();
        }

        return lists;
    }

    /**
     * 判断是否有好友请求
     */
    public static boolean hasFriendRequests(JSONObject jsonObj) {

        try {

            JSONArray jsonArray = new JSONArray(jsonObj.getJSONArray("data").toString());

            if(jsonArray.length() > 0){
                System.out.println("解析数据 好友2 =  " + jsonArray.length());
                return true;
            }else {
                System.out.println("解析数据 好友3 =  " + jsonArray.length());
            }

        } catch (JSONException e) {
            System.out.println("解析数据 好友4 = 解析错误");
            e.printStackTrace();
        }

        return false;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFriendId() {
        return friendId;
    }

    public String getHead() {
        return head;
    }

    public String getMessage() {
        return message;
    }

    public String getSrcName() {
        return srcName;
    }

    public String getSrcUid() {
        return srcUid;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }

    public void setSrcUid(String srcUid) {
        this.srcUid = srcUid;
    }

    @Override
    public String toString() {
        // Prints each field under its underscore-prefixed column name; fields whose keys were
        // absent print as null.
        return "NewFriendModle{" +
                "_c_fid='" + friendId + '\'' +
                ", _c_src_uid='" + srcUid + '\'' +
                ", _c_crt_tm='" + createTime + '\'' +
                ", _c_message='" + message + '\'' +
                ", _c_head='" + head + '\'' +
                ", _c_src_name='" + srcName + '\'' +
                '}';
    }
}
