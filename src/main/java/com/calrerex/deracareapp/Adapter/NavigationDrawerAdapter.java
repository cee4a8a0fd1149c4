/*
 * Fills each navigation drawer row without a view holder, looking up the title and icon on every
 * call. When isLogin is true, every row shows the same fixed title with its icon hidden. Otherwise
 * rows show the stored account name and are clickable, except position 1, which gets a different
 * fixed title, no icon and no clickability.
 */
package com.calrerex.deracareapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.BaseData;
import com.calrerex.deracareapp.data.LocalInfoData;

import java.util.List;

/**
 * メニュー層のリストなアダプタ.
 */
public class NavigationDrawerAdapter extends BaseListAdapter {

    private LayoutInflater inflater;
    private Context context;
    private Boolean isLogin;

    public NavigationDrawerAdapter(final Context context
                                    , final List<BaseData> data
                                    , final ViewGroup parent
                                    , final boolean isLogin) {
        super(context, data, parent);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.isLogin = isLogin;
    }


    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        // v starts as the recycled row and is replaced only when none is given, since the
        // parameter itself is final.
        View v = convertView;
        try {
            if (convertView == null) {
                v = inflater.inflate(R.layout.row_navigation, parent, false);
                mViewCount++;
            }

            TextView title = (TextView) v.findViewById(R.id.navigation_text);
            ImageView icon = (ImageView) v.findViewById(R.id.navigation_title_icon);

            //設定項目はアイコン非表示
            if(isLogin){
                icon.setVisibility(View.GONE);
                title.setText("\u8a2d\u5b9a");
            }
            else{
                //アカウントナビゲーションの作成
                title.setText(LocalInfoData.getInstance().getName());
                v.setClickable(true);
                // Position 1 is checked after the name and clickability are set, so its fixed text
                // and non-clickable state override those defaults.
                if (position == 1) {
                    icon.setVisibility(View.GONE);
                    title.setText("\u30ed\u30b0\u30a2\u30a6\u30c8");
                    v.setClickable(false);
                }

            }
        } catch (Exception e) {

        }
        return v;
    }

}
