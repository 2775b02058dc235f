package com.obleren.epocket.features.medicalcase.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.Dordara.Medclip.MedclipDetailActivity;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.storage.EPocketStorage;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A04-7 medical cases home: the cases of the chosen department, an item opens the case. */
public class MedicalCaseListActivityTest extends AppTest {

    @Test
    public void casesEntryListsTheChosenDepartmentsCasesAndOpensOne() {
        EPocketStorage.getInstance().setObjectForKey("KEY_INTERESTING_DEPARTMENT", new DepartmentBean(105, 1, "内分泌科"));
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.entry_medical_case).performClick();
        MedicalCaseListActivity cases = next(main, MedicalCaseListActivity.class);
        assertEquals("内分泌科", ((TextView) cases.findViewById(R.id.tv_category_name)).getText().toString());
        String title = "2型糖尿病合并酮症酸中毒的救治";
        waitUntil("the department's cases", () -> find(cases.getWindow().getDecorView(), title) != null);
        assertNull("a case of another department", find(cases.getWindow().getDecorView(), "以胸痛为首发表现的主动脉夹层一例"));

        View row = find(cases.getWindow().getDecorView(), title);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        next(cases, MedclipDetailActivity.class);
    }

    static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
