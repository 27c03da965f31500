/*
 * Builds the shop home screen from a category list stored as a JSON string in app preferences.
 * Categories whose is_view flag is false go into a vertical list, and each flagged one gets its
 * own inflated preview row. A single POST request then fetches products for all flagged categories
 * at once. When it answers, each row reads its Category back from its tag, picks out the products
 * whose category names match and shows them in a horizontal list.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import request.RequestBuilder;

import com.obsatia.app.activity.tokoonline.DetailBarangActivity;
import com.obsatia.app.activity.tokoonline.ListBarangBelanjaActivity;
import com.google.gson.Gson;

import config.AppPreferences;
import config.ApiConfig;

import helper.SpacingItemDecoration;
import helper.ErrorHandler;

import id.te.emmcreload.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.CategoryAdapter;
import app.adapter.ProductAdapter;
import app.ui.adapter.ClickableRecyclerAdapter;
import app.util.MessageUtil;
import model.Category;
import model.Product;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import app.payment.ui.BaseFragment;

public class CategoryFragment extends BaseFragment {

	/**
	 * This is shown while the preview request is running and hidden again in both onResponse and
	 * onError.
	 */
	private View progressView;
	/**
	 * Each child is one inflated preview row whose tag must be its Category, because onResponse
	 * reads that tag back to filter products.
	 */
	private LinearLayout previewContainer;

	/**
	 * This one listener is shared by every preview row's "selengkapnya" view and relies on that
	 * view's tag being a Category.
	 */
	private final View.OnClickListener categoryClickListener = this::openCategory;

	/**
	 * The item is cast to Category, so CategoryAdapter must report Category objects to its click
	 * listener.
	 */
	private void openCategoryPreview(Object item, int position, View view) {
		Category category = (Category) item;

		startActivity(new Intent(context, ListBarangBelanjaActivity.class)
			.putExtra("category_id", category.getId())
			.putExtra("category_name", category.getName()));
	}

	private void openCategory(View view) {
		// The tag is the Category stored on the "selengkapnya" view when its preview row was
		// built.
		Category category = (Category) view.getTag();
		startActivity(new Intent(context, ListBarangBelanjaActivity.class)
			.putExtra("category_name", category.getName())
			.putExtra("category_id", category.getId()));
	}

	@SuppressLint("SetTextI18n")
	@Override
	protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_home_belanja, container, false);

		progressView = view.findViewById(R.id.progress_produk_kategori_view);
		previewContainer = view.findViewById(R.id.layout_preview_produk);

		RecyclerView list = view.findViewById(R.id.kategori_produk);
		list.setNestedScrollingEnabled(false);
		list.setLayoutManager(new LinearLayoutManager(context));
		list.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
		final CategoryAdapter adapter = new CategoryAdapter(context);
		adapter.setItemClickListener(this::openCategoryPreview);
		list.setAdapter(adapter);

		try {
			String categoriesStr = AppPreferences.getInstance().getCategories().trim();
			// If the trimmed string is empty, nothing is parsed, the category list stays empty and
			// no request is sent.
			if (categoriesStr.length() > 0) {
				final JSONArray categoriesJson = new JSONArray(categoriesStr);
				ArrayList<Category> categories = new ArrayList<>();
				ArrayList<Category> previews = new ArrayList<>();

				// Categories flagged "is_view" get a product preview row instead of a list entry
				for (int i = 0; i < categoriesJson.length(); i++) {
					JSONObject categoryObj = categoriesJson.getJSONObject(i);
					// Only count has a default of 0. A missing id, name or is_view throws
					// JSONException, which skips setItems and shows the error message below.
					final Category category = new Category(categoryObj.getString("id"),
						categoryObj.getString("name"), categoryObj.optInt("count", 0));

					if (categoryObj.getBoolean("is_view")) {
						previews.add(category);
					} else {
						categories.add(category);
					}
				}

				adapter.setItems(categories);

				// The connection check happens only when at least one preview category exists.
				// Without a connection, no preview rows are inflated.
				if (previews.size() > 0) {
					if (connectionDetector.isConnected()) {
						StringBuilder filterCategory = new StringBuilder();
						for (int i = 0; i < previews.size(); i++) {
							Category category = previews.get(i);
							// A comma is written before every id, so ids 3 and 7 build ",3,7", and
							// the leading comma is stripped after the loop.
							filterCategory.append(",").append(category.getId());

							View previewView = getLayoutInflater().inflate(R.layout.per_preview_produk, previewContainer, false);
							previewContainer.addView(previewView);
							// onResponse reads this tag to know which category a row belongs to.
							previewView.setTag(category);

							((TextView) previewView.findViewById(R.id.nama_preview))
								.setText(category.getName() + " (" + utils.formatNumber("" + category.getCount()) + ")");

							View selengkapnya = previewView.findViewById(R.id.selengkapnya);
							selengkapnya.setTag(category);
							selengkapnya.setOnClickListener(categoryClickListener);
						}

						// replaceFirst removes only the first comma, turning ",3,7" into "3,7".
						filterCategory = new StringBuilder(filterCategory.toString().replaceFirst(",", ""));

						progressView.setVisibility(View.VISIBLE);
						// The body carries the generic "product" parameters from RequestBuilder
						// plus the comma-joined category ids, and the response is not cached.
						AndroidNetworking.post(ApiConfig.getInstance().getBaseUrl())
							.addBodyParameter(new RequestBuilder(context).getParams("product"))
							.addBodyParameter("filter_category", filterCategory.toString())
							.doNotCacheResponse()
							.build()
							.getAsJSONObject(new JSONObjectRequestListener() {
								private void openProductDetail(Object item, int position, View view) {
									startActivity(new Intent(context, DetailBarangActivity.class)
										.putExtra("produk", (Product) item));
								}

								@Override
								public void onError(ANError error) {
									// Any exception thrown while handling the error is only
									// printed.
									try {
										progressView.setVisibility(View.GONE);
										ErrorHandler.handle(context, error);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onResponse(JSONObject response) {
									try {
										progressView.setVisibility(View.GONE);
										// The container becomes visible on any response. If the
										// code is not "ok" or data is empty, the rows keep only
										// their titles and their lists get no adapter.
										previewContainer.setVisibility(View.VISIBLE);

										if (response.getString("code").equalsIgnoreCase("ok")) {
											JSONArray products = response.optJSONArray("data");
											if (products != null && products.length() > 0) {
												ArrayList<Product> productItems = new ArrayList<>();
												Gson gson = new Gson();
												for (int i = 0; i < products.length(); i++) {
													// Each product object is turned back into a string
													// and parsed by Gson into a Product.
													productItems.add(gson.fromJson(products.getJSONObject(i).toString(), Product.class));
												}

												// One listener instance is shared by every preview
												// row's adapter.
												final ClickableRecyclerAdapter.OnItemClickListener productItemListener = this::openProductDetail;

												// Each preview row shows the products belonging to its category
												for (int i = 0; i < previewContainer.getChildCount(); i++) {
													View view = previewContainer.getChildAt(i);
													Category category = (Category) view.getTag();
													RecyclerView listProduct = view.findViewById(R.id.list_preview_produk);
													listProduct.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
													listProduct.addItemDecoration(new SpacingItemDecoration(utils.dpToPx(8f)));
													final ProductAdapter previewAdapter = new ProductAdapter(context);
													previewAdapter.setItemWidthRatio(0.4d);
													previewAdapter.setItemClickListener(productItemListener);

													ArrayList<Product> productList = new ArrayList<>();
													// A product goes into every row whose category name
													// matches one of its names, ignoring case. The break
													// adds it at most once per row, so names ["Shoes",
													// "shoes"] put it once in the "Shoes" row.
													for (int j = 0; j < productItems.size(); j++) {
														Product product = productItems.get(j);
														List<String> categoryNames = product.getCategoryNames();
														for (int k = 0; k < categoryNames.size(); k++) {
															if (categoryNames.get(k).equalsIgnoreCase(category.getName())) {
																productList.add(product);
																break;
															}
														}
													}
													previewAdapter.setItems(productList);
													listProduct.setAdapter(previewAdapter);
												}
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
										MessageUtil.showMessage(context, "Error menampilkan produk preview: " + e.getMessage());
									}
								}
							});
					} else {
						// The preview rows are not built here, so only the plain category list is
						// shown.
						MessageUtil.showNoConnection(context);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// The fragment still returns its view, with any categories parsed so far never handed
			// to the adapter.
			MessageUtil.showMessage(context, "Error menampilkan kategori produk: " + e.getMessage());
		}

		return view;
	}
}
