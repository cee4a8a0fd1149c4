/*
 * Turns a JSON comment-history payload into CommentHistoryData records, one per element of
 * commentListForStayer.commentList, and holds each record's fields with getters and setters.
 * fromJson collects the records into the instance's own dataList, while fromJsonAdd appends them
 * to a list the caller passes in. Both methods build a fresh CommentHistoryData per entry and pass
 * the raw date and time strings through the format hooks before storing them. The date hook is
 * overridden here to turn eight-digit dates into slash-separated form, while the time hook comes
 * from BaseData. Parse errors are logged rather than thrown, so callers receive whatever was added
 * before the failure.
 */
package com.calrerex.deracareapp.data;

import com.calrerex.deracareapp.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 介護記録情報保持クラス。
 */
public class CommentHistoryData extends BaseData {

    /**
     * Copied from each entry's commentId key.
     */
    private String commentId;
    /**
     * Neither parse method fills this field; it is set only through setRecordId.
     */
    private String  recordId;
    /**
     * Holds the date after changeDateStringFormat, so an eight-digit value like 20160624 is stored
     * as 2016/06/24.
     */
    private String  recordDate;
    /**
     * Holds the time after the inherited changeTimeStringFormat has processed it.
     */
    private String  recordTime;
    /**
     * Taken from the nested comment object's text, not from the entry's top-level commentText key.
     */
    private String commentText;
    /**
     * Taken from comment.type and kept as the raw string, for example "7".
     */
    private String  commentType;
    private String  recorderName;
    /**
     * Taken from comment.imagePath and may be an empty string when the entry has no image.
     */
    private String  imagePath;
    private String  recorderId;

    /**
     * Accumulates across calls. Each fromJson call appends without clearing, so parsing twice on
     * one instance returns the entries of both payloads. The list is returned directly, so callers
     * share it with this object.
     */
    List<BaseData> dataList = new ArrayList<BaseData>();

    //テスト用のJSON文字列
    private String jsonStringTest = "{commentListForStayer:{userId:'10',commentList:[{recorderName:'田中', commentId:'1',  recordId:'0', recorderId:'23',  comment:{ type:'7',  text:'入浴後にお茶を飲まなかったため、ゼリーを100g提供すると「おいしい」と完食する。',     imagePath:'' },         recordDate:'20160624',  recordTime:'192000',    commentText:'むせ込みやすいのでゆっくり食べるように気をつけた',        key:'1111',       bodyWeight:{value:'',       difference:''      }, commentFlag:'false'}," +
            "{recorderName:'鈴木', commentId:'2',  recordId:'1', recorderId:'2',  comment:{ type:'4',  text:'主食１０ 副食１０\n「朝は、やっぱり和食が好き」と周りの人と楽しそうに食べる。',     imagePath:'breakfast' },           recordDate:'20160624',  recordTime:' 083000',   commentText:'自助具の使用で自力で食べることができた',        key:'1111',       bodyWeight:{value:'56.5',  difference:'＋0.1'  }, commentFlag:'true'}," +
            "{recorderName:'鈴木', commentId:'3',  recordId:'2', recorderId:'2',  comment:{ type:'3',  text:'むせ込みやすいのでゆっくり食べるように気をつけた。',     imagePath:'' },           recordDate:'',  recordTime:'',   commentText:'',        key:'1111',      bodyWeight:{value:'56.0',  difference:'±0.0'  },  commentFlag:'true'}," +
            "{recorderName:'田中', commentId:'4',  recordId:'3', recorderId:'23',  comment:{ type:'9',  text:'楽しそうにみんなとおじゃべりをしていた。',     imagePath:'' },           recordDate:'20160403',  recordTime:'203000',    commentText:'声掛け・トイレまで付き添い',        key:'1111',      bodyWeight:{value:'56.0',  difference:'＋0.4'  }, commentFlag:'false'}," +
            "{recorderName:'鈴木', commentId:'5',  recordId:'4', recorderId:'2',  comment:{ type:'1',  text:'バイタルのテキスト。',     imagePath:'/storage/emulated/0/Pictures/Screenshots/Screenshot_2016-07-15-16-42-43.png' },               recordDate:'20160403',  recordTime:'203000',   commentText:'むせ込みやすいのでゆっくり食べるように気をつけた',      key:'1111',        bodyWeight:{value:'',      difference:''      },   commentFlag:'false'}," +
            "{recorderName:'田中', commentId:'6',  recordId:'5', recorderId:'23',  comment:{ type:'9',  text:'むせ込みやすいのでゆっくり食べるように気をつけた。',     imagePath:'' },           recordDate:'',  recordTime:'',    commentText:'',        key:'1111',     bodyWeight:{value:'66.6',  difference:'＋0.1'  }, commentFlag:'true'}," +
            "{recorderName:'鈴木', commentId:'7',  recordId:'6', recorderId:'2',  comment:{ type:'12',  text:'むせ込みやすいのでゆっくり食べるように気をつけた。',     imagePath:'' },              recordDate:'2016/04/03',  recordTime:'203000',   commentText:'むせ込みやすいのでゆっくり食べるように気をつけた',       key:'1111',      bodyWeight:{value:'',      difference:''       },   commentFlag:'false'}," +
            "{recorderName:'田中', commentId:'8',  recordId:'7', recorderId:'23',  comment:{ type:'2',  text:'むせ込みやすいのでゆっくり食べるように気をつけた。',     imagePath:'/storage/emulated/0/Matome/f2caf22f.jpg' },            recordDate:'20160403',  recordTime:'203000',   commentText:'むせ込みやすいのでゆっくり食べるように気をつけた',       key:'1111',      bodyWeight:{value:'57.9',  difference:'±0.0'  }, commentFlag:'false'}," +
            "{recorderName:'田中', commentId:'9',  recordId:'8', recorderId:'23',  comment:{ type:'5',  text:'むせ込みやすいのでゆっくり食べるように気をつけた。',     imagePath:'' },              recordDate:'20160403',  recordTime:'200000',    commentText:'むせ込みやすいのでゆっくり食べるように気をつけた',    key:'1111',      bodyWeight:{value:'40.4',  difference:'±0.0'  },   commentFlag:'false'}," +
            "{recorderName:'田中', commentId:'10',  recordId:'9', recorderId:'23',  comment:{ type:'6',  text:'むせ込みやすいのでゆっくり食べるように気をつけた。',     imagePath:'' },              recordDate:'20160403',  recordTime:'200000',    commentText:'むせ込みやすいのでゆっくり食べるように気をつけた',    key:'1111',       bodyWeight:{value:'47.0',  difference:'±0.0' }, commentFlag:'true'}]}}";



    //テスト用のJSON文字列
    private String jsonStringTest2 = "{commentListForStayer:{userId:'10',commentList:[{recorderName:'田中', commentId:'11',  recordId:'0', recorderId:'23',  comment:{ type:'7',  text:'入浴後にお茶を飲まなかったため、ゼリーを100g提供すると「おいしい」と完食する。',     imagePath:'' },         recordDate:'20160624',  recordTime:'192000',    commentText:'むせ込みやすいのでゆっくり食べるように気をつけた',        key:'1111',       bodyWeight:{value:'',       difference:''      }, commentFlag:'false'}," +
                                                 "{recorderName:'鈴木', commentId:'12',  recordId:'1', recorderId:'2',  comment:{ type:'8',  text:'主食１０ 副食１０\n「朝は、やっぱり和食が好き」と周りの人と楽しそうに食べる。',     imagePath:'breakfast' },           recordDate:'20160624',  recordTime:' 083000',   commentText:'自助具の使用で自力で食べることができた',        key:'1111',       bodyWeight:{value:'56.5',  difference:'＋0.1'  }, commentFlag:'true'}," +
                                                 "{recorderName:'鈴木', commentId:'13',  recordId:'2', recorderId:'2',  comment:{ type:'9',  text:'むせ込みやすいのでゆっくり食べるように気をつけた。',     imagePath:'' },           recordDate:'',  recordTime:'',   commentText:'',        key:'1111',      bodyWeight:{value:'56.0',  difference:'±0.0'  },  commentFlag:'true'}," +
                                                 "{recorderName:'田中', commentId:'14',  recordId:'3', recorderId:'23',  comment:{ type:'10',  text:'むせ込みやすいのでゆっくり食べるように気をつけた。',     imagePath:'' },           recordDate:'20160403',  recordTime:'200000',    commentText:'声掛け・トイレまで付き添い',        key:'1111',      bodyWeight:{value:'56.0',  difference:'＋0.4'  }, commentFlag:'false'}," +
                                                 "{recorderName:'鈴木', commentId:'15',  recordId:'4', recorderId:'2',  comment:{ type:'11',  text:'むせ込みやすいのでゆっくり食べるように気をつけた。',     imagePath:'/storage/emulated/0/Pictures/Screenshots/Screenshot_2016-07-15-16-42-43.png' },               recordDate:'20160403',  recordTime:'203000',   commentText:'むせ込みやすいのでゆっくり食べるように気をつけた',      key:'1111',        bodyWeight:{value:'',      difference:''      },   commentFlag:'false'}," +
                                                 "{recorderName:'田中', commentId:'16',  recordId:'5', recorderId:'23',  comment:{ type:'12',  text:'むせ込みやすいのでゆっくり食べるように気をつけた。',     imagePath:'' },           recordDate:'',  recordTime:'',    commentText:'',        key:'1111',     bodyWeight:{value:'66.6',  difference:'＋0.1'  }, commentFlag:'true'}," +
                                                 "{recorderName:'鈴木', commentId:'17',  recordId:'6', recorderId:'2',  comment:{ type:'13',  text:'むせ込みやすいのでゆっくり食べるように気をつけた。',     imagePath:'' },              recordDate:'20160403',  recordTime:'203000',   commentText:'むせ込みやすいのでゆっくり食べるように気をつけた',       key:'1111',      bodyWeight:{value:'',      difference:''       },   commentFlag:'false'}," +
                                                 "{recorderName:'田中', commentId:'',  recordId:'', recorderId:'23',  comment:{ type:'2',  text:'むせ込みやすいのでゆっくり食べるように気をつけた。',     imagePath:'/storage/emulated/0/Matome/f2caf22f.jpg' },            recordDate:'20160403',  recordTime:'203000',   commentText:'むせ込みやすいのでゆっくり食べるように気をつけた',       key:'1111',      bodyWeight:{value:'57.9',  difference:'±0.0'  }, commentFlag:'false'}," +
                                                 "{recorderName:'田中',  commentId:'',  recordId:'', recorderId:'23',  comment:{ type:'3',  text:'むせ込みやすいのでゆっくり食べるように気をつけた。',     imagePath:'' },              recordDate:'20160403',  recordTime:'203000',    commentText:'むせ込みやすいのでゆっくり食べるように気をつけた',    key:'1111',       bodyWeight:{value:'47.0',  difference:'±0.0' }, commentFlag:'true'}]}}";

    /***
     * JSON文字列からコメント履歴を読み込み、保持しているリストに追加して返す。
     */
    public List<BaseData> fromJson(String jsonStr) {
        // A single try block covers the whole parse, so a missing key in any entry ends the loop,
        // and entries already added stay in dataList.
        try {
            // The top-level text must be a JSON object, or this line throws JSONException and
            // nothing is added.
            JSONObject jo = new JSONObject(jsonStr);
            jo = jo.getJSONObject("commentListForStayer");
            // The value is discarded, but the call throws JSONException when userId is absent,
            // which aborts the parse before any entry is read.
            jo.getString("userId");
            //comment
            JSONArray jsonArray = jo.getJSONArray("commentList");

            // An empty commentList adds nothing and returns dataList as it was.
            for(int index = 0; index < jsonArray.length(); index++){
                // jo is reused for each element, so the outer object is no longer reachable from
                // here on.
                jo = jsonArray.getJSONObject(index);

                // A new object is created per entry; the parsing instance only collects results,
                // and its own fields are left untouched.
                CommentHistoryData data = new CommentHistoryData();
                data.setCommentId(jo.getString("commentId"));
                // For example, "20160624" becomes "2016/06/24", while "" and "2016/04/03" pass
                // through unchanged because their length is not 8.
                data.setRecordDate(changeDateStringFormat(jo.getString("recordDate")));
                data.setRecordTime(changeTimeStringFormat(jo.getString("recordTime")));
                data.setRecorderName(jo.getString("recorderName"));
                data.setRecorderId(jo.getString("recorderId"));
                // The nested comment object is looked up again for each of these three fields. If
                // one is missing, the throw stops the loop at this entry, and the half-filled data
                // object is never added.
                data.setCommentType(jo.getJSONObject("comment").getString("type"));
                data.setCommentText(jo.getJSONObject("comment").getString("text"));
                data.setImagePath(jo.getJSONObject("comment").getString("imagePath"));

                dataList.add(data);
            }
        } catch (JSONException e) {
            // The error is only logged, so the caller's only sign of failure is a shorter list.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        // The same list instance is returned on every call.
        return dataList;
    }

    /***
     * 複数のcommentde使用する場合。
     * JSONから取得したリストにとりあえずadd
     */
    public List<BaseData> fromJsonAdd(String jsonStr, List<BaseData> list) {
        // Runs the same parse as fromJson, but the results go into the caller's list instead of
        // dataList.
        try {
            JSONObject jo = new JSONObject(jsonStr);
            jo = jo.getJSONObject("commentListForStayer");
            // Throws if userId is missing, before anything is added to list.
            jo.getString("userId");
            //comment
            JSONArray jsonArray = jo.getJSONArray("commentList");

            // An empty commentList leaves list unchanged.
            for(int index = 0; index < jsonArray.length(); index++){
                jo = jsonArray.getJSONObject(index);

                CommentHistoryData data = new CommentHistoryData();
                data.setCommentId(jo.getString("commentId"));
                data.setRecordDate(changeDateStringFormat(jo.getString("recordDate")));
                data.setRecordTime(changeTimeStringFormat(jo.getString("recordTime")));
                data.setRecorderName(jo.getString("recorderName"));
                data.setRecorderId(jo.getString("recorderId"));
                data.setCommentType(jo.getJSONObject("comment").getString("type"));
                data.setCommentText(jo.getJSONObject("comment").getString("text"));
                data.setImagePath(jo.getJSONObject("comment").getString("imagePath"));

                // list must be non-null and modifiable. A null list throws NullPointerException
                // here and an unmodifiable one throws UnsupportedOperationException, and the
                // JSONException handler catches neither.
                list.add(data);
            }
        } catch (JSONException e) {
            // Gives a partial result: entries added before the failing one remain in list.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        // Returns the same list object that was passed in, so callers may ignore the return value.
        return list;
    }

    /***
     * {@inheritDoc}.
     */
    @Override
    protected String changeDateStringFormat(String date) {
        // Defaults to the input, so null and any length other than 8 come back unchanged.
        String dateResult = date;
        // Only the length is checked, not the content, so "2016-6-2" also gets slashes and becomes
        // "2016/-6/-2".
        if(date != null && date.length() == 8){
            StringBuilder sbDate = new StringBuilder();
            sbDate.append(date);
            // This insert makes the string one character longer, so the second insert at 7 lands
            // after the month: "2016/0624" becomes "2016/06/24".
            sbDate.insert(4, "/");
            sbDate.insert(7, "/");
            dateResult = new String(sbDate);
        }

        return dateResult;
    }

    // getter setter

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * Overrides the BaseData accessor, so code working through BaseData reads this class's
     * formatted date.
     */
    @Override
    public String getRecordDate() {
        return recordDate;
    }

    @Override
    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    /**
     * Overrides the BaseData accessor, so code working through BaseData reads the time stored by
     * the parse.
     */
    @Override
    public String getRecordTime() {
        return recordTime;
    }

    @Override
    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public String getRecorderName() {
        return recorderName;
    }

    public void setRecorderName(String recorderName) {
        this.recorderName = recorderName;
    }

    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    /**
     * Overrides the BaseData accessor, so code working through BaseData can read the comment's
     * image path.
     */
    @Override
    public String getImagePath() {
        return imagePath;
    }

    @Override
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Set from the entry's top-level recorderId key, kept separately from recorderName.
     */
    public String getRecorderId() {
        return recorderId;
    }

    public void setRecorderId(String recorderId) {
        this.recorderId = recorderId;
    }
}
