/*
 * Screen that either creates a drug favourite catalog or renames an existing one, chosen by
 * whether the launching intent carries a catalog id. onCreate sets the title and the prefilled
 * name from intent extras and shows the clear icon only while there is text. submit sends an add
 * or rename request, allowing only one at a time through the shared subscription field. A
 * successful add returns the new catalog id to the caller and finishes; a successful rename just
 * finishes. A failure shows a toast and leaves the screen open for another try.
 */
package com.obleren.epocket.features.favourate.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.Drarorel.R;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.features.favourate.model.DrugFavCatalogResultBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 添加收藏夹目录
 */

public class AddFavCatalogActivity extends EPocketBaseActivity {

    /**
     * Int extra; when it is absent the default -1 puts the screen in add mode.
     */
    public static final String DRUG_FAVORITE_ID = "drugFavoriteId";
    /**
     * When present, the field is prefilled with this name and focused.
     */
    public static final String DRUG_FAVORITE_NAME = "drugFavoriteName";
    /**
     * When absent, the default title resource is used.
     */
    public static final String TITLE_NAME = "titleName";


    @Bind(R.id.et_catalog_name)
    EditText etCatalogName;
    @Bind(R.id.text_input_layout)
    TextInputLayout inputLayout;
    @Bind(R.id.delete_text)
    ImageView deleteText;

    /**
     * Latest add or rename request; submit reads it to block overlapping requests and onDestroy
     * cancels it.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fav_catalog);

        String titleName = getIntent().getStringExtra(TITLE_NAME);
            String drugFavoriteName = getIntent().getStringExtra(DRUG_FAVORITE_NAME);
        if (titleName == null ) {
            setMyTitle(R.string.title_activity_add_fav_catalog);
        }else {
            setMyTitle(titleName);
        }
        if (drugFavoriteName != null) {
            etCatalogName.setText(drugFavoriteName);
            etCatalogName.requestFocus();
        }

        etCatalogName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is hidden for empty text and shown otherwise.
                if (TextUtils.isEmpty(etCatalogName.getText().toString())) {
                    deleteText.setVisibility(View.GONE);
                } else {
                    deleteText.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Null when no request was ever sent.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @OnClick(R.id.btn_confirm)
    void submit() {
        // A double tap while a request is pending returns here. A request that has completed or
        // failed reports unsubscribed, so a retry after an error toast is allowed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            return;
        }
        if (isAddFavorite()) {//添加收藏夹
            addFavorite();
        } else {//修改收藏夹
            modifyFavoriteName();
        }
    }

    @OnClick(R.id.delete_text)
    void deleteText() {
        etCatalogName.getText().clear();
    }

    private boolean isAddFavorite() {
        // -1 is the sentinel for no catalog id.
        int id = getIntent().getIntExtra(DRUG_FAVORITE_ID, -1);
        return id == -1;
    }

    private void modifyFavoriteName() {
        // Leading and trailing spaces are trimmed before sending.
        String newName = etCatalogName.getText().toString().trim();
        int catalogId = getIntent().getIntExtra(DRUG_FAVORITE_ID, -1);
        subscription = EPocketHttpService.getInstance().getEPocketApi().modifyDrugFavoriteName(catalogId, newName)
                .lift(new OperatorNewRequestMap<Object>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                        // Finishes without setResult, so the caller receives the default
                        // RESULT_CANCELED.
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showToast(ErrorMessageFactory.create(throwable));
                    }
                });
    }

    private void addFavorite() {
        subscription = EPocketHttpService.getInstance().getEPocketApi().addDrugFavCatalog(etCatalogName.getText().toString().trim())
                .lift(new OperatorNewRequestMap<DrugFavCatalogResultBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DrugFavCatalogResultBean>() {
                    @Override
                    public void call(DrugFavCatalogResultBean s) {
                        showToast("添加成功！");
                        Intent resultIntent = new Intent();
                        // The caller reads the new catalog id from the "id" extra.
                        resultIntent.putExtra("id", s.getDrugFavoriteId());
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showToast(ErrorMessageFactory.create(throwable));
                    }
                });
    }

}
