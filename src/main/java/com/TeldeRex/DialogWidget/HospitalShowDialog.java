/*
 * Lets the user pick a hospital, either by drilling down from provinces to cities to hospitals or
 * by typing a name that is searched within the current area. The adapter's cursor carries a type
 * code (1 provinces, 2 cities, 3 hospitals). The back button keeps the type of the list now shown
 * in its tag and that area's name in its text. Item clicks, back clicks and text changes all read
 * and rewrite this pair together. A chosen name goes into the target Button, whose tag gets the
 * hospital id, or else to the callback, and dismiss closes the cursor and the database.
 */
package com.TeldeRex.DialogWidget;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.AlvaTor.widgets.NavigateLeftButton;
import com.TeldeRex.OrmSqlite.CityVO;
import com.TeldeRex.OrmSqlite.InitDataDBSourse;
import com.TeldeRex.OrmSqlite.ProvinceVO;
import com.TeldeRex.R;
import com.TeldeRex.Util.UserManagerUtil;

/**
 * 医院的选择对话框
 * <p>    1、根据输入框变化值，自动检索库中记录，并定位到首项</p>
 * <p>    2、当List Item Click 后，定位到下级地区</p>
 * <p>    3、当上级点击后，需更改 后退 按钮上的值</p>
 * <p>    4、当城市有进行切换时，改变查询地址的值</p>
 */
public class HospitalShowDialog extends Dialog implements TextWatcher, View.OnClickListener {

    Context context;

    private HospitalCursorAdapter hospitalCursorAdapter = null;
    private CursorKeyVO cursorKey = new CursorKeyVO();
    /**
     * Target button: when set, its text seeds the search box and it receives the chosen name, with
     * the hospital id in its tag. It is checked before mcallBack everywhere.
     */
    private Button eventView;
    /**
     * Alternative receiver used when eventView is null; it supplies the initial search text and
     * gets the chosen or typed name, never an id.
     */
    private DialogEventValueCallBack mcallBack;

    /**
     * Opened in onCreate and handed to the adapter; every query in this class runs against it, and
     * dismiss releases it through the adapter's CloseDB.
     */
    private SQLiteDatabase database = null;

    private TextView titleTxt;
    private NavigateLeftButton backBtn;
    private EditText searchEdit;

    private ImageView submitBtn;
    private Button deleteBtn;
    private ListView listView;


    public HospitalShowDialog(Context context) {
        super(context, R.style.common_base_dialog_style);
        this.context = context;
    }

    public HospitalShowDialog(Context context, Button view) {
        super(context, R.style.common_base_dialog_style);
        this.context = context;
        eventView = view;
    }

    public HospitalShowDialog(Context context, DialogEventValueCallBack callBack) {
        super(context, R.style.common_base_dialog_style);
        this.context = context;
        mcallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.afum_college_hospital_dialog);

        titleTxt = (TextView) findViewById(R.id.afum_college_hospital_dialog_title);
        titleTxt.setText(R.string.HospitalShowDialog_dialog_title);

        backBtn = (NavigateLeftButton) findViewById(R.id.afum_college_hospital_dialog_back_btn);
        backBtn.setImageResource(R.drawable.afum_college_hospital_dialog_widget_back_logo);
        backBtn.setOnClickListener(this);

        searchEdit = (EditText) findViewById(R.id.afum_college_hospital_dialog_search_edit);
        // The initial text is set before the TextWatcher is attached below, so it fires no
        // onTextChanged; the first list is loaded explicitly further down instead.
        if (eventView != null)
            searchEdit.setText(eventView.getText());
        else if (mcallBack != null)
            searchEdit.setText(mcallBack.getOriginalValue());

        submitBtn = (ImageView) findViewById(R.id.afum_college_hospital_dialog_submit_btn);
        submitBtn.setOnClickListener(this);

        InitDataDBSourse dbsource = new InitDataDBSourse(context);
        database = dbsource.open().getmDb();


        // Starts with no cursor; changeCursor fills it once the initial query below runs.
        hospitalCursorAdapter = new HospitalCursorAdapter(context, null, CursorAdapter.FLAG_AUTO_REQUERY, database);

        searchEdit.addTextChangedListener(this);

        deleteBtn = (Button) findViewById(R.id.afum_college_hospital_dialog_delete_btn);
        deleteBtn.setOnClickListener(this);
        deleteBtn.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.afum_college_hospital_dialog_listview);

        cursorKey.setColumName("tagName");
        cursorKey.setColumnIndex(1);

        listView.setAdapter(hospitalCursorAdapter);

        // Empty start text lists all provinces as type 1. Otherwise the pre-filled name is
        // searched among hospitals; the back button has no tag yet, so the state passed is 0.
        if (searchEdit != null && searchEdit.getText().toString().length() == 0) {
            Cursor cursor = UserManagerUtil.getInstance().SelectAllProvince(database);
            hospitalCursorAdapter.changeCursor(cursor, 1);
        } else {
            deleteBtn.setVisibility(View.VISIBLE);
            Cursor cursor = UserManagerUtil.getInstance().SelectNewHospticalByChar(searchEdit.getText(), getBackBtnShowState(), getBackBtnShowText(), database);
            if (cursor != null) {
                hospitalCursorAdapter.changeCursor(cursor, 3);
                // On a match, the first row's column 2 is read as a city id, and the back button
                // takes state 3 with that city's name, so later searches and back clicks work
                // within that city.
                if (cursor.moveToNext()) {
                    CityVO cityBean = UserManagerUtil.getInstance().SelectCityByCityId(cursor.getInt(2), database);
                    setBackBtnShowState(3, cityBean.getCityName());
                }
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row comes from the adapter's current cursor; at every level column 0
                // is the id and column 1 the display name.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                int currentCursorType = hospitalCursorAdapter.getCurrentCursorType();
                switch (currentCursorType) {
                    case 1://当前展示的为省
                        int provinceId = cursor.getInt(0);
                        String provinceName = cursor.getString(1);

                        // Example: clicking a province with id 5 loads its cities, marks the
                        // adapter type 2, and sets the back button to tag 2 with the province
                        // name, which also changes the search hint.
                        cursor = UserManagerUtil.getInstance().SelectCityByProvinceId(provinceId, database);
                        hospitalCursorAdapter.changeCursor(cursor, 2);
                        setBackBtnShowState(2, provinceName);
                        ScrollToTop();
                        break;
                    case 2://当前展示的为市
                        int cityId = cursor.getInt(0);
                        String cityName = cursor.getString(1);

                        cursor = UserManagerUtil.getInstance().SelectHospticalByCityId(cityId, database);
                        hospitalCursorAdapter.changeCursor(cursor, 3);
                        setBackBtnShowState(3, cityName);
                        ScrollToTop();
                        break;
                    case 3://当前展示的为医院
                        // Hospital ids are read as strings here, unlike the integer province and
                        // city ids above.
                        String hospitalId = cursor.getString(0);
                        String hospitalName = cursor.getString(1);

                        if (eventView != null) {
                            eventView.setTag(hospitalId);
                            eventView.setText(hospitalName);
                        } else if (mcallBack != null)
                            mcallBack.getEventCallBackValue(hospitalName);

                        // dismiss also closes the cursor and the database, so nothing may use the
                        // adapter after this.
                        dismiss();
                        break;

                    default:
                        break;
                }
            }
        });

    }


    @Override
    public void onClick(View v) {

        // Submit is shown only when a search returned zero rows, so this path stores the typed
        // text as a free-form name and writes no id to the target's tag.
        if (v.equals(submitBtn)) {
            if (submitBtn.getVisibility() == View.VISIBLE) {
                if (eventView != null)
                    eventView.setText(searchEdit.getText());
                else if (mcallBack != null)
                    mcallBack.getEventCallBackValue(searchEdit.getText().toString());

                dismiss();
            }
        } else if (v.equals(backBtn)) {
            // A missing tag or a hidden button means the top-level province list is showing, so
            // there is no level to go back to.
            if (backBtn.getTag() == null || backBtn.getVisibility() != View.VISIBLE)
                return;

            int currentState = (Integer) backBtn.getTag();
            Cursor cursor;
            switch (currentState) {
                case 2:
                    cursor = UserManagerUtil.getInstance().SelectAllProvince(database);
                    hospitalCursorAdapter.changeCursor(cursor, 1);
                    setBackBtnShowState(0, null);
                    break;
                // From a city's hospitals, the parent province is found from the city name on the
                // button and its cities are reloaded. The button then shows tag 2 with the
                // province name.
                case 3:
                    ProvinceVO provinceBean = UserManagerUtil.getInstance().SelectProvinceIdByCityName(backBtn.getText().toString(), database);
                    cursor = UserManagerUtil.getInstance().SelectCityByProvinceId(provinceBean.getId(), database);
                    hospitalCursorAdapter.changeCursor(cursor, 2);
                    setBackBtnShowState(2, provinceBean.getProvinceName());
                    break;

                default:
                    break;
            }
            ScrollToTop();
        } else if (v.equals(deleteBtn)) {
            // Clearing the text fires onTextChanged with empty input, which restores the list for
            // the current area.
            searchEdit.setText("");
        }
    }


    @Override
    public void show() {
        // Tapping outside cancels the dialog, and cancel ends in dismiss, so the cleanup there
        // still runs.
        this.setCanceledOnTouchOutside(true);

        super.show();
    }


    /**
     * Keeps the area state in one place: the tag is the type of the list now shown and the text is
     * its area name. An empty name makes the button INVISIBLE, keeping its space, and the search
     * hint is rebuilt from the same text.
     */
    private void setBackBtnShowState(int currentCursorType, String btnText) {
        backBtn.setTag(currentCursorType);
        backBtn.setText(btnText);

        backBtn.setVisibility(backBtn.getText().length() == 0 ? View.INVISIBLE : View.VISIBLE);

        setSearchEditHint(backBtn.getText().toString());
    }

    private void setSearchEditHint(String currentArea) {
        if (TextUtils.isEmpty(currentArea)) {
            searchEdit.setHint(R.string.HospitalShowDialog_dialog_edittext_search_hint);
        } else {
            // Example: with area text X, the hint reads prefix string + X + suffix string.
            searchEdit.setHint(context.getString(R.string.HospitalShowDialog_dialog_edittext_search_hint_pre) + currentArea + context.getString(R.string.HospitalShowDialog_dialog_edittext_search_hint_suffix));
        }
    }

    /**
     * A null tag, as before any drill-down, counts as state 0, which the empty-text branch of
     * onTextChanged treats as the province list.
     */
    private int getBackBtnShowState() {
        return (Integer) (backBtn.getTag() == null ? 0 : backBtn.getTag());
    }

    private String getBackBtnShowText() {
        return backBtn.getText().toString();
    }

    /**
     * Zero matches make the submit button visible so the typed text can be accepted as is; any
     * match hides it again.
     */
    private void setSubmitBtnShowState(int cursorCount) {
        submitBtn.setVisibility(cursorCount == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {


    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (hospitalCursorAdapter != null) {
            Cursor cursor;
            // Non-empty text searches hospitals scoped by the current state and area name, and
            // switches the list to type 3 even from a province or city list.
            if (s.length() != 0) {

                deleteBtn.setVisibility(View.VISIBLE);
                cursor = UserManagerUtil.getInstance().SelectNewHospticalByChar(s, getBackBtnShowState(), getBackBtnShowText(), database);
                if (cursor != null) {
                    hospitalCursorAdapter.changeCursor(cursor, 3);
                    setSubmitBtnShowState(cursor.getCount());
                }
            } else {
                // Empty text rebuilds the list for the area on the back button. State 2 looks up
                // the province by name and lists its cities, and state 3 looks up the city by name
                // and lists its hospitals. Any other state lists all provinces.
                deleteBtn.setVisibility(View.GONE);
                //把游标数据切换成当前所选地区的列表
                int currentState = getBackBtnShowState();
                switch (currentState) {
                    case 2:
                        ProvinceVO provinceBean = UserManagerUtil.getInstance().SelectProvinceVOByProvinceName(getBackBtnShowText(), database);
                        cursor = UserManagerUtil.getInstance().SelectCityByProvinceId(provinceBean.getId(), database);
                        hospitalCursorAdapter.changeCursor(cursor, 2);
                        break;
                    case 3:
                        CityVO cityBean = UserManagerUtil.getInstance().SelectCityVOByCityName(getBackBtnShowText(), database);
                        cursor = UserManagerUtil.getInstance().SelectHospticalByCityId(cityBean.getId(), database);
                        hospitalCursorAdapter.changeCursor(cursor, 3);
                        break;
                    default:
                        cursor = UserManagerUtil.getInstance().SelectAllProvince(database);
                        hospitalCursorAdapter.changeCursor(cursor, 1);
                        break;
                }


            }
            // Runs for both branches, so every text change returns the list to its first row.
            ScrollToTop();
        }
    }

    /**
     * notifyDataSetChanged refreshes the rows; setSelection(0) is posted so it runs after the
     * current event, once the list has taken the new cursor.
     */
    private void ScrollToTop() {
        hospitalCursorAdapter.notifyDataSetChanged();

        listView.post(new Runnable() {

            @Override
            public void run() {
                listView.setSelection(0);
            }
        });
    }

    /**
     * The window is dismissed first, then the adapter's current cursor is closed, then the
     * database through CloseDB.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (hospitalCursorAdapter.getCursor() != null)
            hospitalCursorAdapter.getCursor().close();
        hospitalCursorAdapter.CloseDB();
    }

}
