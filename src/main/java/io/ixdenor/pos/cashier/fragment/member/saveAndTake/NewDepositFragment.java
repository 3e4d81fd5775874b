/*
 * Drives a form for recording a new member deposit: the warehouse, room, phone, up to ten item
 * rows, up to ten photos and an expiry time, which onSave checks in turn and sends through
 * HttpAction.addDeposit. onViewCreated must run first because it builds the photo grid and the
 * item list, and initData then resets every input from the shared CashierPool login, warehouse and
 * product data. Each item row is a view in llProduct paired by index with an entry in
 * selectedProductList, and its spinner and count listeners write straight into that entry. The
 * photo list ends with an "add" tile: new pictures go in just before it, and onSave sends every
 * entry but the last. SAVE_SUCCESS switches to DepositQRFragment and hands it the handler's
 * bundle.
 */
package io.ixdenor.pos.cashier.fragment.member.saveAndTake;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.DepositoryData;
import io.ixdenor.pos.cashier.model.NewProductData;
import io.ixdenor.pos.cashier.model.ProductData;
import io.ixdenor.pos.cashier.model.ProductType;
import io.ixdenor.pos.cashier.model.SelectPhotoData;
import io.ixdenor.pos.cashier.view.GridItemDecoration;
import io.ixdenor.pos.cashier.view.IconTextView;

import java.util.ArrayList;
import java.util.Calendar;

@MXInjectLayout(R.layout.fragment_new_deposit)
public class NewDepositFragment extends MXBaseFragment<MXBaseData> {
	
	public static final int SAVE_SUCCESS = 1;
	public static final int ADD_PICTURE = 2;
	public static final int DELETE_PHOTO = 3;
	
	@MXBindView(R.id.spDepository) private Spinner spDepository;
	@MXBindView(R.id.lbRoomImportant) private TextView lbRoomImportant;
	@MXBindView(R.id.edtRoom) private EditText edtRoom;
	@MXBindView(R.id.edtPhone) private EditText edtPhone;
	@MXBindView(R.id.rvPhoto) private RecyclerView rvPhoto;
	@MXBindView(R.id.tvExpiredTime) private TextView tvExpiredTime;
	@MXBindView(R.id.edtRemark) private EditText edtRemark;
	@MXBindView(R.id.tvMch) private TextView tvMch;
	@MXBindView(R.id.tvDepository) private TextView tvDepository;
	@MXBindView(R.id.itArrow) private IconTextView itArrow;
	// 商品的选择
	@MXBindView(R.id.llProduct) private LinearLayout llProduct;
	/**
	 * Holds one entry per row view in llProduct, in the same order; the delete button finds its
	 * view by the entry's index here.
	 */
	private ArrayList<NewProductData> selectedProductList;
	
	private PhotoAdapter photoAdapter;
	private ArrayAdapter<DepositoryData> adapter;
	private Calendar expiredCalendar;
	
	/**
	 * Stays 0 until initData reads a bound warehouse or onSave reads the spinner's selection.
	 */
	private long depositoryId = 0;
	
	@Override
	public void onViewCreated(View childView, Bundle savedInstanceState) {
		super.onViewCreated(childView, savedInstanceState);
		
		selectedProductList = new ArrayList<NewProductData>();
		
		GridLayoutManager mgr = new GridLayoutManager(getActivity(), 4);
		rvPhoto.setLayoutManager(mgr);
		rvPhoto.addItemDecoration(new GridItemDecoration(5, 4));
		photoAdapter = new PhotoAdapter(getActivity());
		rvPhoto.setAdapter(photoAdapter);
		// A tag marked as the add button opens the picture picker; any other tagged photo is
		// removed from the grid.
		photoAdapter.setOnItemClickListener(v -> {
			SelectPhotoData photoData = (SelectPhotoData) v.getTag();
			if (photoData != null) {
				if (photoData.isButtonAdd()) {
					onAddPhoto();
				} else {
					photoAdapter.getDataList().remove(photoData);
					photoAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	public void initData() {		
		if (CashierPool.loginResult != null) {
			tvMch.setText(CashierPool.loginResult.getShopInfo().getShopName());
			
			int defaultDays = CashierPool.loginResult.getDepositInfo().getDefaultDepositDay();
			// Millis of today's date string, which carries no time part, used as the base for the
			// default expiry.
			long currentDateBegin = MXUtilsDateTime.string2LongDate(MXUtilsDateTime.getCurrentDate("yyyy年MM月dd日"));
			// reset expired time
			expiredCalendar = Calendar.getInstance();
			// Adds defaultDays + 1 whole days, then steps back one second, so the expiry lands on
			// the last second of the day defaultDays days after today. Example: with defaultDays
			// 3, 1000 ms × 60 × 60 × 24 × 4 minus 1000 ms gives 23:59:59 three days from today.
			// The 1000L makes the product a long, so large day counts do not overflow int.
			expiredCalendar.setTimeInMillis(currentDateBegin + (defaultDays + 1) * 1000L * 60 * 60 * 24 - 1000);
			tvExpiredTime.setText(
					MXUtilsDateTime.date2String(expiredCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"));
			
			// The room label is shown only when isInBoxName is 1, the same case in which onSave
			// requires a room.
			lbRoomImportant.setVisibility(
					CashierPool.loginResult.getDepositInfo().getIsInBoxName() == 1 ? View.VISIBLE : View.GONE);
		}
		
		// When bindWarehouse is
		// non-zero, the warehouse is fixed and the spinner is hidden, so onSave uses this id
		// instead of reading the spinner.
		if (CashierPool.loginResult != null && CashierPool.loginResult.getDepositInfo().getBindWarehouse() != 0) {
			depositoryId = CashierPool.loginResult.getDepositInfo().getBindWarehouse();
			spDepository.setVisibility(View.GONE);
			itArrow.setVisibility(View.GONE);
			tvDepository.setVisibility(View.VISIBLE);
			if (CashierPool.depositoryResult != null && CashierPool.depositoryResult.getWarehouse() != null) {
				for (DepositoryData depositoryData : CashierPool.depositoryResult.getWarehouse()) {
					if (depositoryData.getId() == depositoryId) {
						tvDepository.setText(depositoryData.getWarehouse());
						break;
					}
				}
			}
		} else {
			spDepository.setVisibility(View.VISIBLE);					
			itArrow.setVisibility(View.VISIBLE);
			tvDepository.setVisibility(View.GONE);
			
			// The spinner shows the warehouse list from CashierPool.
			if (CashierPool.depositoryResult != null && CashierPool.depositoryResult.getWarehouse() != null) {
				adapter = new ArrayAdapter<DepositoryData>(getActivity(),
						R.layout.spinner_depository_item,
						CashierPool.depositoryResult.getWarehouse());
				adapter.setDropDownViewResource(R.layout.spinner_user_down_item);
				spDepository.setAdapter(adapter);
			} else {
				if (adapter != null) {
					adapter.clear();
				}
			}
		}
		
		// 清除所有View
		llProduct.removeAllViews();
		// Clears the list together with the views so that row indexes and list indexes stay
		// matched.
		selectedProductList.clear();
		
		edtPhone.getText().clear();
		edtRoom.getText().clear();
		edtRemark.getText().clear();
		photoAdapter.clear();
		
		// After clearing, the add tile is the only photo entry, which makes it the last item for
		// addPicture and onSave.
		SelectPhotoData addPhoto = new SelectPhotoData();
		addPhoto.setButtonAdd(true);
		photoAdapter.getDataList().add(addPhoto);
		photoAdapter.notifyDataSetChanged();
	}
	
	@MXBindHandler(DELETE_PHOTO)
	public void deletePhoto(Bundle bundleData) {
		// Removes by position, so the index must refer to the current list.
		int index = bundleData.getInt("index");
		photoAdapter.getDataList().remove(index);
		photoAdapter.notifyDataSetChanged();
	}
	
	@MXBindHandler(ADD_PICTURE)
	public void addPicture(Bundle bundleData) {
		String picturePath = bundleData.getString("picturePath");
		if (picturePath != null && !picturePath.isEmpty()) {
			// A file that cannot be decoded yields null, and the method returns without adding
			// anything.
			Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
			if (bitmap == null) {
				return;
			}
			SelectPhotoData photoData = new SelectPhotoData();
			photoData.setPicturePath(picturePath);
			// Stores the picture as a data URI holding base64 JPEG text. The bitmap is encoded
			// first and recycled afterwards, because it cannot be read once it is recycled.
			String imgTmp = "data:image/jpg;base64," + ImageUtil.bitmapToBase64(bitmap);
			bitmap.recycle();
			photoData.setImgTmp(imgTmp);
			// Inserts one position before the end, so the add tile stays last.
			photoAdapter.getDataList().add(photoAdapter.getItemCount() - 1, photoData);
			photoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			// Clears the picture selector's cached images whenever the form is hidden.
			FileUtils.deleteAllCacheImage(getActivity());
		}
	}
	
	@MXBindClick(value = R.id.tvAdd, interval = 500)
	public void addProduct() {
		if (CashierPool.productTypeResult == null || 
				CashierPool.productTypeResult.getCateList() == null || 
				CashierPool.productTypeResult.getCateList().size() == 0) {
			ToastUtil.showToast("请前往后台系统添加物品类别");
			return;
		}
		
		if (CashierPool.productResult == null || 
				CashierPool.productResult.getProductList() == null || 
				CashierPool.productResult.getProductList().size() == 0) {
			ToastUtil.showToast("请前往后台系统添加物品");
			return;
		}
		
		// Ten rows is the cap; each click adds at most one row.
		if (llProduct.getChildCount() == 10) {
			ToastUtil.showToast("最多添加10个寄存物品");
			return;
		}
		
		// Each row gets its own NewProductData, which the row's listeners capture and update.
		NewProductData newProductData = new NewProductData();
		selectedProductList.add(newProductData);
		
		View itemView = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_new_product, llProduct, false);
		llProduct.addView(itemView);
		// 类型的选择
		Spinner spProductType = itemView.findViewById(R.id.spProductType);
		// 物品的选择
		Spinner spProduct = itemView.findViewById(R.id.spProduct);
		// 数量
		EditText etCount = itemView.findViewById(R.id.etCount);		
		// 单位
		TextView tvUnit = itemView.findViewById(R.id.tvUnit);
		// 删除项目
		IconTextView itvDelete = itemView.findViewById(R.id.itvDelete);
		
		ArrayAdapter<ProductType> productTypeAdapter = new ArrayAdapter<ProductType>(getActivity(),
				R.layout.spinner_product, CashierPool.productTypeResult.getCateList());
		productTypeAdapter.setDropDownViewResource(R.layout.spinner_user_down_item);
		spProductType.setAdapter(productTypeAdapter);
		spProductType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Rebuilds the product spinner with only the products whose categoryId equals the
				// chosen type's id.
				ProductType productType = CashierPool.productTypeResult.getCateList().get(position);
				if (productType == null) return;
				
				ArrayList<ProductData> productList = new ArrayList<ProductData>();
				for (ProductData productData : CashierPool.productResult.getProductList()) {
					if (productType.getId() == productData.getCategoryId()) {
						productList.add(productData);
					}
				}
				// A type with no products resets the id to 0 and clears the name and unit, so
				// onSave rejects the row until a type with products is chosen.
				if (productList.size() == 0) {
					newProductData.setProductId(0);
					newProductData.setProductName("");
					tvUnit.setText("");
				}
				
				ArrayAdapter<ProductData> productAdapter = new ArrayAdapter<ProductData>(getActivity(),
						R.layout.spinner_product, productList);
				productAdapter.setDropDownViewResource(R.layout.spinner_user_down_item);
				spProduct.setAdapter(productAdapter);
				spProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> processParent, View processView,
							int processPosition, long processId) {
						// The selection writes the product's id, name and unit into this row's
						// entry.
						ProductData productData = productList.get(processPosition);
						if (productData == null) return;
						newProductData.setProductId(productData.getId());
						newProductData.setProductName(productData.getProductName());
						tvUnit.setText(productData.getUnit());
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}				
				});
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}			
		});
		
		etCount.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Empty text counts as 0, which onSave rejects as a missing quantity.
				if (s.length() > 0) {
					newProductData.setNum(Integer.parseInt(s.toString()));
				} else {
					newProductData.setNum(0);
				}
			}
		});
		
		itvDelete.setOnClickListener(v -> {
			// The index is looked up before the entry is removed from the list, since removing it
			// first would make indexOf return -1.
			llProduct.removeViewAt(selectedProductList.indexOf(newProductData));
			selectedProductList.remove(newProductData);
		});
	}
	
	@MXBindClick(value = R.id.tvExpiredTime, interval = 1000)
	public void onExpiredTime() {
		// Created lazily because this can be clicked before initData has set a default.
		if (expiredCalendar == null) {
			expiredCalendar = Calendar.getInstance();
		}
		DateTimePickDialog dialog = showDialog(DateTimePickDialog.class);
		dialog.setOnShowListener(shownDialog -> {
			dialog.setCalendar(expiredCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss", pickedCalendar -> {
				// A time before now raises a toast and resets the calendar to now, while the label
				// keeps its previous text. A later time is both stored and shown.
				if (pickedCalendar.getTimeInMillis() < System.currentTimeMillis()) {
					ToastUtil.showToast("过期时间必须晚于当前时间");
					
					expiredCalendar = Calendar.getInstance();
					
				} else {
					expiredCalendar = pickedCalendar;
					tvExpiredTime.setText(
							MXUtilsDateTime.date2String(expiredCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"));
				}
			});		
		});
	}
	
	public void onAddPhoto() {
		// Eleven items means ten photos plus the add tile.
		if (photoAdapter.getItemCount() == 11) {
			ToastUtil.showToast("最多添加10张图片");
			return;
		}		
		
		PictureSelector.create(getActivity(), 5001)
				.selectPicture(false, 300, 300, 1, 1);
	}
	
	@MXBindClick(value = R.id.btnSave, interval = 1000)
	public void onSave() {
		// When the spinner is hidden, the warehouse id set by initData is used. When it is visible
		// with no selection, the previous depositoryId is kept.
		if (spDepository.getVisibility() == View.VISIBLE) {
			DepositoryData depositoryData = (DepositoryData) spDepository.getSelectedItem();
			if (depositoryData != null) {
				depositoryId = depositoryData.getId();
			}
		}
		
		String room = edtRoom.getText().toString().trim();
		if (CashierPool.loginResult.getDepositInfo().getIsInBoxName() == 1 && room.length() == 0) {
			ToastUtil.showToast("请输入包厢号");
			return;
		}
		
		String mobile = edtPhone.getText().toString();
		if (mobile.isEmpty()) {
			ToastUtil.showToast("请输入手机号");
			return;
		}
		
		if (!MXUtils.isMobileNum(mobile)) {
			ToastUtil.showToast("请输入正确的手机号");
			return;
		}
		
		if (selectedProductList.size() == 0) {
			ToastUtil.showToast("请添加寄存物品");
			return;
		}
		
		// The first row with no product, or with a count of 0, stops the save with its own
		// message.
		for (NewProductData newProductData : selectedProductList) {
			if (newProductData.getProductId() == 0) {
				ToastUtil.showToast("请选择寄存物品");
				return;
			}
			
			if (newProductData.getNum() == 0) {
				ToastUtil.showToast("请输入寄存物品的数量");
				return;
			}
		}
		
		// Checks only that the label holds some text; the next check compares the calendar itself
		// with the current time.
		if (tvExpiredTime.length() == 0) {
			ToastUtil.showToast("请选择到期时间");
			return;
		}

		if (expiredCalendar.getTimeInMillis() < System.currentTimeMillis()) {
			ToastUtil.showToast("过期时间必须晚于当前时间");
			return;
		}
		
		HttpAction.addDeposit(
				mobile, 
				depositoryId, 
				MXUtilsDateTime.date2String(expiredCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"), 
				selectedProductList, 
				photoAdapter.getDataList().subList(0, photoAdapter.getItemCount() - 1), 
				room, 
				edtRemark.getText().toString());
	}
	
	@MXBindHandler(SAVE_SUCCESS)
	public void saveSuccess(Bundle bundleData) {
		// Waits for the QR fragment to be shown before passing it the bundle, then removes the
		// listener so that later shows do not load the same data again.
		DepositQRFragment depositQRFragment = (DepositQRFragment) getManager().changeFragment(DepositQRFragment.class);
		depositQRFragment.setOnShowListener(shownFragment -> {
			depositQRFragment.initData(bundleData);
			depositQRFragment.setOnShowListener(null);
		});
	}

	@Override
	@MXBindClick(interval = 1000, value = R.id.btnBack)
	public boolean onBackPressed() {
		return super.onBackPressed();
	}

	@MXBindClick(interval = 1000, value = R.id.btnCancel)
	public void onCancel() {
		// Cancel behaves the same as back.
		onBackPressed();
	}
}
