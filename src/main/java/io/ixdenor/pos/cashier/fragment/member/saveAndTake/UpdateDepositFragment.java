/*
 * Edits an existing deposit order that is stored in CashierPool under "cur_deposit_order_info".
 * initData fills the form, the warehouse spinner and the photo grid from that order and from the
 * shared login and depository results, so it must run after onViewCreated has created
 * photoAdapter. initData ends the photo list with an "add" button item: new pictures go in just
 * before it, and the list sent on save drops it through subList. onSave checks the inputs and then
 * calls HttpAction.updateDeposit, either directly or after an InputVerificationDialog when the
 * shop requires a sensitive check. Methods bound to the handler keys receive picture additions,
 * deletions and the update result.
 */
package io.ixdenor.pos.cashier.fragment.member.saveAndTake;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.drasatro.frame.utils.MXUtilsDateTime;
import com.wildma.pictureselector.FileUtils;
import com.wildma.pictureselector.PictureSelector;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.PhotoAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.MXUtils;
import io.ixdenor.pos.cashier.app.utils.ImageUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.dialog.DateTimePickDialog;
import io.ixdenor.pos.cashier.dialog.InputVerificationDialog;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.DepositOrderData;
import io.ixdenor.pos.cashier.model.DepositoryData;
import io.ixdenor.pos.cashier.model.PhotoData;
import io.ixdenor.pos.cashier.model.SelectPhotoData;
import io.ixdenor.pos.cashier.view.GridItemDecoration;

import java.util.Calendar;

@MXInjectLayout(R.layout.fragment_update_deposit)
public class UpdateDepositFragment extends MXBaseFragment<MXBaseData> {
	/**
	 * Message keys that MXBindHandler routes to updateSuccess, addPicture and deletePhoto.
	 */
	public final static int UPDATE_SUCCESS = 1;
	public final static int ADD_PICTURE = 2;
	public final static int DELETE_PHOTO = 3;

	@MXBindView(R.id.tvMch)
	private TextView tvMch;

	@MXBindView(R.id.spDepository)
	private Spinner spDepository;

	@MXBindView(R.id.tvMember)
	private TextView tvMember;
	@MXBindView(R.id.edtPhone)
	private EditText edtPhone;
	@MXBindView(R.id.edtRoom)
	private EditText edtRoom;
	@MXBindView(R.id.lbRoomImportant)
	private TextView lbRoomImportant;

	@MXBindView(R.id.tvProductType)
	private TextView tvProductType;
	@MXBindView(R.id.tvProductName)
	private TextView tvProductName;
	@MXBindView(R.id.edtNumber)
	private EditText edtNumber;
	@MXBindView(R.id.tvExpiredTime)
	private TextView tvExpiredTime;
	@MXBindView(R.id.tvStatus)
	private TextView tvStatus;

	@MXBindView(R.id.edtRemark)
	EditText edtRemark;

	@MXBindView(R.id.rvPhoto)
	private RecyclerView rvPhoto;


	PhotoAdapter photoAdapter;

	/**
	 * Parsed from the order's expiry in initData, replaced by a valid pick in onExpiredTime, and
	 * checked again in onSave.
	 */
	Calendar expiredCalendar;
	private ArrayAdapter<DepositoryData> adapter;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Four-column photo grid; the decoration arguments pair with this span count of 4.
		GridLayoutManager glm = new GridLayoutManager(getActivity(), 4);
		rvPhoto.setLayoutManager(glm);
		rvPhoto.addItemDecoration(new GridItemDecoration(5, 4));
		photoAdapter = new PhotoAdapter(getActivity());
		rvPhoto.setAdapter(photoAdapter);

		// A tap on the add item opens the picture selector, and a tap on any other photo removes
		// it from the list at once.
		photoAdapter.setOnItemClickListener(view1 -> {
			SelectPhotoData item = (SelectPhotoData) view1.getTag();
			if (item == null) return;
			if (item.isButtonAdd()) {
				onAddPhoto();
			} else {
				photoAdapter.getDataList().remove(item);
				photoAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Loads the current order into the form. Without an order it returns after setting the shop
	 * name, so the other fields keep what they showed before. With an order it rebuilds the photo
	 * list from scratch each time.
	 */
	@SuppressLint("SetTextI18n")
	public void initData() {
		if (CashierPool.loginResult != null) {
			tvMch.setText(CashierPool.loginResult.getShopInfo().getShopName());
			lbRoomImportant.setVisibility(CashierPool.loginResult.getDepositInfo().getIsInBoxName() == 1 ? View.VISIBLE : View.GONE);
		}

		depositOrderData = (DepositOrderData) CashierPool.get("cur_deposit_order_info", null);
		if (depositOrderData == null) return;


		if (CashierPool.depositoryResult != null && CashierPool.depositoryResult.getWarehouse() != null) {
			adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_depository_item, CashierPool.depositoryResult.getWarehouse());
			adapter.setDropDownViewResource(R.layout.spinner_user_down_item);
			spDepository.setAdapter(adapter);

			// Selects the warehouse whose name equals the order's warehouse. If none matches, the
			// spinner keeps its default selection.
			for (DepositoryData item : CashierPool.depositoryResult.getWarehouse()) {
				if (item.getWarehouse().equals(depositOrderData.getWarehouse())) {
					spDepository.setSelection(CashierPool.depositoryResult.getWarehouse().indexOf(item));
					break;
				}
			}
		} else {

			// With no warehouse data, the old entries are cleared so a stale warehouse cannot stay
			// selectable.
			if (adapter != null) {
				adapter.clear();
			}
		}


		tvMember.setText(depositOrderData.getMemberNickname());
		edtPhone.setText(depositOrderData.getCellphone());

		edtRemark.setText(depositOrderData.getRemark() == null ? "" : depositOrderData.getRemark());

		edtRoom.setText(depositOrderData.getBoxName() != null ? depositOrderData.getBoxName() : "");
		tvProductType.setText(depositOrderData.getProductCategoryName());
		tvProductName.setText(depositOrderData.getProductName() + "(" + depositOrderData.getSpecs() + ")");
		edtNumber.setText(String.valueOf(depositOrderData.getProductNum()));

		expiredCalendar = Calendar.getInstance();
		// Expects the "yyyy-MM-dd HH:mm:ss" pattern, the same one used to format the value back on
		// save.
		expiredCalendar.setTimeInMillis(MXUtilsDateTime.string2LongDate(depositOrderData.getExpiredTime(), "yyyy-MM-dd HH:mm:ss"));
		tvExpiredTime.setText(depositOrderData.getExpiredTime());

		tvStatus.setText(depositOrderData.getStatusText());
		photoAdapter.clear();

		// Existing photos keep their server id and path in imgTmp, while photos added here get the
		// id "newImg" and a base64 data URI instead.
		if (depositOrderData.getImgList() != null) {
			for (PhotoData item : depositOrderData.getImgList()) {
				SelectPhotoData mediaData = new SelectPhotoData();
				mediaData.setId(String.valueOf(item.getId()));
				mediaData.setImgTmp(item.getImagePath());
				photoAdapter.getDataList().add(mediaData);
			}
		}

		// Marker item that the click listener and the photo count limit rely on being last.
		SelectPhotoData addButtonInfo = new SelectPhotoData();
		addButtonInfo.setButtonAdd(true);
		photoAdapter.getDataList().add(addButtonInfo);
		photoAdapter.notifyDataSetChanged();
	}


	@MXBindClick(value = R.id.btnCancel, interval = 1000)
	public void onCancel() {
		onBackPressed();
	}

	/**
	 * Removes by position. An index outside the list throws IndexOutOfBoundsException.
	 */
	@MXBindHandler(value = DELETE_PHOTO)
	public void deletePhoto(Bundle bundle) {
		int index = bundle.getInt("index");
		photoAdapter.getDataList().remove(index);
		photoAdapter.notifyDataSetChanged();
	}

	/**
	 * Decodes the picked file only to base64-encode it. An unreadable file adds nothing, and the
	 * bitmap is recycled once it is encoded.
	 */
	@MXBindHandler(value = ADD_PICTURE)
	public void addPicture(Bundle bundle) {

		String picturePath = bundle.getString("picturePath");
		if (picturePath != null && !picturePath.isEmpty()) {
			Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
			if (bitmap == null) {
				return;
			}
			SelectPhotoData selectPhotoData = new SelectPhotoData();
			selectPhotoData.setId("newImg");
			selectPhotoData.setPicturePath(picturePath);
			String imgBase64 = "data:image/jpg;base64," + ImageUtil.bitmapToBase64(bitmap);
			selectPhotoData.setImgTmp(imgBase64);
			bitmap.recycle();
			// insert before the trailing "add" button item
			photoAdapter.getDataList().add(photoAdapter.getItemCount() - 1, selectPhotoData);
			photoAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * Deletes the picture selector's cached images whenever this fragment is hidden.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			FileUtils.deleteAllCacheImage(getActivity());
		}
	}

	/**
	 * Opens the picker at the current expiry. A past pick shows a toast and resets expiredCalendar
	 * to the moment of picking, but it leaves the label unchanged. onSave then compares that
	 * moment with a later "now" and rejects the save until a future time is chosen.
	 */
	@MXBindClick(value = R.id.tvExpiredTime, interval = 1000)
	public void onExpiredTime() {
		if (expiredCalendar == null) {
			expiredCalendar = Calendar.getInstance();
		}

		final DateTimePickDialog datePickDialog = showDialog(DateTimePickDialog.class);
		datePickDialog.setOnShowListener(v -> {
			datePickDialog.setCalendar(expiredCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss", calendar -> {
				if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
					ToastUtil.showToast("过期时间必须晚于当前时间");
					expiredCalendar = Calendar.getInstance();
				} else {
					expiredCalendar = calendar;
					tvExpiredTime.setText(MXUtilsDateTime.date2String(expiredCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"));
				}
			});
		});

	}

	public void onAddPhoto() {
		// 10 photos plus the "add" button item
		if (photoAdapter.getItemCount() == 11) {
			ToastUtil.showToast("最多添加10张图片");
			return;
		}

		// 5002 is the request code passed to the picture selector.
		PictureSelector.create(getActivity(), 5002)
			.selectPicture(false, 300, 300, 1, 1);
	}

	/**
	 * Set only by initData. onSave does nothing while it is null.
	 */
	DepositOrderData depositOrderData;

	/**
	 * Runs the checks in order, and the first failure shows a toast and stops the save.
	 */
	@MXBindClick(value = R.id.btnSave, interval = 1000)
	public void onSave() {
		if (depositOrderData == null) return;

		DepositoryData depository = (DepositoryData) spDepository.getSelectedItem();
		// Stays 0 when the spinner has no selected warehouse.
		long depositoryId = 0l;
		if (depository != null) {
			depositoryId = depository.getId();
		}


		String box = edtRoom.getText().toString().trim();
		// The room is required only when the shop's deposit setting isInBoxName is 1.
		if (CashierPool.loginResult.getDepositInfo().getIsInBoxName() == 1 && box.length() == 0) {
			ToastUtil.showToast("请输入包厢号");
			return;
		}

		String phone = edtPhone.getText().toString();
		if (phone.isEmpty()) {
			ToastUtil.showToast("请输入手机号");
			return;
		}

		if (!MXUtils.isMobileNum(phone)) {
			ToastUtil.showToast("请输入正确的手机号");
			return;
		}

		String number = edtNumber.getText().toString();
		// "0" is rejected here. Non-numeric or out-of-range text makes parseInt throw
		// NumberFormatException.
		if (number.isEmpty() || Integer.parseInt(number) == 0) {
			ToastUtil.showToast("请输入物品数量");
			return;
		}

		// Catches an expiry label left empty, for example when the order had no expiry text.
		if (tvExpiredTime.getText().length() == 0) {
			ToastUtil.showToast("请选择到期时间");
			return;
		}

		if (expiredCalendar.getTimeInMillis() < System.currentTimeMillis()) {
			ToastUtil.showToast("过期时间必须晚于当前时间");
			return;
		}

		// Sensitive check: the request waits for the code entered in the dialog and is sent only
		// when a warehouse is selected.
		if (CashierPool.loginResult.getDepositInfo().getIsSensitiveCheck() == 1) {
			final InputVerificationDialog verificationDialog = showDialog(InputVerificationDialog.class);
			verificationDialog.setOnShowListener(v -> {
				verificationDialog.setOkListener(new InputVerificationDialog.OkListener() {

					@Override
					public void onOk(String verificationCode) {
						if (depository != null) {
							HttpAction.updateDeposit(depositOrderData.getId(), CashierPool.loginResult.getUserInfo().getUserId(), phone, depository.getId(), MXUtilsDateTime.date2String(expiredCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"), number, photoAdapter.getDataList().subList(0, photoAdapter.getItemCount() - 1), box, edtRemark.getText().toString(), verificationCode);
						}
						verificationDialog.setOnShowListener(null);
					}

					@Override
					public void onCancel() {
					}
				});
			});
		} else {
			// subList drops the trailing add item. It is a view of the adapter's list, not a copy.
			HttpAction.updateDeposit(depositOrderData.getId(), CashierPool.loginResult.getUserInfo().getUserId(), phone, depositoryId, MXUtilsDateTime.date2String(expiredCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"), number, photoAdapter.getDataList().subList(0, photoAdapter.getItemCount() - 1), box, edtRemark.getText().toString(), null);
		}
	}

	/**
	 * Runs on a successful update, confirms with a toast and leaves the screen.
	 */
	@MXBindHandler(value = UPDATE_SUCCESS)
	public void updateSuccess() {
		ToastUtil.showToast("修改成功");
		onBackPressed();
	}

	/**
	 * Also bound to the back icon click, which is throttled to one call per second like the other
	 * buttons.
	 */
	@Override
	@MXBindClick(interval = 1000, value = R.id.ivBack)
	public boolean onBackPressed() {
		return super.onBackPressed();
	}
}
