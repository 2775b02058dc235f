/*
 * Exercises the medical-case entry from the home screen. A department stored under
 * KEY_INTERESTING_DEPARTMENT sets the starting category, and the list must show a case of that
 * department and none of another. The category popup then switches department, the list is checked
 * again the other way round, and a row opens MedclipDetailActivity. pick clicks a filter entry by
 * name, and findEvenHidden searches the view tree without regard to visibility.
 */
package com.obleren.epocket.features.medicalcase.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.Dordara.Medclip.ChildCategoryVoList;
import com.Dordara.Medclip.MedclipDetailActivity;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.storage.EPocketStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Medical cases home: the cases of the chosen department, the category filter, an item opens the case. */
public class MedicalCaseListActivityTest extends AppTest {

    @Test
    public void casesEntryListsTheChosenDepartmentsCasesTheFilterSwitchesAndACaseOpens() {
        // the case catalog is part of the app's start-up configuration
        waitUntil("the case catalog", () -> !EPocketConfigRepository.getInstance().getMedicalCatalogList().isEmpty());
        // The department is stored only after the catalog has loaded and before the home is built,
        // so the case screen starts from department 105, whose name the category label must show.
        EPocketStorage.getInstance().setObjectForKey("KEY_INTERESTING_DEPARTMENT", new DepartmentBean(105, 1, "内分泌科"));
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.entry_medical_case).performClick();
        MedicalCaseListActivity cases = next(main, MedicalCaseListActivity.class);
        TextView category = cases.findViewById(R.id.tv_category_name);
        assertEquals("内分泌科", category.getText().toString());
        waitUntil("the department's cases", () -> findEvenHidden(cases.getWindow().getDecorView(), "2型糖尿病合并酮症酸中毒的救治") != null);
        // findEvenHidden ignores visibility, so null here means the other department's case is
        // absent, not just scrolled off or hidden.
        assertNull("a case of another department", findEvenHidden(cases.getWindow().getDecorView(), "以胸痛为首发表现的主动脉夹层一例"));

        // the filter: department group 内科, then its 心血管内科
        cases.findViewById(R.id.panel_category_area).performClick();
        // The popup appears after the click has been processed, so the test idles first and then
        // takes the latest popup window's content.
        idleFor(50);
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The group is picked in the first list before the second list is searched, and the label
        // must follow the second pick.
        pick(filter.findViewById(R.id.bookfilter_layout_listview1), "内科");
        pick(filter.findViewById(R.id.bookfilter_layout_listview2), "心血管内科");
        assertEquals("心血管内科", category.getText().toString());
        String title = "以胸痛为首发表现的主动脉夹层一例";
        waitUntil("the cases of the new department", () -> findEvenHidden(cases.getWindow().getDecorView(), title) != null);
        assertNull(findEvenHidden(cases.getWindow().getDecorView(), "2型糖尿病合并酮症酸中毒的救治"));

        clickListRow(findEvenHidden(cases.getWindow().getDecorView(), title));
        next(cases, MedclipDetailActivity.class);
    }

    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((ChildCategoryVoList) list.getAdapter().getItem(i)).getName())) {
                // performItemClick is given a null view and i as both position and id; every
                // adapter item must be a ChildCategoryVoList, or the cast throws.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // The failure names the missing entry, so a changed filter catalog shows up here instead
        // of as a later label mismatch.
        fail("no " + name + " in the filter");
    }

    /** Also a hidden one: a case of another department must not be there at all. */
    static TextView findEvenHidden(View v, String text) {
        // The whole text must equal the string; a title that merely contains it does not match.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // The search is depth first and pre-order, so the first match in child order wins;
            // null means no view under v has the text.
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = findEvenHidden(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
