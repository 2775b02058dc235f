/*
 * Lets the user pick a medical college, either by choosing a province and then one of its colleges
 * or by typing a name that is searched within the selected province. The adapter's cursor carries
 * a type code (1 provinces, 4 colleges). The back button keeps the type of the list now shown in
 * its tag and the province name in its text. Item clicks, back clicks and text changes read and
 * update that pair together. The choice is written into the target Button, whose tag gets the
 * college id, and dismiss closes the cursor and the database.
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
import com.TeldeRex.OrmSqlite.InitDataDBSourse;
import com.TeldeRex.OrmSqlite.ProvinceVO;
import com.TeldeRex.R;
import com.TeldeRex.Util.UserManagerUtil;

/**
 * 选择医学院对话框
 * <p>    1、根据输入框变化值，自动检索库中记录，并定位到首项</p>
 * <p>    2、当List Item Click 后，定位到下级地区</p>
 * <p>    3、当上级点击后，需更改 后退 按钮上的值</p>
 * <p>    4、当省份有进行切换时，改变查询地址的值</p>
 */
public class MedicalCollegeShowDialog extends Dialog implements TextWatcher,
        View.OnClickListener {

    Context context;

    private HospitalCursorAdapter hospitalCursorAdapter = null;
    /**
     * Target button that seeds the search text and receives the result. onCreate reads it without
     * a null check, so the dialog needs the two-argument constructor.
     */
    private Button eventView;

    private SQLiteDatabase database = null;

    private TextView titleTxt;
    private NavigateLeftButton backBtn;
    private EditText searchEdit;

    private ImageView submitBtn;
    private Button deleteBtn;
    private ListView listView;

    public MedicalCollegeShowDialog(Context context) {
        super(context, R.style.common_base_dialog_style);
        this.context = context;
    }

    public MedicalCollegeShowDialog(Context context, Button view) {
        super(context, R.style.common_base_dialog_style);
        this.context = context;
        eventView = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.afum_college_hospital_dialog);

        titleTxt = (TextView) findViewById(R.id.afum_college_hospital_dialog_title);
        titleTxt.setText(R.string.MedicalCollegeShowDialog_dialog_title);

        backBtn = (NavigateLeftButton) findViewById(R.id.afum_college_hospital_dialog_back_btn);
        backBtn.setImageResource(R.drawable.afum_college_hospital_dialog_widget_back_logo);
        backBtn.setOnClickListener(this);

        searchEdit = (EditText) findViewById(R.id.afum_college_hospital_dialog_search_edit);
        // Set before the TextWatcher is attached below, so no onTextChanged fires; the initial
        // list is loaded explicitly further down.
        searchEdit.setText(eventView.getText());
        submitBtn = (ImageView) findViewById(R.id.afum_college_hospital_dialog_submit_btn);
        submitBtn.setOnClickListener(this);

        InitDataDBSourse dbsource = new InitDataDBSourse(context);
        database = dbsource.open().getmDb();

        hospitalCursorAdapter = new HospitalCursorAdapter(context, null, CursorAdapter.FLAG_AUTO_REQUERY, database);

        searchEdit.addTextChangedListener(this);

        deleteBtn = (Button) findViewById(R.id.afum_college_hospital_dialog_delete_btn);
        deleteBtn.setOnClickListener(this);
        deleteBtn.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.afum_college_hospital_dialog_listview);

        listView.setAdapter(hospitalCursorAdapter);

        // Empty target text lists all provinces. Otherwise colleges matching it are listed as type
        // 4, with state 0 passed because the back button has no tag yet.
        if (eventView.getText().length() == 0) {
            Cursor cursor = UserManagerUtil.getInstance().SelectAllProvince(database);
            hospitalCursorAdapter.changeCursor(cursor, 1);
        } else {
            deleteBtn.setVisibility(View.VISIBLE);
            Cursor cursor = UserManagerUtil.getInstance().SelectMedicalCollegeByChar(eventView.getText(),
                    getBackBtnShowState(), getBackBtnShowText(), database);
            if (cursor != null) {
                hospitalCursorAdapter.changeCursor(cursor, 4);
                // The first match's column 2 is read as a province id, and the back button takes
                // state 4 with that province's name, so later searches stay within that province.
                if (cursor.moveToNext()) {
                    ProvinceVO provinceBean = UserManagerUtil.getInstance().SelectProvinceByProvinceId(cursor.getInt(2), database);
                    setBackBtnShowState(4, provinceBean.getProvinceName());
                }
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // At both levels column 0 is the id and column 1 the display name.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                int currentCursorType = hospitalCursorAdapter.getCurrentCursorType();
                switch (currentCursorType) {
                    case 1://当前展示的为省
                        int provinceId = cursor.getInt(0);
                        String provinceName = cursor.getString(1);

                        // Example: clicking a province with id 7 lists its colleges as type 4 and
                        // sets the back button to tag 4 with the province name, which also updates
                        // the search hint.
                        cursor = UserManagerUtil.getInstance().SelectCollegeByProvinceId(provinceId, database);
                        hospitalCursorAdapter.changeCursor(cursor, 4);
                        setBackBtnShowState(4, provinceName);
                        ScrollToTop();
                        break;
                    case 4://当前展示的为医学院
                        // The college id goes into the target's tag as a string and the name into
                        // its text, then dismiss releases the cursor and the database.
                        String universityId = cursor.getString(0);
                        String universityName = cursor.getString(1);

                        eventView.setTag(universityId);
                        eventView.setText(universityName);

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

        // Submit is visible only after a search found no rows, so the typed text is accepted as a
        // free-form name with no id in the tag.
        if (v.equals(submitBtn)) {
            if (submitBtn.getVisibility() == View.VISIBLE) {
                eventView.setText(searchEdit.getText());

                dismiss();
            }
        } else if (v.equals(backBtn)) {
            // A missing tag or a hidden button means the province list is already showing.
            if (backBtn.getTag() == null || backBtn.getVisibility() != View.VISIBLE)
                return;

            int currentState = (Integer) backBtn.getTag();
            Cursor cursor;
            switch (currentState) {
                // Colleges are the only level below provinces, so back returns to all provinces
                // and clears the button, which hides it and resets the hint.
                case 4:
                    cursor = UserManagerUtil.getInstance().SelectAllProvince(database);
                    hospitalCursorAdapter.changeCursor(cursor, 1);
                    setBackBtnShowState(0, null);
                    break;
                default:
                    break;
            }
            ScrollToTop();
        } else if (v.equals(deleteBtn)) {
            // Clearing the text triggers onTextChanged with empty input, which reloads the list
            // for the current province.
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
     * The tag holds the type of the list now shown and the text the province name. Empty text
     * hides the button, and the search hint is rebuilt from the same text.
     */
    private void setBackBtnShowState(int currentCursorType, String btnText) {
        backBtn.setTag(currentCursorType);
        backBtn.setText(btnText);

        backBtn.setVisibility(backBtn.getText().length() == 0 ? View.INVISIBLE : View.VISIBLE);

        setSearchEditHint(backBtn.getText().toString());
    }

    private void setSearchEditHint(String currentArea) {
        if (TextUtils.isEmpty(currentArea)) {
            searchEdit.setHint(R.string.MedicalCollegeShowDialog_dialog_edittext_search_hint);
        } else {
            // Example: with province text X, the hint reads prefix string + X + suffix string.
            searchEdit.setHint(context.getString(R.string.MedicalCollegeShowDialog_dialog_edittext_search_hint_pre) + currentArea + context.getString(R.string.MedicalCollegeShowDialog_dialog_edittext_search_hint_suffix));
        }
    }

    /**
     * A null tag counts as state 0, which the empty-text branch treats as the province list.
     */
    private int getBackBtnShowState() {
        return (Integer) (backBtn.getTag() == null ? 0 : backBtn.getTag());
    }

    private String getBackBtnShowText() {
        return backBtn.getText().toString();
    }

    /**
     * Shows submit only when the search matched nothing, letting the typed text be accepted as is.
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
            // Non-empty text searches colleges scoped by the current state and province name, and
            // always switches the list to type 4.
            if (s.length() != 0) {

                deleteBtn.setVisibility(View.VISIBLE);
                cursor = UserManagerUtil.getInstance().SelectMedicalCollegeByChar(s,
                        getBackBtnShowState(), getBackBtnShowText(), database);
                if (cursor != null) {
                    hospitalCursorAdapter.changeCursor(cursor, 4);
                    setSubmitBtnShowState(cursor.getCount());
                }
            } else {
                // Empty text restores the list for the stored state. States 1 and 4 look up the
                // province named on the button and reload its colleges, marking the adapter with
                // that same state. Any other state lists all provinces.
                deleteBtn.setVisibility(View.GONE);
                //把游标数据切换成当前所选地区的医学院
                int currentState = getBackBtnShowState();
                switch (currentState) {
                    case 1: {
                        ProvinceVO provinceBean = UserManagerUtil.getInstance().SelectProvinceVOByProvinceName(getBackBtnShowText(), database);
                        cursor = UserManagerUtil.getInstance().SelectCollegeByProvinceId(provinceBean.getId(), database);
                        hospitalCursorAdapter.changeCursor(cursor, 1);
                        break;
                    }
                    case 4: {
                        ProvinceVO provinceBean = UserManagerUtil.getInstance().SelectProvinceVOByProvinceName(getBackBtnShowText(), database);
                        cursor = UserManagerUtil.getInstance().SelectCollegeByProvinceId(provinceBean.getId(), database);
                        hospitalCursorAdapter.changeCursor(cursor, 4);
                        break;
                    }
                    default:
                        cursor = UserManagerUtil.getInstance().SelectAllProvince(database);
                        hospitalCursorAdapter.changeCursor(cursor, 1);
                        break;
                }
            }
            // Every text change, empty or not, returns the list to its first row.
            ScrollToTop();
        }
    }

    /**
     * notifyDataSetChanged refreshes the rows; setSelection(0) is posted so it runs after the
     * current event, once the list has the new cursor.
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
     * The null checks cover a dismiss before onCreate has built the adapter. Otherwise the current
     * cursor is closed first, then the database.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (hospitalCursorAdapter != null) {
            if (hospitalCursorAdapter.getCursor() != null) {
                hospitalCursorAdapter.getCursor().close();
            }
            hospitalCursorAdapter.CloseDB();
        }
    }

}
