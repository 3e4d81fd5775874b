/*
 * Runs the cashier's product management screen, with a category list beside the products of the
 * chosen category. Every load goes through HttpAction.getCateProduct, with a category id and an
 * optional trimmed name. The INIT_DATA handler receives the response as a JSON string, parses it
 * into CateProductResult and fills both adapters. The fields curCateId, curShowParentCate and
 * selectedCate, along with the search box text, decide which request goes out and which entries
 * are marked selected. Delete, take-down and put-up each ask for confirmation in a YesOrNoDialog
 * before calling HttpAction, and add, edit and sort open other fragments.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.drasatro.frame.core.MXObjectParsorImpl;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.app.MXFragment;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.CategoryAdapter;
import io.ixdenor.pos.cashier.adapter.ProductAdapter;
import io.ixdenor.pos.cashier.adapter.adapterInterface.CateChooseListener;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.AddProductPageData;
import io.ixdenor.pos.cashier.data.CategoryData;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.CateProductResult;
import io.ixdenor.pos.cashier.view.GridItemDecoration;

import java.util.ArrayList;

@MXInjectLayout(R.layout.fragment_product_manage)
public class ProductManageFragment extends MXBaseFragment implements CateChooseListener {

	public final static int SEARCH_PRODUCT = 1;
	public final static int DELETE_PRODUCT = 2;
	public final static int INIT_DATA = 3;
	public final static int FRESH_DATA = 4;
	public final static int DOWN_PRODUCT = 5;
	public final static int UP_PRODUCT = 6;
	public final static int GO_ADD_PRODUCT = 7;
	public final static int GO_EDIT_PRODUCT = 8;

	@MXBindView(R.id.rvCategory)
	private RecyclerView rvCategory;

	@MXBindView(R.id.rvProduct)
	private RecyclerView rvProduct;

	@MXBindView(R.id.edtName)
	private EditText edtName;

	private CategoryAdapter categoryAdapter;

	private ProductAdapter productAdapter;

	/**
	 * Category id sent with every product request; 0 means the category list itself is rebuilt
	 * when the next INIT_DATA arrives.
	 */
	private long curCateId;

	/**
	 * Top-level category currently expanded or selected; the click handler deselects it when
	 * another parent is clicked.
	 */
	private CategoryData curShowParentCate;

	public ProductManageFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		rvCategory.setLayoutManager(new LinearLayoutManager(getActivity()));
		categoryAdapter = new CategoryAdapter(getActivity(), this,this);
		rvCategory.setAdapter(categoryAdapter);
		rvCategory.addItemDecoration(new GridItemDecoration(1, 1));

		rvProduct.setLayoutManager(new LinearLayoutManager(getActivity()));
		productAdapter = new ProductAdapter(getActivity(), this);
		rvProduct.setAdapter(productAdapter);

		// The clicked row's tag carries its CategoryData. A parent with children toggles open or
		// closed, and opening it loads whichever child is already selected. A parent without
		// children is always selected and its products are loaded.
		categoryAdapter.setOnItemClickListener(v -> {

			CategoryData clickParent = (CategoryData) v.getTag();
			// Only the previously shown parent is cleared here; a repeat click on the same parent
			// is left to the toggle below.
			if (curShowParentCate != null && curShowParentCate != clickParent) {
				curShowParentCate.setSelected(false);
			}
			curShowParentCate = clickParent;
			selectedCate = clickParent;
			if (curShowParentCate.getChild() != null
					&& curShowParentCate.getChild().size() > 0) {

				// A parent with children toggles open/closed
				curShowParentCate.setSelected(!curShowParentCate.isSelected());

				// When opening, the product list is cleared first, so it stays empty if no child
				// is marked selected; closing leaves the list untouched.
				if (curShowParentCate.isSelected()) {
					productAdapter.clear();
					for (CategoryData child : curShowParentCate.getChild()) {
						if (child.isSelected()) {
							selectedCate = child;
							searchProduct(child.getId());
							break;
						}
					}

				}

			} else {
				curShowParentCate.setSelected(true);
				searchProduct(curShowParentCate.getId());
			}

			// Redraws every row so the changed selected flags show.
			categoryAdapter.notifyDataSetChanged();

		});
	}


	/**
	 * Category whose products are shown; the name search sets it to null, and btnSort needs it set
	 * to a category with no child list.
	 */
	private CategoryData selectedCate;
	@Override
	public void onChoose(CategoryData cateData) {
		selectedCate = cateData;
		searchProduct(selectedCate.getId());
	}

	@Override
	protected void onShow() {
		super.onShow();

		boolean needFreshCate = (boolean) CashierPool.get("need_fresh_cate",
				false);
		if (needFreshCate) {
			CashierPool.put("need_fresh_cate", false);
			curCateId = 0;
		}

		if (edtName.getText().length() > 0) {
			curCateId = 0;
			HttpAction.getCateProduct(curCateId, edtName.getText().toString()
					.trim(), false);
		} else {
			HttpAction.getCateProduct(curCateId, null, false);
		}
	}

	@MXBindHandler(SEARCH_PRODUCT)
	public void searchProduct(Bundle data) {
		searchProduct(data.getLong("id"));
	}

	/**
	 * Clearing the search box makes later reloads from freshData and onShow query this category
	 * rather than the old name.
	 */
	public void searchProduct(long cateId) {
		curCateId = cateId;
		edtName.getText().clear();
		HttpAction.getCateProduct(curCateId, null, false);
	}

	@MXBindHandler(FRESH_DATA)
	public void freshData() {
		if (edtName.length() == 0 || edtName.getText().toString().trim().isEmpty()) {
			HttpAction.getCateProduct(curCateId, null, false);
		} else {
			HttpAction.getCateProduct(curCateId, edtName.getText().toString()
					.trim(), false);
		}
	}

	@MXBindHandler(INIT_DATA)
	public void initData(Bundle data) {
		if (!isVisible()) {
			return;
		}

		String result = data.getString("result");
		if (result == null || result.isEmpty()) {

			categoryAdapter.clear();
			productAdapter.clear();

		} else {
			CateProductResult cateProductResult = MXObjectParsorImpl.parseObject(result, CateProductResult.class);
			if (cateProductResult.getCateList() != null) {
				// The category list is replaced only when curCateId is 0; otherwise the existing
				// list and its selection flags are kept. With no search text, a default is chosen
				// from the new list. For example, [A(children B, C), D] opens A and selects B, and
				// [D] selects D.
				if (curCateId == 0) {
					if (cateProductResult.getCateList().size() > 0 && edtName.getText().length() == 0) {
						CategoryData cate = cateProductResult.getCateList().get(0);
						curShowParentCate = cate;
						curShowParentCate.setSelected(true);
						if (cate.getChild() != null
								&& cate.getChild().size() > 0) {
							cate = cate.getChild().get(0);
						}
						selectedCate = cate;
						selectedCate.setSelected(true);
					}

					categoryAdapter.setDataList(cateProductResult
							.getCateList());
				}
			} else {
				categoryAdapter.clear();
			}

			if (cateProductResult.getProductInfo() != null) {

				// The empty-result toast appears only for a name search; an empty category shows
				// no message.
				if (cateProductResult.getProductInfo().size() == 0 && edtName.getText().length() > 0)
					ToastUtil.showToast("没有找到商品");

				productAdapter.setDataList(cateProductResult
						.getProductInfo());
			} else {
				productAdapter.clear();
			}
		}
	}

	@MXBindHandler(DELETE_PRODUCT)
	public void deleteProduct(Bundle data) {
		onDeleteProduct(data);
	}

	@MXCheckPermission("product_batch_operate")
	public void onDeleteProduct(final Bundle data) {
		final YesOrNoDialog dialog = (YesOrNoDialog) showDialog(YesOrNoDialog.class);
		// The text and buttons are set once the dialog is shown, and the listener removes itself
		// first so this runs only once. "productId" is read only on confirm; cancel does nothing.
		dialog.setOnShowListener(new MXFragment.OnShowListener() {

			@Override
			public void onShow(MXFragment shownFragment) {
				dialog.setOnShowListener(null);
				dialog.initData("确定删除", new YesOrNoDialog.OkListener() {

					@Override
					public void onOk() {
						long productId = data.getLong("productId");
						HttpAction.deleteProduct(productId);
					}

					@Override
					public void onCancel() {

					}

				});
			}
		});

	}

	@MXBindHandler(DOWN_PRODUCT)
	public void downProduct(Bundle data) {
		onDownProduct(data);
	}

	@MXCheckPermission("product_batch_operate")
	public void onDownProduct(final Bundle data) {
		// Follows the same confirm flow as delete, but calls HttpAction.downProduct.
		final YesOrNoDialog dialog = (YesOrNoDialog) showDialog(YesOrNoDialog.class);
		dialog.setOnShowListener(new MXFragment.OnShowListener() {

			@Override
			public void onShow(MXFragment shownFragment) {
				dialog.setOnShowListener(null);
				dialog.initData("确定下架", new YesOrNoDialog.OkListener() {

					@Override
					public void onOk() {
						long productId = data.getLong("productId");
						HttpAction.downProduct(productId);
					}

					@Override
					public void onCancel() {

					}

				});
			}
		});
	}

	@MXBindHandler(UP_PRODUCT)
	public void upProduct(Bundle data) {
		onUpProduct(data);
	}

	@MXCheckPermission("product_batch_operate")
	public void onUpProduct(final Bundle data) {
		// Follows the same confirm flow, but calls HttpAction.upProduct.
		final YesOrNoDialog dialog = (YesOrNoDialog) showDialog(YesOrNoDialog.class);
		dialog.setOnShowListener(new MXFragment.OnShowListener() {

			@Override
			public void onShow(MXFragment shownFragment) {
				dialog.setOnShowListener(null);
				dialog.initData("确定上架", new YesOrNoDialog.OkListener() {

					@Override
					public void onOk() {
						long productId = data.getLong("productId");
						HttpAction.upProduct(productId);
					}

					@Override
					public void onCancel() {

					}

				});
			}
		});
	}

	@MXBindHandler(GO_ADD_PRODUCT)
	public void goAddProduct(Bundle data) {
		final String result = data.getString("result");
		if (result == null)
			return;
		final AddProductPageData addProductPageData = MXObjectParsorImpl.parseObject(result,AddProductPageData.class);

		final NewProductFragment fragment =  getManager().changeFragment(
				NewProductFragment.class);
		fragment.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(MXFragment shownFragment) {
				fragment.setOnShowListener(null);
				fragment.initData("add",addProductPageData);
			}
		});
	}

	@MXBindHandler(GO_EDIT_PRODUCT)
	public void goEditProduct(Bundle data) {
		onEditProduct(data);
	}

	@MXCheckPermission("product_edit")
	public void onEditProduct(Bundle data) {
		final String result = data.getString("result");
		if (result == null)
			return;
		final AddProductPageData addProductPageData = MXObjectParsorImpl.parseObject(result,AddProductPageData.class);
		final NewProductFragment fragment =  getManager().changeFragment(
				NewProductFragment.class);
		fragment.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(MXFragment shownFragment) {
				fragment.setOnShowListener(null);
				fragment.initData("edit",addProductPageData);
			}
		});

	}

	@MXBindClick(R.id.btnCate)
	@MXCheckPermission("product_category_manage")
	public void manageCate() {
		getManager().changeFragment(CateManageFragment.class);
	}

	@MXBindClick(R.id.btnSort)
	@MXCheckPermission("product_sort_page")
	public void btnSort() {
		// Sorting needs a category with a null child list, so a parent is rejected even when its
		// child list is empty; after a name search selectedCate is null and this also stops.
		if (selectedCate == null || selectedCate.getChild() != null) {
			ToastUtil.showToast("请选择商品分类");
			return;
		}

		if (productAdapter.getDataList().size() == 0) {
			ToastUtil.showToast("当前分类没有商品");
			return;
		}


		final ProductSortFragment fragment =  getManager().changeFragment(ProductSortFragment.class);
		fragment.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(MXFragment shownFragment) {
				// Gets the chosen category and the products currently shown in the adapter once
				// the sort screen is visible.
				fragment.initData(selectedCate,(ArrayList) productAdapter.getDataList());
				fragment.setOnShowListener(null);
			}
		});

	}

	@MXBindClick(R.id.tvBackTitle)
	public void tvBackTitle() {
		onBackPressed();
	}

	@MXBindClick(R.id.btnNew)
	@MXCheckPermission("product_add")
	public void btnNew() {

		// Only requests the add-product page data; navigation happens in goAddProduct.
		HttpAction.getAddProductPage();
	}

	@MXBindClick(R.id.icSearch)
	public void icSearch() {

		// Blank or whitespace-only input is rejected. Clearing selectedCate and curCateId makes
		// INIT_DATA rebuild the category list and blocks sorting until a category is picked again.
		if (edtName.length() == 0 || edtName.getText().toString().trim().isEmpty()) {
			ToastUtil.showToast("请输入商品名称");
			return;
		}
		selectedCate =null;
		curCateId=0L;
		HttpAction.getCateProduct(0L, edtName.getText().toString()
				.trim(), false);
	}
}
