/*
 * Runs a form for creating or editing a category. initActionType fills the fields and photo state
 * from the category being edited, or clears them for a new one, and records the parent id and the
 * sibling list used for duplicate-name checks. A picked photo arrives through the ADD_PICTURE
 * handler, which shows it and stores it in imgBase64. onSave checks the name, then sends every
 * field through HttpAction.newOrEditCate, and the SAVE_SUCCESS handler toasts and leaves.
 * initActionType writes to the bound views, so it needs them to be bound first.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorsaza.cashier.util.DeviceUtils;
import com.wildma.pictureselector.FileUtils;
import com.wildma.pictureselector.PictureSelector;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.app.utils.ImageUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.CategoryData;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.view.IconBackView;
import io.ixdenor.pos.cashier.view.IconTextView;

import java.util.ArrayList;

/**
 * 描述:新建、编辑分类
 */
@MXInjectLayout(R.layout.fragment_new_cate)
public class NewCateFragment extends MXBaseFragment<MXBaseData> {

    public static final int SAVE_SUCCESS = 1;
    public static final int ADD_PICTURE = 2;

    //编辑分类控件
    @MXBindView(R.id.tvBackTitle)
    private IconBackView tvBackTitle;
    @MXBindView(R.id.edtName)
    private EditText edtName;
    @MXBindView(R.id.edtCode)
    private EditText edtCode;
    @MXBindView(R.id.edtIntroduce)
    private EditText edtIntroduce;
    @MXBindView(R.id.addPhoto)
    private IconTextView addPhoto;
    @MXBindView(R.id.imgPhoto)
    private ImageView imgPhoto;
    @MXBindView(R.id.tvDelete)
    private IconTextView tvDelete;

    @MXBindView(R.id.chbIsSale)
    private CheckBox chbIsSale;

    //图片base64格式
    private String imgBase64;

    /**
     * Sent as the parent of the saved category; initActionType sets it to 0 when no parent
     * category is given.
     */
    private long parentId;
    /**
     * Only "add" and "edit" are handled in initActionType; any other value sets no title.
     */
    private String actionType;
    /**
     * Null means a new category. onSave uses this reference to skip the category itself in the
     * duplicate check and takes the id to submit from it (0 when null).
     */
    private CategoryData categoryData;
    private CategoryData parentCategoryData;

    //已存在的的分类
    private ArrayList<CategoryData> exitCateList;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Clears only the three text fields; the photo views, the checkbox and imgBase64 keep their
     * state.
     */
    public void initData() {
        //初始化编辑分类界面数据
        edtName.getText().clear();
        edtCode.getText().clear();
        edtIntroduce.getText().clear();
    }

    @MXBindHandler(ADD_PICTURE)
    public void addPicture(Bundle bundle) {
        String picture = bundle.getString("picturePath");
        // A null or empty path does nothing, and so does a file BitmapFactory cannot decode
        // (checked below).
        if (picture != null && !picture.isEmpty()) {
            // decodeFile returns null if the file cannot be decoded; such a picture is ignored.
            Bitmap bitmap = BitmapFactory.decodeFile(picture);
            if (bitmap == null) return;

            addPhoto.setVisibility(View.GONE);
            imgPhoto.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.VISIBLE);

            // Rounds the preview's corners by 5dp, converted to pixels for the device.
            RequestOptions roundedCrop = RequestOptions.bitmapTransform(
                    new RoundedCorners(DeviceUtils.dp2px(getActivity(), 5.0F)));
            GlideApp.with(getActivity())
                    .load(picture)
                    .error(R.mipmap.picture_none)
                    .apply(roundedCrop)
                    .into(imgPhoto);

            // The prefix turns the base64 text into a data URI. The bitmap is recycled after
            // encoding because Glide loads the preview from the path, not from this bitmap.
            this.imgBase64 = "data:image/jpg;base64," + ImageUtil.bitmapToBase64(bitmap);
            bitmap.recycle();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is hidden, the picture library's cached images are deleted.
        if (hidden) FileUtils.deleteAllCacheImage(getActivity());
    }

    @MXBindClick(R.id.addPhoto)
    public void selectPhoto() {
        // 5003 is the request code; the chosen picture is not returned to this method.
        PictureSelector.create(getActivity(), 5003)
                .selectPicture(true, 300, 300, 1, 1);
    }

    @MXBindClick(R.id.imgPhoto)
    public void updatePhoto() {
        selectPhoto();
    }

    @MXBindClick(R.id.tvDelete)
    public void tvDelete() {
        addPhoto.setVisibility(View.VISIBLE);
        imgPhoto.setVisibility(View.GONE);
        tvDelete.setVisibility(View.GONE);

        // With imgBase64 null, the next onSave submits no image.
        this.imgBase64 = null;
    }

    @MXBindClick(value = R.id.tvSave, interval = 1000)
    public void onSave() {
        //菜品分类名称
        String cateName = edtName.getText().toString().trim();
        // The name is trimmed first, so a name of only spaces is rejected.
        if (cateName.length() == 0) {
            ToastUtil.showToast("请输入分类名称");
            return;
        }
        // Duplicates are checked across two levels: each listed category and its direct children.
        // Matching uses exact, case-sensitive equals.
        if (exitCateList != null && exitCateList.size() > 0) {
            for (CategoryData cate : exitCateList) {
                // For a new category, any equal name at either level blocks saving.
                if (categoryData == null) {
                    if (cate.getCategoryName().equals(cateName)) {
                        ToastUtil.showToast("已经存在相同的分类名称");
                        return;
                    }
                    if (cate.getChild() != null) {
                        // The loop variable hides the field here, which is harmless because the
                        // field is null in this branch.
                        for (CategoryData categoryData : cate.getChild()) {
                            if (categoryData.getCategoryName().equals(cateName)) {
                                ToastUtil.showToast("已经存在相同的分类名称");
                                return;
                            }
                        }
                    }
                } else {
                    // When editing, the category itself is skipped by reference identity. Renaming
                    // "Tea" to "Tea" passes only if the list holds the same object that was passed
                    // in as cateData.
                    if (categoryData != cate && cate.getCategoryName().equals(cateName)) {
                        ToastUtil.showToast("已经存在相同的分类名称");
                        return;
                    }
                    if (cate.getChild() != null) {
                        for (CategoryData categoryData : cate.getChild()) {
                            // this. is needed to reach the field, since the loop variable shares
                            // its name.
                            if (this.categoryData != categoryData &&
                                    categoryData.getCategoryName().equals(cateName)) {
                                ToastUtil.showToast("已经存在相同的分类名称");
                                return;
                            }
                        }
                    }
                }
            }
        }
        //菜品分类编码
        String cateCode = edtCode.getText().toString().trim();
        //菜品分类备注
        String cateRemark = edtIntroduce.getText().toString();
        // 0 marks a new category; when editing, the existing id is sent.
        long id = 0;
        if (categoryData != null) id = categoryData.getId();
        // Checked sends 1, otherwise 0, the same mapping initActionType reads back from
        // getStatus() == 1.
        int toPos = chbIsSale.isChecked() ? 1 : 0;
        //提交新建或编辑分类
        HttpAction.newOrEditCate(cateName, imgBase64, cateCode, parentId, cateRemark, actionType, id, toPos);
    }

    @MXBindHandler(SAVE_SUCCESS)
    public void saveSuccess() {
        ToastUtil.showToast("保存成功");
        // Leaves through the same path as the cancel and back-title clicks.
        onBackPressed();
    }

    @MXBindClick(value = R.id.tvBackTitle, interval = 1000)
    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @MXBindClick(value = R.id.tvCancel, interval = 1000)
    public void onCancel() {
        onBackPressed();
    }

    public void initActionType(String actionType, CategoryData cateData,
                               CategoryData parentCategoryData,
                               ArrayList<CategoryData> exitCateList) {
        // Reset so a picture from an earlier use of this fragment is not carried into this one.
        imgBase64 = null;

        this.actionType = actionType;
        this.exitCateList = exitCateList;
        this.categoryData = cateData;
        this.parentCategoryData = parentCategoryData;

        switch (actionType) {
            case "add":
                tvBackTitle.setText("添加分类");
                break;

            case "edit":
                tvBackTitle.setText("编辑分类");
                // In edit mode this holds the existing image URL, not base64, so an unchanged
                // image is resubmitted as that URL. Picking a new picture replaces it, and
                // deleting clears it.
                imgBase64 = categoryData.getImageUrl();
                break;
        }

        // With no parent, parentId is 0.
        if (parentCategoryData != null) {
            parentId = parentCategoryData.getId();
        } else {
            parentId = 0;
        }

        // A new category starts with empty fields, no photo, and the checkbox checked, so it saves
        // with toPos 1 unless the user unchecks it.
        if (cateData == null) {
            edtIntroduce.getText().clear();
            edtCode.getText().clear();
            edtName.getText().clear();

            addPhoto.setVisibility(View.VISIBLE);
            imgPhoto.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            chbIsSale.setChecked(true);
        } else {
            edtName.setText(cateData.getCategoryName());
            edtIntroduce.setText(cateData.getDescription());
            edtCode.setText(cateData.getUserCode());
            // Only status 1 shows as checked; any other status shows unchecked.
            chbIsSale.setChecked(cateData.getStatus() == 1);

            // A null or empty image URL shows the add-photo button instead of a preview.
            if (cateData.getImageUrl() != null && !cateData.getImageUrl().isEmpty()) {
                addPhoto.setVisibility(View.GONE);
                imgPhoto.setVisibility(View.VISIBLE);
                tvDelete.setVisibility(View.VISIBLE);

                RequestOptions roundedCrop = RequestOptions.bitmapTransform(
                        new RoundedCorners(DeviceUtils.dp2px(getActivity(), 5.0F)));
                GlideApp.with(getActivity())
                        .load(cateData.getImageUrl())
                        .error(R.mipmap.picture_none)
                        .apply(roundedCrop)
                        .into(imgPhoto);

            } else {
                addPhoto.setVisibility(View.VISIBLE);
                imgPhoto.setVisibility(View.GONE);
                tvDelete.setVisibility(View.GONE);
            }
        }
    }
}
