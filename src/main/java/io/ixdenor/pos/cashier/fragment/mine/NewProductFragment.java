/*
 * Drives a form that creates or edits either a product or a card item. onViewCreated wires the
 * listeners and the two adapters, and initData must run after it because it clears and refills
 * those adapters. For "add", initData loads blank defaults; for "edit", it loads the product held
 * in the given page data. The spec and property objects are handed by reference to
 * EditSpecFragment and EditPropertyFragment, and onShow reloads them from their saved JSON when
 * they report a rollback. btnAdd checks the form, builds the spec array and image list, and passes
 * everything to HttpAction.saveProduct; the SAVE_SUCCESS handler then shows a toast and leaves the
 * page.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wildma.pictureselector.FileUtils;
import com.wildma.pictureselector.PictureSelector;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.ImageAdapter;
import io.ixdenor.pos.cashier.adapter.SendTypeAdapter;
import io.ixdenor.pos.cashier.app.utils.ImageUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.AddProductPageData;
import io.ixdenor.pos.cashier.data.CateProductData;
import io.ixdenor.pos.cashier.data.CategoryData;
import io.ixdenor.pos.cashier.data.PropertyArrayData;
import io.ixdenor.pos.cashier.data.PropertyData;
import io.ixdenor.pos.cashier.data.PropertyValueData;
import io.ixdenor.pos.cashier.data.SKUData;
import io.ixdenor.pos.cashier.data.SendTypeData;
import io.ixdenor.pos.cashier.data.SpecData;
import io.ixdenor.pos.cashier.data.SpecValueData;
import io.ixdenor.pos.cashier.data.WxCardSendData;
import io.ixdenor.pos.cashier.dialog.ChooseCardDialog;
import io.ixdenor.pos.cashier.dialog.ChooseCateDialog;
import io.ixdenor.pos.cashier.dialog.InputContentDialog;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.SelectImgData;
import io.ixdenor.pos.cashier.model.SpecArr;
import io.ixdenor.pos.cashier.view.GridItemDecoration;
import io.ixdenor.pos.cashier.view.IconArrowView;
import io.ixdenor.pos.cashier.view.IconBackView;
import io.ixdenor.pos.cashier.view.LabelTextArray;

import java.util.ArrayList;

/**
 * Holds the bound views and the state that btnAdd reads when saving; each call to initData resets
 * the form for a new add or edit session.
 */
@MXInjectLayout(R.layout.fragment_add_product)
public class NewProductFragment extends MXBaseFragment<MXBaseData>
{

	@MXBindView(R.id.etName)
	private EditText etName;

	@MXBindView(R.id.icIntroduce)
	IconArrowView icIntroduce;
	/**
	 * Introduction text shown on icIntroduce and sent on save; it is set by initData and by the
	 * input dialog.
	 */
	String introduce;

	@MXBindView(R.id.chbIsShow)
	private CheckBox chbIsShow;
	@MXBindView(R.id.chbIsDiscount)
	private CheckBox chbIsDiscount;

	@MXBindView(R.id.rvImg)
	private RecyclerView rvImg;
	@MXBindView(R.id.ltaSaleTime)
	private LabelTextArray ltaSaleTime;

	@MXBindView(R.id.etSellingPrice)
	private EditText etSellingPrice;
	@MXBindView(R.id.etCrossedPrice)
	private EditText etCrossedPrice;
	@MXBindView(R.id.etCostPrice)
	private EditText etCostPrice;
	@MXBindView(R.id.etCurStock)
	private EditText etCurStock;
	@MXBindView(R.id.etMaxStock)
	private EditText etMaxStock;
	@MXBindView(R.id.rbYes)
	private RadioButton rbYes;
	@MXBindView(R.id.rbNo)
	private RadioButton rbNo;
	@MXBindView(R.id.etSKUCode)
	private EditText etSKUCode;
	@MXBindView(R.id.etSKUBarCode)
	private EditText etSKUBarCode;

	@MXBindView(R.id.clSingleSpec)
	private ConstraintLayout clSingleSpec;

	@MXBindView(R.id.tvBackTitle)
	private IconBackView tvBackTitle;

	@MXBindView(R.id.chbIsMultiSpec)
	private CheckBox chbIsMultiSpec;

	@MXBindView(R.id.rvSendType)
	private RecyclerView rvSendType;

	@MXBindView(R.id.rbCard)
	private RadioButton rbCard;

	@MXBindView(R.id.rbProduct)
	private RadioButton rbProduct;

	@MXBindView(R.id.rgType)
	private RadioGroup rgType;

	@MXBindView(R.id.rbUp)
	private RadioButton rbUp;

	@MXBindView(R.id.rbDown)
	private RadioButton rbDown;

	@MXBindView(R.id.rbSoldOut)
	private RadioButton rbSoldOut;

	@MXBindView(R.id.rgStatus)
	private RadioGroup rgStatus;

	@MXBindView(R.id.icSpec)
	private IconArrowView icSpec;

	@MXBindView(R.id.lbSpec)
	private TextView lbSpec;

	@MXBindView(R.id.lbDeliver)
	private TextView lbDeliver;
	@MXBindView(R.id.im1)
	private TextView im1;

	@MXBindView(R.id.etUnit)
	private EditText etUnit;

	@MXBindView(R.id.nscNew)
	private NestedScrollView nscNew;

	@MXBindView(R.id.iaCate)
	private IconArrowView iaCate;

	@MXBindView(R.id.imWxCard)
	private TextView imWxCard;

	@MXBindView(R.id.lbWxCard)
	private TextView lbWxCard;

	@MXBindView(R.id.icWxCard)
	private IconArrowView icWxCard;

	/**
	 * Page data passed to initData: send types, category tree, card list and, when editing, the
	 * product being edited.
	 */
	private AddProductPageData addProductPageData;

	/**
	 * Spec data edited in EditSpecFragment; it becomes a fresh SpecArr for "add" and the product's
	 * own SpecArr for "edit".
	 */
	private SpecArr specArr;

	/**
	 * Created once in onViewCreated and refilled in place by initData, so EditPropertyFragment
	 * works on this same object unless onShow replaces it.
	 */
	private PropertyArrayData propertyArr;

	private ImageAdapter imageAdapter;

	private SendTypeAdapter sendTypeAdapter;

	/**
	 * Handler ids for MXBindHandler: SAVE_SUCCESS runs saveSuccess and ADD_PICTURE runs
	 * addPicture.
	 */
	public static final int SAVE_SUCCESS = 1;

	public static final int ADD_PICTURE = 2;

	/**
	 * Chosen category; btnAdd refuses to save while it is null.
	 */
	private CategoryData curCate;

	/**
	 * Card attached to a card item. In edit mode it is the first card object of the first SKU
	 * itself, so changing it in place also changes that SKU's card entry.
	 */
	private WxCardSendData curCardData;

	/**
	 * "add" or "edit" as passed to initData; btnAdd forwards it to saveProduct and, for "edit",
	 * keeps the existing SKU id.
	 */
	private String action;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		propertyArr = new PropertyArrayData();

		// Switching the type toggles whole sections. Products show delivery types and the
		// multi-spec choice; cards hide both, always show the single-spec fields, and show the
		// card picker.
		rgType.setOnCheckedChangeListener((group, checkedId) -> {
			switch(checkedId)
			{
				case R.id.rbProduct:
					im1.setVisibility(View.VISIBLE);
					lbDeliver.setVisibility(View.VISIBLE);
					rvSendType.setVisibility(View.VISIBLE);

					chbIsMultiSpec.setVisibility(View.VISIBLE);
					// The product branch restores whichever spec section matches the multi-spec
					// checkbox, because the card branch hid the spec label and arrow.
					if(chbIsMultiSpec.isChecked())
					{
						lbSpec.setVisibility(View.VISIBLE);
						icSpec.setVisibility(View.VISIBLE);
						clSingleSpec.setVisibility(View.GONE);
					}
					else
					{
						lbSpec.setVisibility(View.GONE);
						icSpec.setVisibility(View.GONE);
						clSingleSpec.setVisibility(View.VISIBLE);
					}

					imWxCard.setVisibility(View.GONE);
					lbWxCard.setVisibility(View.GONE);
					icWxCard.setVisibility(View.GONE);
					break;

				case R.id.rbCard:
					im1.setVisibility(View.GONE);
					lbDeliver.setVisibility(View.GONE);
					rvSendType.setVisibility(View.GONE);
					clSingleSpec.setVisibility(View.VISIBLE);

					chbIsMultiSpec.setVisibility(View.GONE);
					lbSpec.setVisibility(View.GONE);
					icSpec.setVisibility(View.GONE);

					imWxCard.setVisibility(View.VISIBLE);
					lbWxCard.setVisibility(View.VISIBLE);
					icWxCard.setVisibility(View.VISIBLE);
					break;
			}
		});

		// Four-column image grid whose last adapter item is the add button; initData inserts it
		// and every later insert goes in front of it.
		GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
		rvImg.setLayoutManager(manager);
		rvImg.addItemDecoration(new GridItemDecoration(5, 4));

		imageAdapter = new ImageAdapter(getActivity());
		rvImg.setAdapter(imageAdapter);

		// Tapping the add button opens the picker; tapping any other image removes it from the
		// list at once.
		imageAdapter.setOnItemClickListener(itemView -> {
			SelectImgData data = (SelectImgData)itemView.getTag();
			if(data != null)
			{
				if(data.isButtonAdd())
				{
					onAddPhoto();
				}
				else
				{
					imageAdapter.getDataList().remove(data);
					imageAdapter.notifyDataSetChanged();
				}
			}
		});

		// Multi-spec hides the single-spec price and stock block and shows the entry into the spec
		// editor; unchecking reverses that.
		chbIsMultiSpec.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if(isChecked)
			{
				clSingleSpec.setVisibility(View.GONE);
				lbSpec.setVisibility(View.VISIBLE);
				icSpec.setVisibility(View.VISIBLE);
			}
			else
			{
				clSingleSpec.setVisibility(View.VISIBLE);
				lbSpec.setVisibility(View.GONE);
				icSpec.setVisibility(View.GONE);
			}
		});

		sendTypeAdapter = new SendTypeAdapter(getActivity());
		rvSendType.addItemDecoration(new GridItemDecoration(50, 3));
		rvSendType.setLayoutManager(new GridLayoutManager(getActivity(), 3));
		rvSendType.setAdapter(sendTypeAdapter);
		// Each tap flips the selection of the tapped send type; btnAdd later collects the keys of
		// the selected ones.
		sendTypeAdapter.setOnItemClickListener(itemView -> {
			SendTypeData data = (SendTypeData)itemView.getTag();
			data.setSelected(!data.isSelected());
			sendTypeAdapter.notifyDataSetChanged();
		});

	}

	/**
	 * With the add button counted, six items means five pictures are already present, so another
	 * is refused. Otherwise the picture selector is opened; addPicture handles a path delivered
	 * under ADD_PICTURE.
	 */
	public void onAddPhoto()
	{
		if(imageAdapter.getItemCount() == 6)
		{
			ToastUtil.showToast("最多添加5张图片");
			return;
		}
		PictureSelector.create(getActivity(), 5004)
			.selectPicture(true, 750, 750, 1, 1);
	}

	/**
	 * Decodes the picked file, stores it as a base64 JPEG data URI alongside its path, and inserts
	 * it before the add button. A missing or empty path, or a file that cannot be decoded, is
	 * ignored. The bitmap is recycled right after encoding because only the string is kept.
	 */
	@MXBindHandler(ADD_PICTURE)
	public void addPicture(Bundle msg)
	{
		String picturePath = msg.getString("picturePath");
		if(null != picturePath && !picturePath.isEmpty())
		{
			Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
			if(null == bitmap)
			{
				return;
			}

			SelectImgData data = new SelectImgData();
			data.setPicturePath(picturePath);
			data.setImageUrl("data:image/jpg;base64," + ImageUtil.bitmapToBase64(bitmap));
			bitmap.recycle();
			// Index itemCount - 1 is the add button's slot: with images A and B plus the button
			// (count 3), the new image goes to index 2 and the button moves to 3.
			imageAdapter.getDataList().add(imageAdapter.getItemCount() - 1, data);
			imageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onShow()
	{
		super.onShow();
		// Records ProductManageFragment as the manager's last tag each time this page is shown.
		getManager().setLastTag(ProductManageFragment.class.getName());

		// A rollback rebuilds specArr from its saved JSON, then wraps the parsed value strings as
		// SpecValueData again, as initData does for an edited product.
		if(specArr.isNeedRollBack())
		{
			specArr = JSON.parseObject(specArr.getJsonData(), SpecArr.class);
			for(SpecData spec : specArr.getSkuSpec())
			{
				for(String value : spec.getValue())
				{
					spec.getSpecValueList().add(new SpecValueData(value));
				}
			}
		}

		if(propertyArr.isNeedRollBack())
		{
			// Properties are restored the same way from their backup JSON.
			propertyArr = JSON.parseObject(propertyArr.getBackupJson(), PropertyArrayData.class);
		}
	}

	void initData(String action, AddProductPageData addProductPageData)
	{
		this.addProductPageData = addProductPageData;
		this.action = action;

		//图片列表
		imageAdapter.clear();
		// The add button goes in first so that edit-mode images can be inserted in front of it.
		SelectImgData buttonAdd = new SelectImgData();
		buttonAdd.setButtonAdd(true);
		imageAdapter.getDataList().add(buttonAdd);
		imageAdapter.notifyDataSetChanged();

		//配送类型
		sendTypeAdapter.getDataList().clear();

		// Only "add" and "edit" change the form; any other action leaves the remaining fields as
		// they were.
		switch(action)
		{
			case "add":
				tvBackTitle.setText("新建商品");
				rgType.setVisibility(View.VISIBLE);

				// A new product starts with every send type selected.
				for(SendTypeData data : addProductPageData.getSendTypeList())
				{
					data.setSelected(true);
				}
				sendTypeAdapter.getDataList().addAll(this.addProductPageData.getSendTypeList());
				sendTypeAdapter.notifyDataSetChanged();

				rbProduct.setChecked(true);
				curCardData = null;
				curCate = null;
				propertyArr.getProperties().clear();
				iaCate.setText("请选择");
				etUnit.getText().clear();
				etCostPrice.getText().clear();
				etCrossedPrice.getText().clear();
				etSellingPrice.getText().clear();
				// Stock and max stock both default to 10000 for a new item.
				etCurStock.setText("10000");
				etMaxStock.setText("10000");
				etSKUCode.getText().clear();
				etSKUBarCode.getText().clear();
				introduce = "";
				icIntroduce.setText(introduce);

				icWxCard.setText("请选择卡券");

				chbIsMultiSpec.setChecked(false);

				rbYes.setChecked(true);

				rbUp.setChecked(true);

				etName.getText().clear();

				chbIsShow.setChecked(true);

				chbIsDiscount.setChecked(true);

				// A fresh SpecArr drops any specs left from a previous session.
				specArr = new SpecArr();

				break;

			case "edit":
				rgType.setVisibility(View.GONE);
				tvBackTitle.setText("编辑商品");

				CateProductData productInfo = this.addProductPageData.getProductInfo();

				introduce = productInfo.getIntroduce();
				icIntroduce.setText(introduce);

				// spuType 1 is a product and 2 a card. The card case takes the first card of the
				// first SKU and prefers the title from getOneSkuCardList when that list has
				// entries.
				switch(productInfo.getSpuType())
				{
					case 1:
						rbProduct.setChecked(true);
						curCardData = null;
						break;

					case 2:
						rbCard.setChecked(true);

						if(productInfo.getSpecArr().getSkuList().get(0).getCardList() != null && productInfo.getSpecArr().getSkuList().get(0).getCardList().size() > 0)
						{
							curCardData = productInfo.getSpecArr().getSkuList().get(0).getCardList().get(0);
							if(productInfo.getOneSkuCardList() != null && productInfo.getOneSkuCardList().size() > 0)
							{
								curCardData.setTitle(productInfo.getOneSkuCardList().get(0).getTitle());
							}
							icWxCard.setText(curCardData.getTitle());
						}
						else
						{
							curCardData = null;
						}
						break;
				}

				etUnit.setText(productInfo.getUnit());

				curCate = null;
				// The search covers the top level and one level of children. break CAT leaves both
				// loops as soon as a child matches, while a top-level match ends the outer loop
				// directly.
				CAT:
				for(CategoryData data : this.addProductPageData.getCateList().getCatArray())
				{
					if(data.getId() == productInfo.getProductCategoryId())
					{
						curCate = data;
						break;
					}

					if(data.getChild() != null && data.getChild().size() > 0)
					{
						boolean ok = false;
						for(CategoryData child : data.getChild())
						{
							if(child.getId() == productInfo.getProductCategoryId())
							{
								curCate = child;
								ok = true;
							}
							if(ok)
							{
								break CAT;
							}
						}
					}
				}
				if(curCate == null)
				{
					iaCate.setText("请选择");
				}
				else
				{
					iaCate.setText(curCate.getCategoryName());
				}

				if(productInfo.getImageList() != null)
				{
					// Product images are inserted before the add button, which stays last.
					imageAdapter.getDataList().addAll(imageAdapter.getItemCount() - 1, productInfo.getImageList());
					imageAdapter.notifyDataSetChanged();
				}

				propertyArr.getProperties().clear();
				propertyArr.getProperties().addAll(productInfo.getProperties());
				// Each property's plain value strings are wrapped as PropertyValueData for the
				// property editor.
				for(PropertyData property : propertyArr.getProperties())
				{
					for(String value : property.getValue())
					{
						property.getPropertyValueData().add(new PropertyValueData(value));
					}
				}

				//配送方式
				if(productInfo.getSendType() != null)
				{
					// Send types whose key appears in the product's list are marked selected, and
					// break OK stops the inner search at the first match. Types not listed keep
					// whatever selected flag they already had.
					for(SendTypeData data : this.addProductPageData.getSendTypeList())
					{
						OK:
						{
							for(String item : productInfo.getSendType())
							{
								if(item.equals(data.getKey()))
								{
									data.setSelected(true);
									break OK;
								}
							}
						}
					}
				}
				sendTypeAdapter.getDataList().addAll(this.addProductPageData.getSendTypeList());
				sendTypeAdapter.notifyDataSetChanged();

				specArr = productInfo.getSpecArr();

				// getIsMoreSpec 1 means multi-spec: values are wrapped as SpecValueData and the
				// spec editor takes over. Otherwise the single-spec fields are filled from the
				// first SKU.
				if(productInfo.getIsMoreSpec() == 1)
				{
					for(SpecData spec : specArr.getSkuSpec())
					{
						for(String value : spec.getValue())
						{
							spec.getSpecValueList().add(new SpecValueData(value));
						}
					}

					chbIsMultiSpec.setChecked(true);
				}
				else
				{
					chbIsMultiSpec.setChecked(false);

					SKUData sku = specArr.getSkuList().get(0);
					etSellingPrice.setText(sku.getPrice());
					etCrossedPrice.setText(sku.getLinePrice());
					etCostPrice.setText(sku.getCost());
					etCurStock.setText(String.valueOf(sku.getStock()));
					etMaxStock.setText(String.valueOf(sku.getMaxStock()));

					if(sku.getFullDay() == 1)
					{
						rbYes.setChecked(true);
					}
					else
					{
						rbNo.setChecked(true);
					}
					etSKUCode.setText(sku.getSku());
					etSKUBarCode.setText(sku.getSkuBarcode());
				}

				// Status codes 1, 2 and 3 map to up, down and sold out, the same mapping btnAdd
				// uses in reverse.
				switch(productInfo.getStatus())
				{
					case 1:
						rbUp.setChecked(true);
						break;
					case 2:
						rbDown.setChecked(true);
						break;
					case 3:
						rbSoldOut.setChecked(true);
						break;
				}

				etName.setText(productInfo.getProductName());

				chbIsShow.setChecked(productInfo.getWechatDisplay() == 1);

				chbIsDiscount.setChecked(productInfo.getIsOrderDiscount() == 1);
				break;
		}
	}

	/**
	 * Opens a text dialog prefilled with the current introduction. The show listener removes
	 * itself so initData runs once, and OK stores the text and shows it on icIntroduce.
	 */
	@MXBindClick(value = R.id.icIntroduce, interval = 1000)
	public void icIntroduce()
	{
		InputContentDialog dialog = showDialog(InputContentDialog.class);
		dialog.setOnShowListener(f -> {
			dialog.setOnShowListener(null);
			dialog.initData(100, "商品简介",
				"请输入商品简介", introduce, new InputContentDialog.OkListener()
				{
					@Override
					public void onOk(String content)
					{
						introduce = content;
						icIntroduce.setText(introduce);
					}

					@Override
					public void onCancel()
					{

					}
				});
		});
	}

	/**
	 * Shows a success toast and goes back through onBackPressed, which also clears cached images.
	 */
	@MXBindHandler(SAVE_SUCCESS)
	public void saveSuccess()
	{
		ToastUtil.showToast("商品保存成功");
		onBackPressed();
	}

	/**
	 * Refuses when the page data holds no cards. A pick either creates curCardData or updates the
	 * existing object in place, so it stays the same object the edited SKU's card list holds.
	 */
	@MXBindClick(value = R.id.ltaWxCard, interval = 1000)
	public void ltaWxCard()
	{
		if(addProductPageData.getCardInfo() == null || addProductPageData.getCardInfo().size() == 0)
		{
			ToastUtil.showToast("没有找到卡券");
			return;
		}

		ChooseCardDialog dialog = showDialog(ChooseCardDialog.class);
		dialog.setOnShowListener(fragment -> {
			dialog.setOnShowListener(null);
			dialog.initData(addProductPageData.getCardInfo(), data -> {
				dialog.dismiss();

				if(curCardData == null)
				{
					curCardData = new WxCardSendData(data.getId(), data.getTitle(), data.getListType());
				}
				else
				{
					curCardData.setCardId(data.getId());
					curCardData.setTitle(data.getTitle());
					curCardData.setCardType(data.getListType());
				}
				icWxCard.setText(curCardData.getTitle());
			});
		});
	}

	/**
	 * Refuses when there is no category list or it is empty. The picked category is stored even if
	 * null, but the label changes only for a non-null pick.
	 */
	@MXBindClick(value = R.id.iaCate, interval = 1000)
	public void iaCate()
	{
		if(addProductPageData.getCateList() == null || addProductPageData.getCateList().getCatArray().size() == 0)
		{
			ToastUtil.showToast("没有找到商品目录");
			return;
		}

		ChooseCateDialog dialog = showDialog(ChooseCateDialog.class);
		dialog.setOnShowListener(fragment -> {
			dialog.setOnShowListener(null);
			dialog.initData(addProductPageData.getCateList().getCatArray(), curCate -> {
				dialog.dismiss();
				this.curCate = curCate;
				if(this.curCate != null)
				{
					iaCate.setText(this.curCate.getCategoryName());
				}
			});
		});

	}

	/**
	 * Opens EditPropertyFragment on the shared propertyArr once it is shown; edits there land on
	 * this fragment's object.
	 */
	@MXBindClick(value = R.id.ltaProperty, interval = 1000)
	public void ltaProperty()
	{
		EditPropertyFragment fragment = getManager().changeFragment(EditPropertyFragment.class);
		fragment.setOnShowListener(f -> {
			fragment.setOnShowListener(null);
			fragment.initData(propertyArr);
		});
	}

	/**
	 * Checks in order: a card for card items, then name and category, then selling price and stock
	 * for single-spec forms. The first failure shows a toast and nothing is sent. spuId stays 0
	 * when there is no product info, as for a new item.
	 */
	@MXBindClick(value = R.id.btnAdd, interval = 1000)
	public void btnAdd()
	{
		int spuType = rbProduct.isChecked() ? 1 : 2;

		long spuId = 0;
		if(addProductPageData.getProductInfo() != null)
		{
			spuId = addProductPageData.getProductInfo().getSpuid();
		}

		ArrayList<String> sendType = new ArrayList<>();
		if(spuType == 1)
		{
			for(SendTypeData data : sendTypeAdapter.getDataList())
			{
				if(data.isSelected())
					sendType.add(data.getKey());
			}
		}
		else
		{
			if(curCardData == null)
			{
				ToastUtil.showToast("请选择微信卡券");
				return;
			}
		}

		if(etName.getText().length() == 0)
		{
			ToastUtil.showToast("请输入商品名称");
			return;
		}
		String productName = etName.getText().toString();

		if(curCate == null)
		{
			ToastUtil.showToast("请选择商品分类");
			return;
		}

		// Status defaults to 1, which covers rbUp and the case where no status button is checked.
		int status = 1;
		switch(rgStatus.getCheckedRadioButtonId())
		{
			case R.id.rbDown:
				status = 2;
				break;
			case R.id.rbSoldOut:
				status = 3;
				break;
		}

		int isOrderDiscount = chbIsDiscount.isChecked() ? 1 : 0;

		// Sent as saveProduct's wechatDisplay: the display checkbox.
		int isMoreSpec = chbIsShow.isChecked() ? 1 : 0;

		SpecArr specArr;
		// A card always sends the single-spec form, even if the hidden multi-spec box is still checked.
		if(spuType == 1 && chbIsMultiSpec.isChecked())
		{
			specArr = this.specArr;
		}
		else
		{
			// Single-spec products and all card items send a new SpecArr with one SKU built from
			// the form fields.
			specArr = new SpecArr();
			SKUData sku = new SKUData();

			// When editing, the first existing SKU's id is carried over to the new SKU.
			if(action.equals("edit"))
			{
				if(this.specArr.getSkuList().get(0) != null)
				{
					sku.setSkuId(this.specArr.getSkuList().get(0).getSkuId());
				}
			}

			if(etSellingPrice.getText().length() == 0)
			{
				ToastUtil.showToast("请输入销售价格");
				return;
			}
			sku.setPrice(etSellingPrice.getText().toString());

			//划线价可以为空
			sku.setLinePrice(etCrossedPrice.getText().toString());

			sku.getCardList().clear();
			if(curCardData != null)
			{
				sku.getCardList().add(curCardData);
			}
			sku.setCost(etCostPrice.getText().toString());
			// An empty stock field leaves the SKUData default value in place; text that is not a
			// whole number in the int range is refused.
			if(etCurStock.getText().length() > 0)
			{
				try
				{
					sku.setStock(Integer.parseInt(etCurStock.getText().toString()));
				}
				catch(NumberFormatException e)
				{
					ToastUtil.showToast("请输入当前库存");
					return;
				}
			}
			if(etMaxStock.getText().length() > 0)
			{
				try
				{
					sku.setMaxStock(Integer.parseInt(etMaxStock.getText().toString()));
				}
				catch(NumberFormatException e)
				{
					ToastUtil.showToast("请输入最大库存");
					return;
				}
			}
			// Example: stock 12000 with max 10000 is refused, while equal values pass.
			if(sku.getStock() > sku.getMaxStock())
			{
				ToastUtil.showToast("当前库存不能大于最大库存");
				return;
			}
			sku.setFullDay(rbYes.isChecked() ? 1 : 0);
			sku.setSku(etSKUCode.getText().toString());
			sku.setSkuBarcode(etSKUBarCode.getText().toString());

			specArr.getSkuList().add(sku);
		}

		// Drops the trailing add button: with three images and the button (size 4), subList(0, 3)
		// keeps only the images. Copying the view gives a list that later adapter changes do not
		// affect.
		ArrayList<SelectImgData> menuImageList = new ArrayList<>(imageAdapter.getDataList().subList(0, imageAdapter.getDataList().size() - 1));

		HttpAction.saveProduct(spuType, action,
			spuId, sendType, productName,
			curCate.getId(), introduce, etUnit.getText().toString(), status, isOrderDiscount, isMoreSpec, null, specArr, menuImageList, propertyArr.getProperties());
	}

	/**
	 * Scrolls the form back to the top before leaving, so the next session does not open at the
	 * old position.
	 */
	@MXBindClick(value = R.id.tvBackTitle, interval = 1000)
	public void onBack()
	{
		nscNew.scrollTo(0, 0);
		onBackPressed();
	}

	/**
	 * Every way back, including after a save, deletes the picture selector's cached image files.
	 */
	@Override
	public boolean onBackPressed()
	{
		FileUtils.deleteAllCacheImage(getActivity());
		return super.onBackPressed();
	}

	/**
	 * Opens EditSpecFragment on the same specArr and action once shown; the editor works on this
	 * object directly.
	 */
	@MXBindClick(value = R.id.icSpec, interval = 1000)
	public void icSpec()
	{
		EditSpecFragment fragment = getManager().changeFragment(EditSpecFragment.class);
		fragment.setOnShowListener(f -> {
			fragment.setOnShowListener(null);
			fragment.initData(specArr, action);
		});
	}
}
