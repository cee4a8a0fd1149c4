/*
 * Keeps the date shown in the screen header, plus the flags telling whether that date is today or
 * in the future. The calendars, today's date parts, the saved date and these flags are static, so
 * every activity built on this class shares them. dateSetting must run first: it creates both
 * calendars and records today's year, month and day, which judgeDate compares against. The swipe,
 * picker and change methods then move cal, rerun judgeDate and redraw the day number and weekday.
 * The class also wraps the context for ViewPump, clears the options menu, hides the keyboard on
 * focus loss and redirects to login when no login name is held.
 */
package com.calrerex.deracareapp.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.BaseData;
import com.calrerex.deracareapp.data.LocalInfoData;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    //カレンダー
    public static Calendar cal;
    /**
     * todayCal is captured by dateSetting and is what getTodayRecordDate formats; cal, declared
     * above, is the date being shown and moved.
     */
    public static Calendar todayCal;

    /**
     * Today's year, zero-based month and day, in the form judgeDate compares them; tmpCalDate
     * holds the date saved by changeCalendarDate in the same order.
     */
    private static int[] todayCalData = new int[3];
    private static int[] tmpCalDate = new int[3];
    /**
     * True only between a changeCalendarDate call and the next resetCalendarDate.
     */
    private static boolean isChanged;

    //外部参照用
    public static boolean isToday;
    public static boolean isFuture;
    public static boolean isNsButton;

    /**
     * Page index of the previous swipe, compared with the next one to decide the direction; it is
     * not static, so each activity keeps its own.
     */
    int pastChangeDayNum;

    List<BaseData> dataList = new ArrayList<>();


    //呼び出し元
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    //ViewPumpでコンテキストをラップ
    @Override
    protected void attachBaseContext(Context newBase){
        try {
            // ViewPump wraps the base context so view inflation in this activity passes through
            // its interceptors.
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        }
        catch (Exception ex){
            LogUtil.e(LogUtil.getTag(), ex.toString());
        }
    }

    //戻るボタン
    protected void returnMainMenu(){
        try{
            // Closes only this activity, leaving whatever screen is below it on the back stack.
            finish();
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

    }
    //画面上部の日付を設定する
    protected void dateSetting(){
        try{
            Button dayButtonLower = (Button)findViewById(R.id.dayButtonLower);

            //カレンダーを用意
            cal = Calendar.getInstance();
            // Both calendars start at the current moment, so the header shows today and isToday
            // starts true.
            todayCal = Calendar.getInstance();

            //当日の日付を格納
            todayCalData[0] = todayCal.get(Calendar.YEAR);
            todayCalData[1] = todayCal.get(Calendar.MONTH);
            todayCalData[2] = todayCal.get(Calendar.DAY_OF_MONTH);

            //今日の日付
            isToday = true;
            //未来日ではない
            isFuture = false;
            //増減に使う
            pastChangeDayNum = 0;

            //setTextで表示
            dayButtonLower.setText(String.format("%d", cal.get(Calendar.DAY_OF_MONTH)));
            //曜日を設定
            changeDayOfWeek(cal);
        } catch (Exception e){
                LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }
    //カレンダーから日付と曜日を設定
    protected void getDate(){
        try {
            Button changeDayButton = (Button) findViewById(R.id.dayButtonLower);
            changeDayButton.setText(String.format("%d", cal.get(Calendar.DAY_OF_MONTH)));
            //曜日を設定
            changeDayOfWeek(cal);
        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    // 記録日時を取得
    protected String getRecordDate(){
        String recordDate = "";
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            // Formats the shown date as yyyy/MM/dd; if cal is still null the exception is logged
            // and "" is returned.
            recordDate = sdf.format(cal.getTime());

            LogUtil.d(LogUtil.getTag(), "start");
        }catch (Exception ex){
            LogUtil.e(LogUtil.getTag(), ex.toString());
        }
        return recordDate;
    }

    // 当日の記録日時を取得
    protected String getTodayRecordDate(){
        String recordDate = "";
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            // Same format, but taken from todayCal, so the result stays on the day dateSetting ran
            // even after the shown date moves.
            recordDate = sdf.format(todayCal.getTime());

            LogUtil.d(LogUtil.getTag(), "start");
        }catch (Exception ex){
            LogUtil.e(LogUtil.getTag(), ex.toString());
        }
        return recordDate;
    }
    //スワイプによる日付++の処理
    protected void swipeChangeDate(int changeDayNum){
        try {
            // Moves one day per call whatever the size of the jump: page 1 to 2 is one day
            // forward, 2 to 1 is one day back, and an equal index leaves the date as it is but
            // still redraws it.
            if (changeDayNum > pastChangeDayNum) {
                cal.add(Calendar.DATE, 1);
                LogUtil.d(LogUtil.getTag(), "日付を１日進める");
            } else if (changeDayNum < pastChangeDayNum) {
                cal.add(Calendar.DATE, -1);
                LogUtil.d(LogUtil.getTag(), "日付を１日戻す");
            }
            judgeDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            // Stored only after the date has moved, ready for the next comparison.
            pastChangeDayNum = changeDayNum;
            Button changeDayButton = (Button) findViewById(R.id.dayButtonLower);
            changeDayButton.setText(String.format("%d", cal.get(Calendar.DAY_OF_MONTH)));

            LogUtil.d(LogUtil.getTag(), "DATE_CHANGE");
            //曜日を設定
            changeDayOfWeek(cal);
        }catch (Exception ex){
            LogUtil.e(LogUtil.getTag(), ex.toString());
        }
    }

    //日付を元に戻す
    protected void resetCalendarDate() {
        try{
            LogUtil.d(LogUtil.getTag(), "start");
            // 日付を変更していた場合のみ戻す
            if (isChanged) {
                isChanged = false;
                LogUtil.d(LogUtil.getTag(), "退避していた日付を戻す：" + tmpCalDate[0] + tmpCalDate[1] + tmpCalDate[2]);
                cal.set(Calendar.YEAR, tmpCalDate[0]);
                cal.set(Calendar.MONTH, tmpCalDate[1]);
                cal.set(Calendar.DAY_OF_MONTH, tmpCalDate[2]);

                // Recomputes the today/future flags for the restored date.
                judgeDate(tmpCalDate[0], tmpCalDate[1], tmpCalDate[2]);

            }
            LogUtil.d(LogUtil.getTag(), "end");
        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    //日付を変更する
    protected void changeCalendarDate(String checkDate) {
        try{
            LogUtil.d(LogUtil.getTag(), "start");

            String year = "";
            String month = "";
            String day = "";
            // Accepts ten-character strings such as yyyy/MM/dd and eight-digit yyyyMMdd strings.
            // Any other length leaves the parts empty, so parseInt throws and the catch logs it,
            // with cal and the saved date unchanged.
            if (checkDate.length() == 10) {
                year = checkDate.substring(0,4);
                month = checkDate.substring(5,7);
                day = checkDate.substring(8,10);
            }
            else if (checkDate.length() == 8) {
                year = checkDate.substring(0,4);
                month = checkDate.substring(4,6);
                day = checkDate.substring(6,8);
            }
            else {
                LogUtil.e(LogUtil.getTag(), "文字形式が違います。");
            }
            // Drops one leading zero: month "03" becomes "3", then 2 after the minus one, because
            // Calendar months start at 0.
            month = month.replaceFirst("^0", "");
            day = day.replaceFirst("^0", "");

            int changeYear = Integer.parseInt(year);
            int changeMonth = Integer.parseInt(month) - 1;
            int changeDay = Integer.parseInt(day);

            // 現在の日付を退避
            tmpCalDate[0] = cal.get(Calendar.YEAR);
            tmpCalDate[1] = cal.get(Calendar.MONTH);
            tmpCalDate[2] = cal.get(Calendar.DAY_OF_MONTH);
            LogUtil.d(LogUtil.getTag(), "退避する日付：" + tmpCalDate[0] + tmpCalDate[1] + tmpCalDate[2]);

            // The flags are judged from the parsed values before cal itself is set to them.
            judgeDate(changeYear,changeMonth,changeDay);
            LogUtil.d(LogUtil.getTag(), "設定する日付：" + changeYear + changeMonth + changeDay);
            cal.set(Calendar.YEAR, changeYear);
            cal.set(Calendar.MONTH, changeMonth);
            cal.set(Calendar.DAY_OF_MONTH, changeDay);
            isChanged = true;
            LogUtil.d(LogUtil.getTag(), "end");
        }
        catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    public void onDateClick(View v) {
        //カレンダー取得
        try{
            int year  = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day   = cal.get(Calendar.DAY_OF_MONTH);

            // The picker opens on the shown date and hands the chosen year, zero-based month and
            // day to changeDatePicker.
            DatePickerDialog datePickerDlg = new DatePickerDialog(
                    this,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            changeDatePicker(year, month, day);
                        }
                    },
                    year,
                    month,
                    day
            );
            //カレンダー表示にする
            datePickerDlg.getDatePicker().setCalendarViewShown(true);
            //キャンセル不可にする
            datePickerDlg.setCancelable(false);
            //スピンナーが表示されないようにする(デフォルトはカレンダー)
            datePickerDlg.getDatePicker().setSpinnersShown(false);
            //表示
            datePickerDlg.show();
        }
        catch (NullPointerException e){
            // Reached when cal is still null because dateSetting has not run.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }
    protected void changeDatePicker(int year, int month, int day){
        try {
            //ボタンテキストを変える
            Button changeDayButton = findViewById(R.id.dayButtonLower);
            changeDayButton.setText(String.format("%d", day));
            judgeDate(year, month, day);
            // cal is replaced by a new calendar at midnight of the chosen day. tmpCalDate and
            // isChanged are left alone, so resetCalendarDate does not undo a picker choice.
            cal = new GregorianCalendar(year, month, day);
            //曜日を設定
            changeDayOfWeek(cal);
        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }


    //曜日を設定
    private void changeDayOfWeek(Calendar calendar){
        try {
            Button changeDayOfWeek = findViewById(R.id.dayButtonUpper);
            // Calendar numbers the weekdays from 1 for Sunday to 7 for Saturday, and each is
            // written to the upper header button as its Japanese name.
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case 1://日
                    changeDayOfWeek.setText("日曜日");
                    break;
                case 2://月
                    changeDayOfWeek.setText("月曜日");
                    break;
                case 3://火
                    changeDayOfWeek.setText("火曜日");
                    break;
                case 4://水
                    changeDayOfWeek.setText("水曜日");
                    break;
                case 5://木
                    changeDayOfWeek.setText("木曜日");
                    break;
                case 6://金
                    changeDayOfWeek.setText("金曜日");
                    break;
                case 7://土
                    changeDayOfWeek.setText("土曜日");
                    break;
            }
        }catch (NullPointerException ex){
            LogUtil.e(LogUtil.getTag(), ex.toString());
        }
    }
    //当日か未来日かの判定
    private void judgeDate(int year, int month, int day){
        // 本日の日付の場合
        if (year == todayCalData[0] && month == todayCalData[1] && day == todayCalData[2]) {
            LogUtil.d(LogUtil.getTag(), "****** 本日の日付です ******");
            isToday = true;
            isFuture = false;
        }
        // 未来日の場合
        else if(year == todayCalData[0] && month == todayCalData[1] && day > todayCalData[2]){
            // A later day in the same month, a later month in the same year, or a later year
            // counts as future. With today at month index 4 day 10, (4,12) and (5,1) are future,
            // while (3,28) falls to the past branch.
            isToday = false;
            isFuture = true;
        }
        else if(year == todayCalData[0] && month > todayCalData[1] ){
            isToday = false;
            isFuture = true;
        }
        else if(year > todayCalData[0]){
            isToday = false;
            isFuture = true;
        }
        // 本日よりも前の日付の場合
        else
        {
            // Any earlier date, including any date in an earlier year, leaves both flags false.
            isToday = false;
            isFuture = false;
        }
    }
    //optionmenuのクリア
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // The menu is cleared and true is returned, so it stays empty.
        menu.clear();
        return true;
    }
    //フォーカスが外れたらソフトウェアキーボードを隠すメソッド
    protected void setOnFocusChange(final TextView textView){
        textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean event) {
                //textViewにフォーカスが合っているか否か
                if(!event) {
                    // Runs only when the view loses focus, and hides the soft keyboard for its
                    // window.
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }
    //ログイン
    protected boolean judgeReturnLogin(){
        boolean returnFlag = false;
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            // A null login name opens LoginActivity with the "name" extra "ログイン" and closes this
            // screen. The true result lets callers stop their own setup.
            if(LocalInfoData.getInstance().getLoginName() == null) {
                LogUtil.d(LogUtil.getTag(), "LoginNameがnull");
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("name", "ログイン");
                startActivity(intent);
                finish();
                returnFlag = true;
                LogUtil.d(LogUtil.getTag(), "ログイン画面に遷移");
            }
            LogUtil.d(LogUtil.getTag(), "end");
        }catch (Exception ex){
            LogUtil.e(LogUtil.getTag(), ex.toString());
        }
        return returnFlag;
    }
}
