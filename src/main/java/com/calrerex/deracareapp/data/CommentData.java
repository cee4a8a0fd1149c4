/*
 * Keeps one shared instance that holds the comment records parsed from a JSON response, plus a
 * second list of locally edited comment entries. fromJson reads commentListForGroup.commentList
 * and builds one CommentData per element, reformatting the date and time. It appends each record
 * to dataList, which getDataList casts back to CommentData and getBaseDataList exposes as
 * BaseData. The local list must first be sized by initLocalDataList; changeCommentText and
 * changeRecordTime then edit entries by position. fromJson appends without clearing, so callers
 * reset with initDataList or clearData before parsing again to avoid duplicate records.
 */
package com.calrerex.deracareapp.data;

import com.calrerex.deracareapp.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * コメントデータの格納クラス
 */
public class CommentData extends BaseData{

    /** インスタンス */
    private static CommentData instance = new CommentData();
    // 画像パス
    private String imagePath;

    // ユーザーID
    private String userId;
    // コメント記録日
    private String recordDate;
    // コメント記録時刻
    private String recordTime;
    // コメントテキスト
    private String commentText;
    // 過去コメントフラグ
    private String historyFlag;
    // 本日コメント有無
    private String todayCommentFlag;

    /**
     * Typed as BaseData so getBaseDataList can hand it to code that works with the base type.
     * getDataList casts every element to CommentData, so adding any other BaseData subtype through
     * the returned list makes that cast throw ClassCastException.
     */
    List<BaseData> dataList = new ArrayList<BaseData>();
    /**
     * Edit buffer addressed by index in changeCommentText, changeRecordTime and
     * initSingleLocalData; every index used there must already exist, so initLocalDataList has to
     * run first.
     */
    List<CommentData> localDataList = new ArrayList<CommentData>();


    /** テスト用のJSON文字列 */
    private String jsonStringTest = "{" +
            "commentListForGroup:" +
            "{" +
            "odayakaTimeSubGroupId:'10'," +
            "commentList:" +
            "[" +
            "{userId:'100',"+" roomName:'100号室',"+
            "todayCommentFlag:'0',"+"  historyFlag:'0',"+
            "  userName:'テスト 利用者01',"+"     recordDate:'20160624',"+"  recordTime:'121000',"+"    "+
            "commentText:'むせ込みやすいのでゆっくり食べるように気をつけた',"+"        key:'1111',"+
            "       bodyWeight:{value:'',"+"       difference:''"+"      }, commentFlag:'0'},{userId:'101',"+
            " roomName:'101号室',"+"todayCommentFlag:'1',"+" "+
            " historyFlag:'1',"+" "+" userName:'テスト 利用者02',"+"    "+
            "recordDate:'20160627',"+"  recordTime:'181000',"+"   commentText:'自助具の使用で自力で食べることができた',"+"        "+
            "key:'1111',"+"       bodyWeight:{value:'56.5',"+"  difference:'＋0.1'"+"  }, commentFlag:'1'},{userId:'102',"+" "+
            "roomName:'102号室',"+"todayCommentFlag:'1',"+" "+" historyFlag:'1',"+" "+
            " userName:'テスト 利用者03',"+"   recordDate:'20160624',"+"  recordTime:'151000',"+"   commentText:'野菜を残した',"+"        "+
            "key:'1111',"+"      bodyWeight:{value:'56.0',"+" "+" difference:'±0.0'"+"  }, "+" commentFlag:'1'},{userId:'103',"+" "+
            "roomName:'103号室',"+"todayCommentFlag:'1',"+" "+" historyFlag:'1',"+" "+" userName:'テスト 利用者04',"+"    "+
            "recordDate:'20160625',"+"  recordTime:'114000',"+"    commentText:'声掛け・トイレまで付き添い',"+"        "+
            "key:'1111',"+"      bodyWeight:{value:'56.0',"+" "+" difference:'＋0.4'"+"  }, commentFlag:'0'},"+
            "{userId:'100',"+" roomName:'104号室',"+"todayCommentFlag:'0',"+" "+" historyFlag:'0',"+" "+" "+
            "userName:'テスト 利用者05',"+"         recordDate:'20160626',"+"  recordTime:'091000',"+"   "+"" +
            "commentText:'風呂好き、長湯に注意。目安５～１０分',"+"      key:'1111',"+
            "        bodyWeight:{value:'',"+"      difference:''"+"      },   commentFlag:'0'},"+
            "{userId:'100',"+" roomName:'105号室',"+"todayCommentFlag:'1',"+" "+" historyFlag:'1',"+" "+" " +
            "userName:'テスト 利用者06',"+"     recordDate:'',"+"  recordTime:'',"+"    commentText:'',"+"      key:'1111',"+"" +
            "       bodyWeight:{value:'46.1',"+" "+" difference:'－0.2'"+"  },  commentFlag:'1'},"+
            "{userId:'100',"+" roomName:'106号室',"+"todayCommentFlag:'1',"+" "+" historyFlag:'1',"+" "+" userName:'テスト 利用者07',"+"   " +
            "recordDate:'20160403',"+"  recordTime:'203000',"+"    commentText:'自助具の使用で自力で食べることができた',"+"        "+
            "key:'1111',"+"     bodyWeight:{value:'66.6',"+" "+" difference:'＋0.1'"+"  }, commentFlag:'1'},"+
            "{userId:'100',"+" roomName:'107号室',"+"todayCommentFlag:'1',"+" "+" historyFlag:'1',"+" "+" userName:'テスト 利用者08',"+"     " +
            " recordDate:'20160403',"+"  recordTime:'203000',"+"   commentText:'むせ込みやすいのでゆっくり食べるように気をつけた',"+"" +
            "       key:'1111',"+"      bodyWeight:{value:'',"+"      difference:''"+"       },"+"   commentFlag:'0'},"+
            "{userId:'100',"+" roomName:'108号室',"+"todayCommentFlag:'1',"+" "+" historyFlag:'0',"+" "+" userName:'テスト 利用者09',"+"    " +
            "recordDate:'20160403',"+"  recordTime:'203000',"+"   commentText:'むせ込みやすいのでゆっくり食べるように気をつけた',"+"" +
            "       key:'1111',"+"      bodyWeight:{value:'57.9',"+" "+" difference:'±0.0'"+"  }, commentFlag:'0'},"+
            "{userId:'100',"+" roomName:'109号室',"+"todayCommentFlag:'1',"+" "+" historyFlag:'1',"+" "+" userName:'テスト 利用者10',"+"     " +
            " recordDate:'20160403',"+"  recordTime:'203000',"+"    commentText:'むせ込みやすいのでゆっくり食べるように気をつけた',"+"" +
            "     key:'1111',"+"       bodyWeight:{value:'47.4',"+" "+" difference:'±0.0'"+"  }, commentFlag:'1'},"+
            "{userId:'100',"+" roomName:'110号室',"+"todayCommentFlag:'1',"+" "+" historyFlag:'1',"+" "+" userName:'テスト 利用者11',"+"   " +
            " recordDate:'',"+"  recordTime:'',"+"   commentText:'',"+"        key:'1111',"+"     bodyWeight:{value:'80.2',"+" " +
            " difference:'－0.2'"+"  },   commentFlag:'0'},{userId:'100',"+" roomName:'111号室',"+"todayCommentFlag:'0',"+"  " +
            "historyFlag:'0',"+" "+" userName:'テスト 利用者12',"+"      recordDate:'20160403',"+"  recordTime:'203000',"+"   commentText:'むせ込みやすいのでゆっくり食べるように気をつけた',"+"     " +
            " key:'1111',"+"       bodyWeight:{value:'56.7',"+" "+" difference:'±0.0'"+"  },   commentFlag:'0'},"+
            "{userId:'100',"+" roomName:'112号室',"+"todayCommentFlag:'0',"+" "+" historyFlag:'0',"+" "+" userName:'テスト 利用者13',"+"    " +
            "  recordDate:'20160403',"+"  recordTime:'203000',"+"    commentText:'むせ込みやすいのでゆっくり食べるように気をつけた',"+"" +
            "     key:'1111',"+"       bodyWeight:{value:'56.2',"+" "+" difference:'－0.2'"+"  }, commentFlag:'1'},{userId:'100',"+" " +
            "roomName:'113号室',"+"todayCommentFlag:'1',"+" "+" historyFlag:'1',"+" "+" userName:'テスト 利用者14',"+"        recordDate:'20160403',"+" " +
            " recordTime:'203000',"+"   commentText:'自助具の使用で自力で食べることができた',"+"      key:'1111',"+"" +
            "       bodyWeight:{value:'68.8',"+" "+" difference:'±0.0'"+"  },   commentFlag:'0'},{userId:'100',"+" roomName:'114号室',"+"" +
            "todayCommentFlag:'1',"+" "+" historyFlag:'1',"+" "+" userName:'テスト 利用者15',"+"        recordDate:'20160403',"+"  recordTime:'203000',"+"   commentText:'むせ込みやすいのでゆっくり食べるように気をつけた',"+"" +
            "      key:'1111',"+"       bodyWeight:{value:'',"+"     "+" difference:''"+"       }, commentFlag:'0'},"+
            "{userId:'100',"+" roomName:'115号室',"+"todayCommentFlag:'1',"+" "+" historyFlag:'1',"+" "+" userName:'テスト 利用者16',"+"     " +
            " recordDate:'',"+"  recordTime:'',"+"   commentText:'',"+"      key:'1111',"+"" +
            "       bodyWeight:{value:'55.3',"+" "+" difference:'＋0.1'"+"  },   commentFlag:'0'},"+
            "{userId:'100',"+" roomName:'116号室',"+"todayCommentFlag:'1',"+" "+" historyFlag:'1',"+" "+" userName:'テスト 利用者17',"+"      " +
            " recordDate:'20160403',"+"  recordTime:'203000',"+"  commentText:'むせ込みやすいのでゆっくり食べるように気をつけた',"+"" +
            "       key:'1111',"+"      bodyWeight:{value:'52.8',"+" "+" difference:'±0.0'"+"   }, commentFlag:'0'},"+
            "{userId:'100',"+" roomName:'117号室',"+"todayCommentFlag:'1',"+" "+" historyFlag:'1',"+" "+" userName:'テスト 利用者18',"+"    " +
            " recordDate:'20160403',"+"  recordTime:'203000',"+"  commentText:'自助具の使用で自力で食べることができた',"+"" +
            "       key:'1111',"+"      bodyWeight:{value:'70.0',"+" "+" difference:'－0.2'"+"  },   commentFlag:'1'},"+
            "{userId:'100',"+" roomName:'118号室',"+"todayCommentFlag:'0',"+" "+" historyFlag:'0',"+" "+" userName:'テスト 利用者19',"+"    " +
            "  recordDate:'',"+"  recordTime:'',"+"    commentText:'',"+"     key:'1111',"+"" +
            "       bodyWeight:{value:'47.7',"+" "+" difference:'±0.0'"+"  },   commentFlag:'0'},"+
            "{userId:'100',"+" roomName:'119号室',"+"todayCommentFlag:'1',"+" "+" historyFlag:'1',"+" "+" userName:'テスト 利用者20',"+"    " +
            "    recordDate:'',"+"  recordTime:'',"+"    commentText:'',"+"     key:'1111',"+"" +
            "       bodyWeight:{value:'',"+"     "+" difference:''"+"      },   commentFlag:'0'},"+
            "{userId:'100',"+" roomName:'120号室',"+"todayCommentFlag:'1',"+" "+" historyFlag:'1',"+" "+" userName:'テスト 利用者21',"+"      " +
            " recordDate:'20160403',"+"  recordTime:'203000',"+"   commentText:'むせ込みやすいのでゆっくり食べるように気をつけた',"+"" +
            "      key:'1111',"+"      bodyWeight:{value:'36.4',"+" "+" difference:'－0.2'"+"  }, commentFlag:'0'},{userId:'100',"+" " +
            "roomName:'121号室',"+"todayCommentFlag:'1',"+" "+" historyFlag:'1',"+" "+" userName:'テスト 利用者22',"+"      " +
            " recordDate:'20160403',"+"  recordTime:'203000',"+"    commentText:'自助具の使用で自力で食べることができた',"+"" +
            "         key:'1111',"+"        bodyWeight:{value:'54.9',"+" "+" difference:'－0.1'"+"  },   commentFlag:'1'},{userId:'100',"+" " +
            "roomName:'122号室',"+"todayCommentFlag:'1',"+" "+" historyFlag:'1',"+" "+" userName:'テスト 利用者23',"+"     " +
            "  recordDate:'',"+"  recordTime:'',"+"    commentText:'',"+"    key:'1111',"+"" +
            "       bodyWeight:{value:'72.1',"+" "+" difference:'－0.3'"+"  }, commentFlag:'0'},{userId:'100',"+" " +
            "roomName:'123号室',"+"todayCommentFlag:'1',"+" "+" historyFlag:'1',"+" "+" userName:'テスト 利用者24',"+"       " +
            "recordDate:'',"+"  recordTime:'',"+"    commentText:'',"+"     key:'1111',"+"" +
            "      bodyWeight:{value:'57.6',"+" "+" difference:'±0.0'"+"  },   commentFlag:'0'},{userId:'100',"+" " +
            "roomName:'124号室',"+"todayCommentFlag:'1',"+" "+" historyFlag:'1',"+" "+" userName:'テスト 利用者25',"+"        " +
            "recordDate:'',"+"  recordTime:'',"+"     commentText:'',"+"       key:'1111',"+"  " +
            "      bodyWeight:{value:'57.1',"+" "+" difference:'＋0.1'"+"  }, commentFlag:'0'},{userId:'100',"+" " +
            "roomName:'125号室',"+"todayCommentFlag:'0',"+" "+" historyFlag:'0',"+" "+" userName:'テスト 利用者26',"+"       " +
            "recordDate:'20160403',"+"  recordTime:'203000',"+"    commentText:'むせ込みやすいのでゆっくり食べるように気をつけた',"+"" +
            "         key:'1111',"+"       bodyWeight:{value:'56.5',"+" "+" difference:'±0.0'"+"  },   commentFlag:'0'},{userId:'100',"+" " +
            "roomName:'126号室',"+"todayCommentFlag:'1',"+" "+" historyFlag:'1',"+" "+" userName:'テスト 利用者27',"+"        " +
            "recordDate:'20160403',"+"  recordTime:'203000',"+"     commentText:'自助具の使用で自力で食べることができた',"+"" +
            "       key:'1111',"+"       bodyWeight:{value:'',"+"     "+" difference:''"+"      },   commentFlag:'0'},{userId:'100',"+" " +
            "roomName:'127号室',"+"todayCommentFlag:'1',"+" "+" historyFlag:'1',"+" "+" userName:'テスト 利用者28',"+"      " +
            "recordDate:'20160403',"+"  recordTime:'203000',"+"   commentText:'むせ込みやすいのでゆっくり食べるように気をつけた',"+"" +
            "     key:'1111',"+"      bodyWeight:{value:'66.5',"+" "+" difference:'＋0.1'"+"  },  commentFlag:'1'},{userId:'100',"+" " +
            "roomName:'128号室',"+"todayCommentFlag:'0',"+" "+" historyFlag:'0',"+" "+" userName:'テスト 利用者29',"+"      " +
            "recordDate:'20160403',"+"  recordTime:'203000',"+"    commentText:'むせ込みやすいのでゆっくり食べるように気をつけた',"+"" +
            "    key:'1111',"+"      bodyWeight:{value:'40.4',"+" "+" difference:'±0.0'"+"  },   commentFlag:'0'},{userId:'100',"+" " +
            "roomName:'129号室',"+"todayCommentFlag:'1',"+" "+" historyFlag:'1',"+" "+" userName:'テスト 利用者30',"+"       " +
            "recordDate:'20160403',"+"  recordTime:'203000',"+"    commentText:'むせ込みやすいのでゆっくり食べるように気をつけた',"+"" +
            "    key:'1111',"+"       bodyWeight:{value:'47.0',"+" "+" difference:'±0.0'"+" },"+" commentFlag:'1'}]}}";

    /**
     * Private, but still called inside this class for every parsed record and local entry. Each
     * such row object carries its own separate lists; only the instance returned by getInstance
     * has its lists filled by these methods.
     */
    private CommentData(){
    }

    /**
     * The instance is created when the class is initialized, so every caller gets the same object
     * and shares its lists.
     */
    public static CommentData getInstance(){
        return instance;
    }

    /**
     * リストの初期化
     */
    public void initDataList(){
        // Clears only dataList and leaves localDataList as it is, unlike clearData, which empties
        // both.
        dataList.clear();
    }

    /**
     *  リストの取得。それぞれの実装クラスのリストに変換して取得される
     * @return dataList：データリスト
     */
    public List<CommentData> getDataList() {
        // A new list is built on each call, so adding to or removing from the result does not
        // change dataList. The elements are the same objects, so setter calls on them are visible
        // through dataList.
        List<CommentData> list = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            list.add((CommentData)dataList.get(i));
        }
        return list;
    }
    /**
     *  リストの取得
     * @return dataList：データリスト
     */
    public List<BaseData> getBaseDataList() {
        // Returns the live list itself, so changes made through it alter the shared state
        // directly.
        return dataList;
    }

    /**
     * 渡されたリストでdataListを置き換える
     */
    public void changeDataList(List<CommentData> tmpList) {
        // dataList is cleared before tmpList is read, so passing null empties dataList and then
        // throws NullPointerException on size(). Only references are copied, so later edits to
        // those objects show up in both lists.
        dataList.clear();
        for (int i = 0; i < tmpList.size(); i++) {
            CommentData ins = tmpList.get(i);
            dataList.add(ins);
        }
    }

    /**
     * Localに編集したコメントのリストの初期化
     * @param size：リストのサイズ
     */
    public void initLocalDataList(int size){
        // Every new entry gets an empty comment text rather than null, while its other fields such
        // as recordTime stay null. A size of zero or less leaves the list empty.
        localDataList.clear();;
        for (int i = 0; i < size; i++) {
            CommentData ins = new CommentData();
            ins.setCommentText("");
            localDataList.add(ins);
        }
    }
    /**
     * Replaces the entry at position with a fresh object whose commentText is null, not "" as in
     * initLocalDataList. position must lie in 0..size-1, or set throws IndexOutOfBoundsException.
     */
    public void initSingleLocalData(int position){
        CommentData ins = new CommentData();
        localDataList.set(position, ins);
    }
    /**
     * Localに編集したデータの取得
     * @return localDataList：Local用データリスト
     */
    public List<CommentData> getLocalDataList(){
        // Returns the live list, so callers' edits go straight into the shared buffer.
        return localDataList;
    }

    /**
     * データクリア
     */
    public void clearData(){
        // Empties both lists, which initDataList does not do for localDataList.
        if(dataList != null){
            dataList.clear();
        }
        if(localDataList != null){
            localDataList.clear();
        }
    }

    /**
     * JsonをCommentData型に変換しdataListに格納
     * @param json：Jsonデータ
     * @return dataList：データリスト
     */
    public List<BaseData> fromJson(String json) {
        // The expected shape is {commentListForGroup:{odayakaTimeSubGroupId:...,
        // commentList:[...]}}. A missing key or malformed element throws JSONException partway
        // through the loop. Elements added before that failure stay in dataList, so a partial list
        // is returned.
        try {
            // commentListForGroupオブジェクトを取得
            JSONObject commentData = new JSONObject(json);
            JSONObject commentListForGroup = commentData.getJSONObject("commentListForGroup");
            // グループIDは存在確認のみで値は使用しない
            commentListForGroup.getString("odayakaTimeSubGroupId");
            // Only this array is turned into records; any other keys inside commentListForGroup
            // are ignored.
            JSONArray jsonArray = commentListForGroup.getJSONArray("commentList");

            // commentListの各要素をCommentDataに詰めて行く
            for (int i = 0; i < jsonArray.length(); i++) {
                // Only the eight fields below are read from each element; other keys in it, such
                // as key, bodyWeight or commentFlag, are not copied into the record.
                JSONObject card = jsonArray.getJSONObject(i);
                CommentData ins = new CommentData();
                ins.setRoomName(card.getString("roomName"));
                ins.setUserId(card.getString("userId"));
                ins.setUserName(card.getString("userName"));
                // An 8-character value like "20160624" becomes "2016/06/24"; an empty recordDate
                // stays "" because changeDateStringFormat converts only 8-character input.
                ins.setRecordDate(changeDateStringFormat(card.getString("recordDate")));
                ins.setRecordTime(changeTimeStringFormat(card.getString("recordTime")));
                ins.setCommentText(card.getString("commentText"));
                ins.setTodayCommentFlag(card.getString("todayCommentFlag"));
                ins.setHistoryFlag(card.getString("historyFlag"));
                // Appends to whatever dataList already holds, so parsing the same JSON twice
                // without clearing gives each record twice.
                dataList.add(ins);
            }
        } catch (JSONException e) {
            // The exception is only logged and not rethrown, so the caller sees either an
            // unchanged list or a partially filled one.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        // This is the same live list returned by getBaseDataList, not a copy.
        return dataList;
    }

    /**
     * 日付を "0000/00/00"に変換
     *
     * @param date：日付文字列
     * @return date：日付文字列
     */
    @Override
    protected String changeDateStringFormat(String date) {
        // Only strings of exactly 8 characters are converted; null, "" and other lengths are
        // returned unchanged. The characters are not checked for digits. For "20160624", inserting
        // at index 4 gives "2016/0624", and the second insert at index 7 lands between "06" and
        // "24", giving "2016/06/24".
        if (date != null && date.length() == 8) {
            StringBuilder b = new StringBuilder();
            b.append(date);
            b.insert(4, "/");
            b.insert(7, "/");
            date = new String(b);
        }
        return date;
    }

    /**
     * position indexes localDataList, not dataList, and must be within its current size, or get
     * throws IndexOutOfBoundsException.
     */
    public void changeCommentText(String text, int position){
        CommentData data = localDataList.get(position);
        data.setCommentText(text);
    }
    /**
     * The time is stored exactly as given; unlike fromJson, no format conversion is applied here.
     */
    public void changeRecordTime(String time,int position){
        CommentData data = localDataList.get(position);
        data.setRecordTime(time);
    }

    /** ゲッター */
    @Override
    public String getImagePath() {
        return imagePath;
    }

    @Override
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Reads the userId field that setUserId writes; the getter's name is _2.
     */
    @Override
    public String getUserId_2() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }


    /**
     * Holds the slash-formatted date when the record came from fromJson.
     */
    @Override
    public String getRecordDate() {
        return recordDate;
    }

    @Override
    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    @Override
    public String getRecordTime() {
        return recordTime;
    }

    @Override
    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    /**
     * Returns "" for entries created by initLocalDataList and null for those created by
     * initSingleLocalData until a text is set.
     */
    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    @Override
    public String getHistoryFlag() {
        return historyFlag;
    }

    @Override
    public void setHistoryFlag(String historyFlag) {
        this.historyFlag = historyFlag;
    }

    /**
     * Kept as the raw string from the JSON, such as '0' or '1'; it is not parsed into a number or
     * boolean.
     */
    public String getTodayCommentFlag() {
        return todayCommentFlag;
    }

    public void setTodayCommentFlag(String todayCommentFlag) {
        this.todayCommentFlag = todayCommentFlag;
    }

}
