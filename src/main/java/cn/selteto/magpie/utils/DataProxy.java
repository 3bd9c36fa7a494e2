/*
 * Wraps the shop's HTTP endpoints and the device location lookup behind callback-style methods.
 * Each public request method builds a query URL or form body, sends it asynchronously through the
 * one shared AsyncHttpClient, parses the reply with Gson or org.json, and reports the outcome to a
 * nested listener interface. Several product calls put fresh Product objects into
 * GlobalParams.productMap while keeping the count already stored for that id, and rebuild shared
 * id lists such as hotSaleProduct and quickPostProduct that are read from there. getStoreId stores
 * the first store's id in GlobalParams.STORE_ID, and getProductFromNet reads it, so the store
 * lookup has to finish first. getLocation writes the position into GlobalParams before it notifies
 * its listener.
 */
package cn.selteto.magpie.utils;

import android.content.Context;
import android.util.Log;

import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.model.ActivitiesInfo;
import cn.selteto.magpie.model.Address;
import cn.selteto.magpie.model.Coupon;
import cn.selteto.magpie.model.NetImage;
import cn.selteto.magpie.model.NoStockProduct;
import cn.selteto.magpie.model.Notice;
import cn.selteto.magpie.model.Order;
import cn.selteto.magpie.model.OrderRequest;
import cn.selteto.magpie.model.OrderState;
import cn.selteto.magpie.model.PrePayInfo;
import cn.selteto.magpie.model.Product;
import cn.selteto.magpie.model.ProductGroup;
import cn.selteto.magpie.model.QuickPostProductTitleItem;
import cn.selteto.magpie.model.ShoppingCartResponseBody;
import cn.selteto.magpie.model.SplashScreen;
import cn.selteto.magpie.model.UserB;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DataProxy {
	private static final String TAG = "DataProxy:";

	/**
	 * One Gson instance is reused by most callbacks. Gson returns null for an empty body, which is
	 * why the callbacks test the parsed value for null as well as for size.
	 */
	private Gson gson;
	/**
	 * Kept from the constructor. getLocation takes its application context from it, cancelOrder
	 * shows its progress dialog on it, and getCoupons reads the current user through it.
	 */
	private Context context;

	/**
	 * Every request this object sends goes through this client. Timeout changes made on it, as in
	 * getSplashScreen, stay in force for the calls that follow.
	 */
	AsyncHttpClient client;

	/**
	 * A client that gives each request its own HttpContext over its shared one: with the one
	 * context that AsyncHttpClient hands every request, requests running at once (the main
	 * screen's four) take each other's connection and fail with "Connection has been shut down".
	 */
	private static AsyncHttpClient newClient() {
		// The anonymous subclass makes the per-request hook below run for every get and post made
		// through this client.
		return new AsyncHttpClient() {
			@Override
			protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
					HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
					Context context) {
				// A BasicHttpContext built with the shared context as its parent reads missing
				// attributes through to that parent but keeps any attribute it sets to itself. One
				// request's connection state therefore stays out of the others.
				return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
						contentType, responseHandler, context);
			}
		};
	}

	public DataProxy(Context context) {
		// Setup happens once per DataProxy, and every request method below uses these settings
		// unless a later call changes them.
		gson = new Gson();

		client = newClient();
		// Allows one retry after a failed attempt, with a 5000 ms pause before it.
		client.setMaxRetriesAndTimeout(1, 5000);
		// Waits up to 10 seconds for a reply once connected.
		client.setResponseTimeout(10000);

		this.context = context;
	}

	/**
	 * Asks the location SDK for a single fix. A GPS, network or offline result stores latitude,
	 * longitude, joined address text and the raw BDLocation in GlobalParams, sets
	 * location_sucessed, then calls locationSucess. Any other result type sets the flag to false
	 * and closes the progress dialog before locationFailed. Each call makes its own
	 * LocationClient, and the callback stops it.
	 */
	public void getLocation(final LocationListener listener) {
		// 百度地图SDK
		final LocationClient mLocationClient = new LocationClient(context.getApplicationContext());
		// 设置定位的相关配置
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// The stored latitude and longitude are therefore in the SDK's bd09ll coordinate system.
		option.setCoorType("bd09ll");
		option.setScanSpan(0);
		// Address, location description and POI list are requested so that getAddrStr and
		// getLocationDescribe have values to join in the callback.
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		option.setTimeOut(5);
		mLocationClient.setLocOption(option);
		// 注册定位监听
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				L.d("attendance:received");
				// One fix is asked for (scan span 0): the client is done with it.
				mLocationClient.stop();
				// Only these three types count as a usable fix. Every other code, including the
				// SDK's error codes, goes to the failure branch.
				int type = location.getLocType();
				if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation || type == BDLocation.TypeOffLineLocation) {
					L.d("attendance:type:" + type);
					double latitude = location.getLatitude();
					L.d("attendance:经度:" + latitude);
					double longitude = location.getLongitude();
					// defaultString turns a null part into "". With no address string and a
					// description of "East Gate", the stored address is just "East Gate" rather
					// than "nullEast Gate".
					GlobalParams.address = StringUtils.defaultString(location.getAddrStr()) + StringUtils.defaultString(location.getLocationDescribe());
					L.d("attendance:纬度:" + longitude);
					GlobalParams.latitude = latitude;
					GlobalParams.longitude = longitude;
					GlobalParams.location_sucessed = true;
					// The whole BDLocation is kept as well as the fields copied above.
					GlobalParams.location = location;

					if (listener != null) {
						listener.locationSucess();
					}
				} else {
					// Only the failure branch closes the progress dialog here.
					PromptManager.closeProgressDialog();
					L.d("attendance:type error:" + type);
					GlobalParams.location_sucessed = false;
					if (listener != null) {
						listener.locationFailed();
					}
				}
			}

		});
		// Starts only after the options and the listener are in place. The result arrives
		// asynchronously after this method has returned.
		mLocationClient.start();
	}

	/**
	 * 获得用户地址
	 */
	public void getAddressList(String telephone, final AddressListener listener) {

		// Gets the addresses for a mobile number. A 200 reply with at least one address goes to
		// getAddressSucess, and an empty array or empty body goes to noAddress. Any other status
		// or a network failure goes to getAddressFailure with that status.
		String url = "http://api.shop.example:3000/api/v1/customer/selectAddress?mobile=" + telephone;

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// 本次请求服务器有响应，响应体为responseBody（json格式）
				String result = new String(responseBody);
				L.d("addressStatusCodesucess:" + statusCode);
				// onSuccess fires for any 2xx status, so a 201 here is reported through
				// getAddressFailure, not parsed.
				if (statusCode == 200) {

					// The check below sends both a null parse (empty body) and an empty array to
					// noAddress.
					List<Address> addressList = gson.fromJson(result, new TypeToken<ArrayList<Address>>() {
						}.getType());

					if (addressList != null && addressList.size() != 0) {
						if (listener != null) {
							L.d("addressList:" + addressList);
							listener.getAddressSucess(addressList);
						}
					} else {
						if (listener != null) {
							listener.noAddress();
						}
					}
				} else {
					if (listener != null) {
						listener.getAddressFailure(statusCode);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// 本次请求失败，失败码为statusCode
				if (listener != null) {
					// On a network error with no reply, the library passes 0 as the status here.
					listener.getAddressFailure(statusCode);
				}
			}
		});
	}

	public void getStoreId(final double latitude, final double longitude, final StoreListener listener) {

		// Looks up stores near the given coordinates. For latitude 31.2 and longitude 121.5 the
		// query ends "lat=31.2&lng=121.5", using Java's default double formatting.
		StringBuffer sb = new StringBuffer();

		sb.append("http://api.shop.example:4000/")
				.append("api/v1/user/shop?")
				.append("lat=").append(latitude).append("&")
				.append("lng=").append(longitude);

		String url = sb.toString();

		L.d(TAG + "开始获取商店：" + url);

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String result = new String(responseBody);

				L.d(TAG + "获取商店sucess:" + result);

				// A body without "id" anywhere, such as an empty array, is reported as
				// getStoreFailed with the status, not as noStore. noStore follows only when the
				// check passes but the parse gives null or an empty list.
				if (statusCode == 200 && result.contains("id")) {
					List<UserB> storeList = gson.fromJson(result, new TypeToken<ArrayList<UserB>>() {
					}.getType());
					if (storeList != null && storeList.size() != 0) {
						// Only the first store in the reply becomes the current store. It is set
						// before the listener runs, so the listener can already read it.
						GlobalParams.STORE_ID = storeList.get(0).getId();
						if (listener != null) {
							listener.getStoreSucess(storeList);
						}
					} else {
						if (listener != null) {
							listener.noStore();
						}
					}
				} else {
					if (listener != null) {
						listener.getStoreFailed(statusCode);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				L.d(TAG + "获取商店failed");
				if (listener != null) {
					listener.getStoreFailed(statusCode);
				}
			}
		});
	}

	/**
	 * 获得促销信息
	 */
	public void getPromotionFromNet(String shopId, final PromotionListener listener) {

		// Loads a shop's promotion banners. Each banner's products are merged into productMap and
		// then detached from the banner, so the listener receives banners whose product list is
		// null and must look products up in productMap.
		StringBuffer sb = new StringBuffer();
		sb.append("http://api.shop.example:4000/api/v1/product/promotion?")
				.append("id=").append(shopId);
		String url = sb.toString();

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String result = new String(responseBody);

				if (statusCode == 200 && !result.equals("")) {

					Gson gson = new Gson();

					List<NetImage> promotionList = gson.fromJson(result,
							new TypeToken<ArrayList<NetImage>>() {}.getType());

					if (promotionList != null) {
						for (NetImage netImage : promotionList) {
							// For an id already cached, the stored count moves onto the fresh
							// object before the fresh object replaces the entry. For example, a
							// cached count of 2 and a fresh count of 0 leave the new entry with 2.
							// Both branches put, and the test only decides whether the count is
							// copied.
							for (Product p : netImage.getProducts()) {
								if (GlobalParams.productMap.containsKey(p.getId())) {
									p.setCount(GlobalParams.productMap.get(p.getId()).getCount());
									GlobalParams.productMap.put(p.getId(),p);
								}else{
									GlobalParams.productMap.put(p.getId(),p);
								}
							}
							// Clearing and then nulling drops the banner's references to products
							// now held in productMap.
							netImage.getProducts().clear();
							netImage.setProducts(null);
						}
					}

					// An empty parsed array gives onGetPromotion(false, null), the same as a
					// failed request.
					if (promotionList != null && promotionList.size() > 0) {
						if (listener != null) {
							listener.onGetPromotion(true, promotionList);
						}
					}else{
						if (listener != null) {
							listener.onGetPromotion(false, null);
						}
					}

				} else {
					if (listener != null) {
						listener.onGetPromotion(false, null);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (listener != null) {
					listener.onGetPromotion(false, null);
				}
			}
		});
	}

	/**
	 * 获得热卖商品
	 */
	public void getHotSaleProductFromNet(String shopId, final HotSaleListener listener) {
		// Loads a shop's best sellers and merges them into productMap with stored counts kept.
		// GlobalParams.hotSaleProduct is rebuilt as their ids in reply order. The listener gets
		// only a flag and reads the ids from that list.
		StringBuffer sb = new StringBuffer();
		sb.append("http://api.shop.example:4000/api/v1/product/list_by_sales?")
				.append("id=").append(shopId);
		String url = sb.toString();

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String result = new String(responseBody);

				if (statusCode == 200 && !result.equals("")) {
					L.d(TAG + result);
					List<Product> hot_saleLists = gson.fromJson(result, new TypeToken<ArrayList<Product>>() {
					}.getType());

					// The list is cleared before the size check, so an empty array leaves no ids
					// at all. A non-200 reply or a network failure never gets here, so the earlier
					// ids stay.
					GlobalParams.hotSaleProduct.clear();

					if (hot_saleLists != null && hot_saleLists.size() > 0) {
						for(Product pro : hot_saleLists){
							if (GlobalParams.productMap.containsKey(pro.getId())) {
								pro.setCount(GlobalParams.productMap.get(pro.getId()).getCount());
								GlobalParams.productMap.put(pro.getId(),pro);
							}else{
								GlobalParams.productMap.put(pro.getId(),pro);
							}

							GlobalParams.hotSaleProduct.add(pro.getId());
						}

						// Only the parsed list is emptied. The products live on in productMap.
						hot_saleLists.clear();
						if (listener != null) {
							listener.onGetHotSale(true);
						}
					}else{
						GlobalParams.hotSaleProduct.clear();
						if (listener != null) {
							listener.onGetHotSale(false);
						}
					}

				} else {
					if (listener != null) {
						listener.onGetHotSale(false);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (listener != null) {
					listener.onGetHotSale(false);
				}
			}
		});
	}

	/**
	 * 获得商品列表
	 */
	public void getProductFromNet(String shopId, final ProductListener listener) {

		// The shop id in the URL comes from GlobalParams.STORE_ID, which getStoreId fills, so that
		// lookup must have succeeded first.
		String url = "http://api.shop.example:4000//api/v1/product/list?id=" + GlobalParams.STORE_ID;

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String result = new String(responseBody);

				L.d("product:" + result);

				// A 200 body with no "id" text goes to getProductFailed along with any other
				// status.
				if (statusCode == 200 && result.contains("id")) {
					List<Product> productLists = gson.fromJson(result, new TypeToken<ArrayList<Product>>() {
					}.getType());
					if (productLists != null && productLists.size() > 0) {

						// Category headers are kept in the order each category is first met among
						// the products.
						List<QuickPostProductTitleItem> titleList = new ArrayList<>();

						for (Product pro : productLists) {
							if (GlobalParams.productMap.containsKey(pro.getId())) {
								pro.setCount(GlobalParams.productMap.get(pro.getId()).getCount());
								GlobalParams.productMap.put(pro.getId(),pro);
							}else{
								GlobalParams.productMap.put(pro.getId(),pro);
							}

							// A null or empty category name is replaced by a fixed default name,
							// so every product falls under some header.
							if(StringUtils.isEmpty(pro.getCategory_name())){
								pro.setCategory_name("其他");
							}
							QuickPostProductTitleItem titleItem = new QuickPostProductTitleItem(pro.getCategory_name());
							// contains relies on QuickPostProductTitleItem's equals to keep one
							// header per category name.
							if (!titleList.contains(titleItem)) {
								titleList.add(titleItem);

								// A header entry is put into productMap only if its key is absent,
								// so one created on an earlier load is kept as it is.
								if (!GlobalParams.productMap.containsKey(StringHelper.Str2ASCII(titleItem.getTitle()))) {
									// The header becomes a synthetic Product keyed by
									// StringHelper.Str2ASCII of its title, with type 1, and sits
									// in productMap beside the real products.
									Product title = new Product();
									title.setId(StringHelper.Str2ASCII(titleItem.getTitle()));
									title.setTitle(titleItem.getTitle());
									title.setType(1);
									GlobalParams.productMap.put(StringHelper.Str2ASCII(titleItem.getTitle()), title);
								}
							}
						}
						
						// Rebuilt category by category: each header key is followed by the ids of
						// that category's products in reply order. Products A (drinks), B (snacks)
						// and C (drinks) give [key(drinks), A, C, key(snacks), B].
						GlobalParams.quickPostProduct.clear();

						for (QuickPostProductTitleItem titleItem : titleList) {
							GlobalParams.quickPostProduct.add(StringHelper.Str2ASCII(titleItem.getTitle()));
							for (Product product : productLists) {
								if (titleItem.getTitle().equals(product.getCategory_name())) {
									GlobalParams.quickPostProduct.add(product.getId());
								}
							}
						}
						
						// titleList has at least one entry here because productLists was
						// non-empty, so the first header can always be marked selected before the
						// list is handed over.
						titleList.get(0).setSelected(true);
						// The parsed list is emptied only after every id has been copied into
						// quickPostProduct.
						productLists.clear();
						if (listener != null) {
							listener.getProductSucess(titleList);
						}
					} else {
						if (listener != null) {
							listener.noProduct();
						}
					}
				} else {
					if (listener != null) {
						listener.getProductFailed(statusCode);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (listener != null) {
					listener.getProductFailed(statusCode);
				}
			}
		});
	}

	/**
	 * 获取未支付订单
	 * 
	 * @param customerId
	 *            客户id
	 * @param listener
	 */
	public void getNoPaymentOrder(String customerId,
			final NoPaymentOrderListener listener) {

		// Fetches unpaid orders for a customer id. A 200 reply with a body becomes an Order list.
		// A non-empty list goes to onGetNoPaymentOrderSucess, an empty array or null parse goes to
		// noNoPaymentOrder, and anything else goes to the failed callback with the status.
		String url = "http://api.shop.example:4000/api/v1/order/search_orders_unpaid?customer_id=" + customerId;

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {

				String result = new String(responseBody);

				if (statusCode == 200 && !result.equals("")) {
					L.d(TAG + result);

					List<Order> noPaymentOrderLists = gson.fromJson(result,
							new TypeToken<ArrayList<Order>>() {
							}.getType());

					L.d(TAG + "noPaymentOrderLists" + noPaymentOrderLists);

					if (noPaymentOrderLists != null
							&& noPaymentOrderLists.size() > 0) {
						if (listener != null) {
							listener.onGetNoPaymentOrderSucess(noPaymentOrderLists);
						}
					} else {
						if (listener != null) {
							listener.noNoPaymentOrder();
						}
					}

				} else {
					if (listener != null) {
						listener.onGetNoPaymentOrderFailed(statusCode);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				if (listener != null) {
					listener.onGetNoPaymentOrderFailed(statusCode);
				}
			}
		});
	}

	/**
	 * 获取未评价订单
	 */
	public void getNoEvaluateOrder(String customerId,
			final NoEvaluateOrderListener listener) {
		// Same flow as the unpaid-order lookup, against the finished-orders endpoint, reporting to
		// NoEvaluateOrderListener.
		String url = "http://api.shop.example:4000/api/v1/order/search_orders_finish?customer_id=" + customerId;

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				if (statusCode == 200 && !result.equals("")) {
					L.d(TAG + result);
					List<Order> noEvaluateOrderLists = gson.fromJson(result, new TypeToken<ArrayList<Order>>() {
					}.getType());
					if (noEvaluateOrderLists != null && noEvaluateOrderLists.size() > 0) {
						if (listener != null) {
							listener.onGetNoEvaluateOrderSucess(noEvaluateOrderLists);
						}
					} else {
						if (listener != null) {
							listener.noNoEvaluateOrder();
						}
					}
				} else {
					if (listener != null) {
						listener.onGetNoEvaluateOrderFailed(statusCode);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (listener != null) {
					listener.onGetNoEvaluateOrderFailed(statusCode);
				}
			}
		});
	}

	/**
	 * 获取未收货订单
	 */
	public void getNoReceiveOrder(String customerId,
			final NoReceiveOrderListener listener) {
		// Same flow again, against the distribution-orders endpoint, reporting to
		// NoReceiveOrderListener.
		String url = "http://api.shop.example:4000/api/v1/order/search_orders_distribution?customer_id=" + customerId;

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String result = new String(responseBody);
				if (statusCode == 200 && !result.equals("")) {
					L.d(TAG + result);
					List<Order> noEvaluateOrderLists = gson.fromJson(result,
							new TypeToken<ArrayList<Order>>() {
							}.getType());
					if (noEvaluateOrderLists != null
							&& noEvaluateOrderLists.size() > 0) {
						if (listener != null) {
							listener.onGetNoReceiveOrderSucess(noEvaluateOrderLists);
						}
					} else {
						if (listener != null) {
							listener.noNoReceiveOrder();
						}
					}
				} else {
					if (listener != null) {
						listener.onGetNoReceiveOrderFailed(statusCode);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				if (listener != null) {
					listener.onGetNoReceiveOrderFailed(statusCode);
				}
			}
		});
	}

	/**
	 * 获取所有订单
	 */
	public void getAllOrder(String customerId,
			final AllOrderListener listener) {
		// Same flow for all of a customer's orders, with noOrder for an empty result.
		String url = "http://api.shop.example:4000/api/v1/order/search_orders_all?customer_id=" + customerId;

		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String result = new String(responseBody);
				if (statusCode == 200 && !result.equals("")) {
					L.d(TAG + result);
					List<Order> noEvaluateOrderLists = gson.fromJson(result,
							new TypeToken<ArrayList<Order>>() {
							}.getType());

					L.d("getAllOrderBody:" + result);
					L.d("getAllOrder:" + noEvaluateOrderLists);

					if (noEvaluateOrderLists != null
							&& noEvaluateOrderLists.size() > 0) {
						if (listener != null) {
							listener.onGetAllOrderSucess(noEvaluateOrderLists);
						}
					} else {
						if (listener != null) {
							listener.noOrder();
						}
					}
				} else {
					if (listener != null) {
						listener.onGetAllOrderFailed(statusCode);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				if (listener != null) {
					listener.onGetAllOrderFailed(statusCode);
				}
			}
		});
	}

	/**
	 * 取消订单
	 */
	public void cancelOrder(String orderId, final Order order, final CancelOrderListener listener) {

		// Posts the order id as the form field orderid. Success needs status 201 and a body
		// containing "success", and then the caller's own Order object goes back with true. Every
		// other reply or failure reports (null, false).
		String url = "http://api.shop.example:4000/api/v1/order/cancel_order";

		L.d("cancelOrder: url:" + url);
		L.d("cancelOrder: id:" + orderId);

		RequestParams params = new RequestParams();

		params.add("orderid", orderId);

		// The dialog is opened before the post, and the callbacks close it.
		PromptManager.showProgressDialog(context, "加载中", false);

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String result = new String(responseBody);

				L.d("cancelOrder:success statusCode:" + statusCode);
				L.d("cancelOrder:success body:" + result);

				if (statusCode == 201 && result.contains("success")) {
					if (listener != null) {
						listener.onOrderCancel(order, true);
						PromptManager.closeProgressDialog();
					}
				} else {
					PromptManager.closeProgressDialog();
					if (listener != null) {
						listener.onOrderCancel(null, false);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				L.d("cancelOrder:failure statusCode:" + statusCode);
				PromptManager.closeProgressDialog();
				if (listener != null) {
					listener.onOrderCancel(null, false);
				}
			}
		});
	}

	/**
	 * 领取优惠券
	 */
	public void getCoupons(final String json,
			final receiveCouponsListener listener) {

		// Replaces the shared client with a fresh one that lacks the retry and timeout settings
		// applied in the constructor. Every later request through this DataProxy uses the new
		// client.
		client = newClient();
		String url = "http://api.shop.example:3000/api/v1/customer/receiveCoupon";

		RequestParams param = new RequestParams();

		// The mobile number comes from the user saved through SPUtils, not from an argument.
		param.put("mobile",
				SPUtils.getCurrentUser(context).getMobile());
		param.put("coupon_id", json);
		// Always claims a single unit of the coupon.
		param.put("quantity", 1);

		Log.d("body",
				SPUtils.getCurrentUser(context).getMobile());

		client.post(url, param, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String result = new String(responseBody);

				// On any reply the coupon id passed in is echoed to the listener. The
				// network-failure callback passes null instead.
				if (statusCode == 201 && result.contains("success")) {
					if (listener != null) {
						listener.onReceiveCoupons(json, true);
					}
				} else {
					if (listener != null) {
						listener.onReceiveCoupons(json, false);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				if (listener != null) {
					listener.onReceiveCoupons(null, false);
				}
			}
		});
	}

	/**
	 * 确认收货
	 */
	public void confirmReceive(String orderId, final Order order,
			final ConfirmReceiveListener listener) {

		// Same success rule as cancelOrder (201 and "success" in the body), without a progress
		// dialog.
		String url = "http://api.shop.example:4000/api/v1/order/confirm_receipt";

		RequestParams params = new RequestParams();

		params.add("orderid", orderId);

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);

				L.d("confirmReceive:success statusCode:" + statusCode);
				L.d("confirmReceive:success body:" + result);

				if (statusCode == 201 && result.contains("success")) {
					if (listener != null) {
						listener.onConfirmReceive(order, true);
					}
				} else {
					if (listener != null) {
						listener.onConfirmReceive(null, false);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				L.d("confirmReceive:failure statusCode:" + statusCode);
				if (listener != null) {
					listener.onConfirmReceive(null, false);
				}
			}
		});
	}

	/**
	 * 支付成功
	 */
	public void paySucess(String orderId, final Order order,
			final PaySucessListener listener) {
		// Unlike the other order posts, success here needs status 201 and a body containing "id".
		String url = "http://api.shop.example:4000/api/v1/order/payment_order";

		RequestParams params = new RequestParams();

		params.add("orderid", orderId);

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String result = new String(responseBody);

				if (statusCode == 201 && result.contains("id")) {
					if (listener != null) {
						listener.onPaySucess(order, true);
					}
				} else {
					if (listener != null) {
						listener.onPaySucess(null, false);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				if (listener != null) {
					listener.onPaySucess(null, false);
				}
			}
		});
	}

	/**
	 * 设置默认地址
	 */
	public void setDefaultAddress(String telephone, String addressId, final SetDefaultAddressListener listener) {

		// The outcome comes from the JSON body's boolean "success" field, not from the status.
		String url = "http://api.shop.example:3000/api/v1//customer/setDefaultAddress";

		RequestParams params = new RequestParams();

		params.add("mobile", telephone);
		params.add("addressId", addressId);

		L.d("setDefaultAddress：mobile:" + telephone);
		L.d("setDefaultAddress：addressId:" + addressId);

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);

				L.d("setDefaultAddress：body:" + result);

				try {
					JSONObject obj = new JSONObject(result);

					if (listener != null) {
						L.d("setDefaultAddress：success:" + obj.getBoolean("success"));
						listener.onSetDefaultAddress(obj.getBoolean("success"));
					}
				} catch (JSONException e) {
					if (listener != null) {
						listener.onSetDefaultAddress(false);
					}
					L.d("setDefaultAddress：exception:" + e.toString());
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				if (listener != null) {
					listener.onSetDefaultAddress(false);
				}
			}
		});
	}

	/**
	 * 获得用户地区
	 */
	public void getCityList(String telephone, final getCityListListener listener) {
		// The body is parsed whatever the 2xx status is. An empty body gives null from Gson, which
		// reaches the listener just as a network failure does, so null is the only failure signal.
		String url = "http://api.shop.example:3000/api/v1//customer/getCityList?mobile=" + telephone;

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);

				List<String> cityLists = gson.fromJson(result, new TypeToken<ArrayList<String>>() {
				}.getType());

				if (listener != null) {
					listener.onGetCityList(cityLists);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (listener != null) {
					listener.onGetCityList(null);
				}
			}
		});
	}

	/**
	 * 新增地址
	 */
	public void addAddress(String mobile, Address address,
			final AddAddressListener listener) {
		String url = "http://api.shop.example:3000/api/v1/customer/addAddress";

		Gson gson = new Gson();

		RequestParams params = new RequestParams();

		params.add("mobile", mobile);
		// The whole Address is serialized to JSON and sent as one form field.
		params.add("address", gson.toJson(address));

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String result = new String(responseBody);
				// Success is any reply whose body contains the text "true" anywhere.
				if (result.contains("true")) {
					if (listener != null) {
						listener.onAddAddress(true);
					}
				} else {
					if (listener != null) {
						listener.onAddAddress(false);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				if (listener != null) {
					listener.onAddAddress(false);
				}
			}
		});
	}

	/**
	 * 获得热搜关键字
	 */
	public void getHotKeyword(String shopId, final HotKeywordListener listener) {
		String url = "http://api.shop.example:4000/api/v1/search/hot_keywords?id=" + shopId;

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String result = new String(responseBody);

				L.d("keyword:" + result);

				// The body is parsed by hand instead of with Gson.
				if (StringUtils.isEmpty(result)) {
					if (listener != null) {
						listener.onGetHotKeyword(false, null);
					}
				} else {
					// The first and last characters are dropped and the rest is split on commas.
					// For example, "[a,b,,c]" becomes "a,b,,c" and then a, b, "", c.
					String[] arr = result.substring(1, result.length() - 1).split(",");
					if (arr != null && arr.length > 0) {
						if (listener != null) {
							// The list is copied into an ArrayList because the fixed-size list
							// from Arrays.asList would throw on remove.
							List<String> list = new ArrayList<String>(Arrays.asList(arr));
							// remove drops only the first empty string, so a, b, "", c becomes a,
							// b, c. A body of "[]" becomes an empty list that is still reported as
							// success.
							list.remove("");
							listener.onGetHotKeyword(true, list);
						}
					} else {
						if (listener != null) {
							listener.onGetHotKeyword(false, null);
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				if (listener != null) {
					listener.onGetHotKeyword(false, null);
				}
			}
		});
	}

	/**
	 * 获得关键字结果
	 */
	public void getProductByKeyword(String shopId, final String keyword,
			final GetProductByKeywordListener listener) {
		StringBuffer sb = new StringBuffer();
		// The one-argument URLEncoder.encode uses the platform default charset for the keyword.
		sb.append("http://api.shop.example:4000/api/v1//search/search?")
				.append("id=").append(shopId).append("&")
				.append("keyword=").append(URLEncoder.encode(keyword));

		String url = sb.toString();

		L.d("url:" + url);

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String result = new String(responseBody);

				L.d("keyword:" + result);

				// Any 200 reply is parsed, whatever the body. An empty body parses to null and
				// reports failure.
				if (statusCode == 200) {

					List<Product> productLists = gson.fromJson(result, new TypeToken<ArrayList<Product>>() {
					}.getType());

					L.d("productList:" + productLists);

					if (productLists == null) {
						if (listener != null) {
							listener.ongetProductByKeyword(false, keyword, null);
						}
					} else {

						// Only ids reach the listener, in reply order. The products themselves go
						// into productMap with their stored counts kept. An empty array is a
						// success with an empty id list.
						List<String> searchProductList = new ArrayList<>();
						for (Product pro : productLists) {
							searchProductList.add(pro.getId());

							if (GlobalParams.productMap.containsKey(pro.getId())) {
								pro.setCount(GlobalParams.productMap.get(pro.getId()).getCount());
								GlobalParams.productMap.put(pro.getId(),pro);
							}else{
								GlobalParams.productMap.put(pro.getId(),pro);
							}
						}

						if (listener != null) {
							// The keyword is echoed back in every callback, success or not.
							listener.ongetProductByKeyword(true, keyword, searchProductList);
						}
					}
				} else {
					if (listener != null) {
						listener.ongetProductByKeyword(false, keyword, null);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				L.d("statusCode:" + statusCode);
				if (listener != null) {
					listener.ongetProductByKeyword(false, keyword, null);
				}
			}
		});
	}

	/**
	 * 获得通知
	 */
	public void getCustomerNotice(String telephone, final GetCustomerNoticeListener listener) {

		// Fetches notices by mobile number. A 200 reply with a body counts as success even if it
		// parses to nothing, and then the listener gets a new empty list rather than null.
		String url = "http://api.shop.example:3000/api/v1/notice/getNoticeList?mobile=" + telephone;

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				if (statusCode == 200 && !StringUtils.isEmpty(result)) {
					List<Notice> notices = gson.fromJson(result, new TypeToken<ArrayList<Notice>>() {
					}.getType());

					L.d("notice:" + notices);
					L.d("notice:body:" + result);

					if (notices != null && notices.size() > 0) {
						if (listener != null) {
							listener.onGetNotice(true, notices);
						}
					} else {
						if (listener != null) {
							listener.onGetNotice(true, new ArrayList<Notice>());
						}
					}

				} else {
					if (listener != null) {
						listener.onGetNotice(false, null);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				if (listener != null) {
					listener.onGetNotice(false, null);
				}
			}
		});

	}

	public void getSplashScreen(final GetSplashScreenListener listener) {
		String url = "http://api.shop.example:4000/api/v1/product/splash_screen";

		// Sets both connect and response timeouts to 5000 ms on the shared client, so the shorter
		// limits also apply to every request made afterwards.
		client.setTimeout(5000);
		client.setResponseTimeout(5000);

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				L.d("splash body:" + result);

				if (statusCode == 200 && !StringUtils.isEmpty(result)) {
					List<SplashScreen> splashScreens = gson.fromJson(result, new TypeToken<ArrayList<SplashScreen>>() {
					}.getType());

					// A null parse still counts as success and yields an empty list.
					if (splashScreens != null) {
						if (listener != null) {
							listener.onGetSplashScreen(true, splashScreens);
						}
					} else {
						if (listener != null) {
							listener.onGetSplashScreen(true, new ArrayList<SplashScreen>());
						}
					}
				} else {
					if (listener != null) {
						listener.onGetSplashScreen(false, null);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {

				if (listener != null) {
					listener.onGetSplashScreen(false, null);
				}
			}
		});
	}

	/**
	 * 获得轮播图
	 */
	public void getSlideShowFromNet(String shopId,
			final GetSlideShowListener listener) {
		// Fetches slideshow images for a shop. Entries without an image URL are removed before the
		// list reaches the listener.
		String url = "http://api.shop.example:4000/api/v1/product/slideshow?id=" + shopId;

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {

				String result = new String(responseBody);

				if (statusCode == 200 && !result.equals("")) {

					List<NetImage> imageUrls = gson.fromJson(result,
							new TypeToken<ArrayList<NetImage>>() {
							}.getType());

					if (imageUrls == null) {
						if (listener != null) {
							listener.onGetSlideShow(false, null);
						}
					} else {
						// Entries with an empty image are gathered first and removed after the
						// loop. Removing inside the index loop would skip the entry that follows
						// each removal. Three entries with an empty second one leave two.
						List<NetImage> nullList = new ArrayList<NetImage>();
						for (int i = 0; i < imageUrls.size(); i++) {

							if (StringUtils.isEmpty(imageUrls.get(i).getImg())) {
								nullList.add(imageUrls.get(i));
							}
						}

						// removeAll matches entries through NetImage's equals.
						imageUrls.removeAll(nullList);

						L.d("imageUrls:" + imageUrls);

						if (listener != null) {
							listener.onGetSlideShow(true, imageUrls);
						}
					}

				} else {
					if (listener != null) {
						listener.onGetSlideShow(false, null);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				if (listener != null) {
					listener.onGetSlideShow(false, null);
				}
			}
		});
	}

	/**
	 * 获得搜索提示
	 */
	public void getKeywordByKeyword(String shopId, final String keyword,
			final GetKeywordByKeywordListener listener) {

		StringBuffer sb = new StringBuffer();
		// Same query shape as the product search, with the keyword encoded in the platform default
		// charset.
		sb.append("http://api.shop.example:4000/api/v1/search/keyword?")
				.append("id=").append(shopId).append("&")
				.append("keyword=").append(URLEncoder.encode(keyword));

		String url = sb.toString();

		L.d("url:" + url);

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				L.d("getResultByKeyword：code:" + statusCode);

				String result = new String(responseBody);
				L.d("getResultByKeyword：responseBody:" + result);

				if (statusCode == 200 && !StringUtils.isEmpty(result)) {

					// The body is parsed by hand like the hot keywords: the outer characters are
					// cut and the rest is split on commas.
					result = result.substring(1, result.length() - 1);

					ArrayList<String> result_list = new ArrayList<String>(
							Arrays.asList(result.split(",")));

					// Unlike the hot keyword parse, this loop removes every empty string. "[,a,,]"
					// becomes ",a,,", split drops the trailing empties to give "", a, and the loop
					// leaves just a. "[]" ends as an empty list, still reported as success.
					while (result_list.contains("")) {
						result_list.remove("");
					}

					if (result_list.size() > 0) {
						if (listener != null) {
							listener.onGetKeywordByKeyword(true, result_list);
						}
					} else {
						if (listener != null) {
							listener.onGetKeywordByKeyword(true,
									new ArrayList<String>());
						}
					}
				} else {
					if (listener != null) {
						listener.onGetKeywordByKeyword(false, null);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				L.d("getResultByKeyword failure：code:" + statusCode);
				if (listener != null) {
					listener.onGetKeywordByKeyword(false, null);
				}
			}
		});
	}

	/**
	 * 获得商品分组信息
	 */
	public void getProductGroupInfo(String shopId, String mobile, List<String> product_ids,
									final GetProductGroupInfoListener listener,
									final List<NoStockProduct> noStockProducts) {

		// Joins the ids with commas: ["12","15","20"] gives "12,15,20". An empty list gives "",
		// leaving product_ids blank in the query.
		StringBuffer idSb = new StringBuffer();
		for (int i = 0; i < product_ids.size(); i++) {
			if (i == 0) {
				idSb.append(product_ids.get(i));
			}else{
				idSb.append(new StringBuffer(",").append(product_ids.get(i)).toString());
			}
		}

		StringBuffer sb = new StringBuffer();
		// Mobile and ids are appended without URL encoding.
		sb.append("http://api.shop.example:4000/api/v1/product/getProductGroupInfo?")
				.append("id=").append(shopId).append("&")
				.append("mobile=").append(mobile).append("&")
				.append("product_ids=").append(idSb.toString());

		String url = sb.toString();

		L.d("getProductGroupInfo url:" + url);

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				L.d("getProductGroupInfo:" + statusCode + ":" + result);

				// The body is parsed before the emptiness check, and the status is not checked. An
				// empty body gives null from Gson, so both tests send it to the failure branch.
				ProductGroup productGroup = gson.fromJson(result, ProductGroup.class);

				if (StringUtils.isEmpty(result) || productGroup == null) {
					if (listener != null) {
						listener.onGetProductGroupInfo(false, null, null);
					}
				} else {
					if (listener != null) {
						// noStockProducts is the caller's own list. getActivityInfos fills it, and
						// it is passed back on success. On failure the listener receives null in
						// its place.
						listener.onGetProductGroupInfo(true,
								getActivityInfos(productGroup, noStockProducts), noStockProducts);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				L.d("getProductGroupInfo:" + statusCode);

				if (listener != null) {
					listener.onGetProductGroupInfo(false, null, null);
				}
			}
		});
	}

	/**
	 * Builds the activity list the listener sees. It takes the group's activities and adds one
	 * more ActivitiesInfo with preferential_way 0 holding the normal products, if there are any.
	 * For every product it records the id in the activity's productsID. Products returned without
	 * a title are listed as out of stock. Every other product replaces its productMap entry with
	 * the stored count kept, and is listed as short when its stock is below that count: stock 2
	 * with 3 already counted adds NoStockProduct(id, 2).
	 */
	private List<ActivitiesInfo> getActivityInfos(ProductGroup pg,
												  List<NoStockProduct> noStockProducts) {

		// The list returned by the group is used and extended in place, not copied.
		List<ActivitiesInfo> result = pg.getActivities();
		if (result == null) {
			result = new ArrayList<ActivitiesInfo>();
		}

		ActivitiesInfo noActivityInfo = new ActivitiesInfo();
		if (pg.getNormal() != null && pg.getNormal().size() > 0) {
			noActivityInfo.setProducts(pg.getNormal());
			noActivityInfo.setPreferential_way(0);

			result.add(noActivityInfo);
		}

		for (ActivitiesInfo info : result) {
			// A new id list is set on every call, so ids never pile up from an earlier parse.
			info.setProductsID(new ArrayList<>());

			for (Product p : info.getProducts()) {
				info.getProductsID().add(p.getId()); // 获得正常活动中所有商品ID
				if (StringUtils.isEmpty(p.getTitle())) { // 无库存商品返回时没有标题
					noStockProducts.add(new NoStockProduct(p.getId(), p.getStock())); // 根据ID判断无库存商品
					// continue skips the productMap update, so the cached entry and its count stay
					// as they were.
					continue;
				}

				// Read before the put below, so the stock comparison uses the count stored before
				// this refresh.
				Product oldProduct = GlobalParams.productMap.get(p.getId());

				// 保存原有购物量
				p.setCount(oldProduct.getCount());
				GlobalParams.productMap.put(p.getId(),p);

				if (p.getStock() < oldProduct.getCount()) {

					noStockProducts.add(new NoStockProduct(p.getId(), p.getStock()));
				}
			}
		}

		return result;
	}

	/**
	 * 生成统一下单信息
	 */
	public void getUnifiedOrderInfo(final String id, final GetUnifiedOrderListener listener, final int wayToPay) {

		// Requests payment data for an order id. With wayToPay 1, the JSON field "result" is
		// passed through StringHelper.decodeUnicode as the result string and info is null. Any
		// other value parses the whole body as PrePayInfo into info, with result null. Every
		// callback echoes id and wayToPay.
		String url = "http://api.shop.example:4000/api/v1/payment/unifiedorder?id=" + id;

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				L.d("getUnifiedOrderInfo:" + statusCode);
				L.d("getUnifiedOrderInfo:" + result);

				if (statusCode == 200 && !StringUtils.isEmpty(result)) {

					if (wayToPay == 1) {
						if (listener != null) {
							try {
								JSONObject obj = new JSONObject(result);

								listener.onGetUnifiedOrderInfo(true, null, wayToPay,
										StringHelper.decodeUnicode(obj.getString("result")), id);

							} catch (JSONException e) {
								e.printStackTrace();
								// A body without a string field "result" reports failure with no
								// data.
								listener.onGetUnifiedOrderInfo(false, null, wayToPay, null, id);
							}
						}
					} else {
						// A null parse reports false and passes that null as info.
						PrePayInfo info = gson.fromJson(result, PrePayInfo.class);

						if (info != null) {
							if (listener != null) {
								listener.onGetUnifiedOrderInfo(true, info, wayToPay, null, id);
							}
						} else {
							if (listener != null) {
								listener.onGetUnifiedOrderInfo(false, info, wayToPay, null, id);
							}
						}
					}
				} else {
					if (listener != null) {
						listener.onGetUnifiedOrderInfo(false, null, wayToPay, null, id);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				L.d("getUnifiedOrderInfo:" + statusCode);
				if (listener != null) {
					listener.onGetUnifiedOrderInfo(false, null, wayToPay, null, id);
				}
			}
		});
	}
	
	/**
	 * 获取所有优惠券
	 */
	public void getAllCoupons(String mobile, final OnGetAllCoupons listener) {

		// Fetches coupons by mobile number. A null parse is turned into an empty list, so success
		// always carries a list.
		String url = "http://api.shop.example:3000/api/v1/customer/selectCoupons?mobile=" + mobile;
		
		L.d("getAllCoupons:" + url);
		
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				L.d("getAllCoupons:" + statusCode);
				L.d("getAllCoupons:" + result);

				if (statusCode == 200 && !StringUtils.isEmpty(result)) {

					List<Coupon> result_coupons = gson.fromJson(result, new TypeToken<ArrayList<Coupon>>() {}.getType());
					
					if (listener != null) {
						if(result_coupons == null){
							result_coupons = new ArrayList<Coupon>();
						}
						listener.onGetCoupons(true, result_coupons);
					}
				} else {
					if (listener != null) {
						listener.onGetCoupons(false, null);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				L.d("getAllCoupons:" + statusCode);
				if (listener != null) {
					listener.onGetCoupons(false, null);
				}
			}
		});
	}
	
	/**
	 * 获取所有积分
	 */
	public void getAllIntegral(String mobile, final OnGetIntegral listener) {

		// Reads only the integer field "integral" from the customer info object.
		String url = "http://api.shop.example:3000/api/v1/customer/customerInfo?mobile=" + mobile;
		
		L.d("getAllCoupons:" + url);
		
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				L.d("getAllCoupons:" + statusCode);
				L.d("getAllCoupons:" + result);

				if (statusCode == 200 && !StringUtils.isEmpty(result)) {

					try {
						JSONObject obj = new JSONObject(result);
						int integral = obj.getInt("integral");
						if (listener != null) {
							listener.onGetIntegral(true, integral);
						}
					} catch (JSONException e) {
						if (listener != null) {
							listener.onGetIntegral(false, 0);
						}
						e.printStackTrace();
					}

				} else {
					if (listener != null) {
						listener.onGetIntegral(false, 0);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				L.d("getAllCoupons:" + statusCode);
				if (listener != null) {
					listener.onGetIntegral(false, 0);
				}
			}
		});
	}
	
	/**
	 * 查询支付结果
	 */
	public void getPaymentInfo(String orderID, final OnGetPaymentInfoListener listener, final int payMode) {

		String url = "http://api.shop.example:4000/api/v1/payment/check_order?id=" + orderID;

		L.d("getPaymentInfo:url:" + url);

		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				L.d("getPaymentInfo:success:" + statusCode);
				L.d("getPaymentInfo:success:" + result);

				// Success means status 200 and no "failure" text anywhere in the body, so an empty
				// 200 body also counts as paid.
				if (statusCode == 200 && result != null && !result.contains("failure")) {
					if (listener != null) {
						listener.onGetPaymentInfo(true);
					}
				} else {
					if (listener != null) {
						listener.onGetPaymentInfo(false);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				L.d("getPaymentInfo:failure:" + statusCode);
				if (listener != null) {
					listener.onGetPaymentInfo(false);
				}
			}
		});
	}

	/**
	 * 获得订单详情
	 */
	public void getOrderDetails(String orderId, final OrderDetailsListener listener) {

		// Fetches one order. A 200 body that parses to an Order is a success. An empty body parses
		// to null and reports failure.
		String url = "http://api.shop.example:4000/api/v1//order/search_order?orderid=" + orderId;
		L.d("getOrderDetails:" + url);
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				L.d("getOrderDetails:" + statusCode);
				L.d("getOrderDetails:" + result);

				if (statusCode == 200) {
					Order order = gson.fromJson(result, Order.class);

					if (order == null) {
						if (listener != null) {
							listener.onGetDetails(false, null);
						}
					} else {
						if (listener != null) {
							listener.onGetDetails(true, order);
						}
					}
				} else {
					if (listener != null) {
						listener.onGetDetails(false, null);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				L.d("getOrderDetails:" + statusCode);
				if (listener != null) {
					listener.onGetDetails(false, null);
				}
			}
		});
	}

	/**
	 * 评价
	 */
	public void feedBack(String mobile, String content, String tag, final OnFeedbackListener listener) {
		// Sends the three fields as a form post. Success needs status 201 and "success" in the
		// body.
		String url = "http://api.shop.example:3000/api/v1/feedback/feedback";

		RequestParams params = new RequestParams();

		params.add("mobile", mobile);
		params.add("content", content);
		params.add("tags", tag);

		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				L.d("feedBack:" + statusCode + new String(responseBody));
				String result = new String(responseBody);

				if (statusCode == 201 && result.contains("success")) {
					if (listener != null) {
						listener.onFeedback(true);
					}
				} else {
					if (listener != null) {
						listener.onFeedback(false);
					}

				}
			}

			@Override
			public void onFailure(int state, Header[] headers, byte[] responseBody, Throwable error) {
				L.d("feedBack:" + state);
				if (listener != null) {
					listener.onFeedback(false);
				}
			}
		});
	}

	/**
	 * 扩展评价接口
	 */
	public void feedBack(String mobile, String content, String tag,String shop_id,String order_id, final OnFeedbackListener listener) {
		// This overload posts to a separate endpoint and adds shop_id and order_id, with the same
		// success rule.
		String url = "http://api.shop.example:3000/api/v1/feedback/issue";

		RequestParams params = new RequestParams();

		params.add("mobile", mobile);
		params.add("content", content);
		params.add("tags", tag);
		params.add("shop_id", shop_id);
		params.add("order_id", order_id);

		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				L.d("feedBack:" + statusCode + new String(responseBody));
				String result = new String(responseBody);

				if (statusCode == 201 && result.contains("success")) {
					if (listener != null) {
						listener.onFeedback(true);
					}
				} else {
					if (listener != null) {
						listener.onFeedback(false);
					}

				}
			}

			@Override
			public void onFailure(int state, Header[] headers, byte[] responseBody, Throwable error) {
				L.d("feedBack:" + state);
				if (listener != null) {
					listener.onFeedback(false);
				}
			}
		});
	}

	/**
	 * 修改支付方式
	 */
	public void modifyPaymode(final String orderID, final int paymode, final ModifyPaymodeListener listener) {
		String url = "http://api.shop.example:4000/api/v1/order/modify_paymode";

		RequestParams params = new RequestParams();

		params.add("orderid", orderID);
		// The mode is sent as its decimal string, e.g. 2 becomes "2".
		params.add("paymode", paymode + "");
		
		L.d("modifyPaymode:" + url);
		L.d("modifyPaymode:" + paymode);
		L.d("modifyPaymode:" + orderID);

		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int state, Header[] headers, byte[] responseBody) {
				
				String result = new String(responseBody);
				L.d("modifyPaymode:" + state);
				L.d("modifyPaymode:" + result);
				
				// Success echoes the order id and mode back. Every failure gives null and -1.
				if(state == 201 && result.contains("success")){
					if (listener != null) {
						listener.onModifyPaymode(true, orderID, paymode);
					}
				}else{
					if (listener != null) {
						listener.onModifyPaymode(false, null, -1);
					}
				}
			}

			@Override
			public void onFailure(int state, Header[] headers, byte[] responseBody, Throwable error) {
				L.d("modifyPaymode:" + state);
				if (listener != null) {
					listener.onModifyPaymode(false, null, -1);
				}
			}
		});
	}
	
	/**
	 * 获得订单状态
	 */
	public void getOrderStates(String orderID, final GetOrderStatesListener listener) {

		// Fetches the tracking states of an order. Unlike the notice lookup, an empty or null
		// parse is reported as failure.
		String url = "http://api.shop.example:4000/api/v1/order/order_track?orderid=" + orderID;
		L.d("getOrderStates:" + url);
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				L.d("getOrderStates:" + result);
				L.d("getOrderStates:" + statusCode);
				
				if (statusCode == 200 && !StringUtils.isEmpty(result)) {
					List<OrderState> list = gson.fromJson(result, new TypeToken<ArrayList<OrderState>>() {}.getType());
					
					if (list != null && list.size() > 0) {
						if (listener != null) {
							listener.onGetOrderDetails(true, list);
						}
					} else {
						if (listener != null) {
							listener.onGetOrderDetails(false, null);
						}
					}
				} else {
					if (listener != null) {
						listener.onGetOrderDetails(false, null);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				L.d("getOrderStates:" + statusCode);
				if (listener != null) {
					listener.onGetOrderDetails(false, null);
				}
			}
		});
	}

	/**
	 * 积分支付
	 */
	public void pay_integral(OrderRequest order, final PayIntegralListener listener) {

		String url = "http://api.shop.example:4000/api/v1/order/pay_integral";

		RequestParams params = new RequestParams();

		// The whole OrderRequest goes as JSON in the single form field "order".
		params.add("order", gson.toJson(order));

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int state, Header[] headers, byte[] responseBody) {

				String result = new String(responseBody);
				L.d("shoppingCartCode:" + state);
				L.d("shoppingCartSucess:" + result);

				try {

					JSONObject obj = new JSONObject(result);

					// The outcome is read from the "state" field inside the body, not from the
					// HTTP status.
					int status = obj.getInt("state");

					// The listener is called only in this branch.
					if (status == 200) {
						String content = obj.getString("order");

						ShoppingCartResponseBody body = gson.fromJson(content, ShoppingCartResponseBody.class);
						ArrayList<String> returnMsg = new ArrayList<String>();

						if (result.contains("coupons")) {

							List<Coupon> coupons = body.getCoupons();

							L.d("shoppingCartSucess:hasCoupons:" + coupons);
						}

						if (listener != null) {
							listener.payIntegralSuccess();
						}

					} else if (status == 601) {

						String content = obj.getString("products");

						List<NoStockProduct> noStockProductsList = gson.fromJson(content,
								new TypeToken<ArrayList<NoStockProduct>>() {
								}.getType());

					} else if (status == 602) {

						String content = obj.getString("fullReductions");

						List<String> fullReductions = gson.fromJson(content,
								new TypeToken<ArrayList<String>>() {
								}.getType());
						
						List<Coupon> coupons = new ArrayList<>();

					}
				} catch (JSONException e) {

					L.d("shoppingCartException:" + e.toString());
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int state, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}
	
	/**
	 * Has a single callback, with no failure callback.
	 */
	public interface PayIntegralListener {
		void payIntegralSuccess();
	}
	
	/**
	 * list is non-empty whenever success is true.
	 */
	public interface GetOrderStatesListener {
		void onGetOrderDetails(boolean success, List<OrderState> list);
	}
	
	/**
	 * On failure orderID is null and paymode is -1.
	 */
	public interface ModifyPaymodeListener {
		void onModifyPaymode(boolean success, String orderID, int paymode);
	}
	
	public interface OnFeedbackListener {
		void onFeedback(boolean success);
	}
	
	public interface OrderDetailsListener {
		void onGetDetails(boolean success, Order order);
	}
	
	/**
	 * true means a 200 reply without "failure" text.
	 */
	public interface OnGetPaymentInfoListener {
		void onGetPaymentInfo(boolean success);
	}

	/**
	 * On success list is never null.
	 */
	public interface OnGetAllCoupons {
		void onGetCoupons(boolean success, List<Coupon> list);
	}
	
	/**
	 * integral is 0 whenever success is false.
	 */
	public interface OnGetIntegral {
		void onGetIntegral(boolean success, int integral);
	}

	/**
	 * info is filled only for a mode other than 1, and result only for mode 1. id is the order id
	 * that was queried.
	 */
	public interface GetUnifiedOrderListener {
		void onGetUnifiedOrderInfo(boolean success, PrePayInfo info, int mode, String result, String id);
	}

	/**
	 * On success noStockProducts is the list the caller passed in. On failure activities and
	 * noStockProducts are both null.
	 */
	public interface GetProductGroupInfoListener {
		void onGetProductGroupInfo(boolean success, List<ActivitiesInfo> activities,
				List<NoStockProduct> noStockProducts);
	}

	/**
	 * On success keywords is never null and never contains an empty string.
	 */
	public interface GetKeywordByKeywordListener {

		void onGetKeywordByKeyword(boolean success, ArrayList<String> keywords);
	}

	/**
	 * On success the list holds only entries with a non-empty image.
	 */
	public interface GetSlideShowListener {

		void onGetSlideShow(boolean success, List<NetImage> imageUrls);
	}

	/**
	 * success with an empty list means the body parsed to null.
	 */
	public interface GetSplashScreenListener {
		void onGetSplashScreen(boolean success, List<SplashScreen> splashScreens);
	}

	/**
	 * success with an empty list means the reply held no notices.
	 */
	public interface GetCustomerNoticeListener {

		void onGetNotice(boolean success, List<Notice> notices);
	}

	/**
	 * productIds are keys into GlobalParams.productMap. The list may be empty on success.
	 */
	public interface GetProductByKeywordListener {
		void ongetProductByKeyword(boolean success, String keyword, List<String> productIds);
	}

	/**
	 * On success the list can still contain empty strings beyond the first one removed.
	 */
	public interface HotKeywordListener {
		void onGetHotKeyword(boolean success, List<String> keyword);
	}

	public interface AddAddressListener {
		void onAddAddress(boolean success);
	}

	/**
	 * A null cityList is the only failure signal.
	 */
	public interface getCityListListener {

		void onGetCityList(List<String> cityList);
	}

	/**
	 * Reflects the body's "success" field, or false when it cannot be read.
	 */
	public interface SetDefaultAddressListener {
		void onSetDefaultAddress(boolean success);
	}

	/**
	 * On success order is the object passed to paySucess.
	 */
	public interface PaySucessListener {
		void onPaySucess(Order order, boolean success);
	}

	/**
	 * On success order is the object passed to confirmReceive.
	 */
	public interface ConfirmReceiveListener {

		void onConfirmReceive(Order order, boolean success);
	}

	/**
	 * couponId is the value passed to getCoupons for any reply, and null after a network failure.
	 */
	public interface receiveCouponsListener {

		void onReceiveCoupons(String couponId, boolean success);
	}

	/**
	 * On success order is the caller's object. On failure it is null.
	 */
	public interface CancelOrderListener {

		void onOrderCancel(Order order, boolean success);
	}

	/**
	 * noOrder means an empty result. The failed callback carries the HTTP status, or 0 with no
	 * reply.
	 */
	public interface AllOrderListener {

		void noOrder();

		void onGetAllOrderFailed(int statusCode);

		void onGetAllOrderSucess(List<Order> noPaymentOrderLists);
	}

	/**
	 * Same three outcomes as the all-orders listener.
	 */
	public interface NoReceiveOrderListener {

		void noNoReceiveOrder();

		void onGetNoReceiveOrderFailed(int statusCode);

		void onGetNoReceiveOrderSucess(List<Order> noPaymentOrderLists);
	}

	/**
	 * Same three outcomes as the all-orders listener.
	 */
	public interface NoEvaluateOrderListener {

		void noNoEvaluateOrder();

		void onGetNoEvaluateOrderFailed(int statusCode);

		void onGetNoEvaluateOrderSucess(List<Order> noPaymentOrderLists);
	}

	/**
	 * Same three outcomes as the all-orders listener.
	 */
	public interface NoPaymentOrderListener {

		void noNoPaymentOrder();

		void onGetNoPaymentOrderFailed(int statusCode);

		void onGetNoPaymentOrderSucess(List<Order> noPaymentOrderLists);
	}

	/**
	 * getProductSucess receives the category headers with the first one selected. Product ids are
	 * in GlobalParams.quickPostProduct.
	 */
	public interface ProductListener {

		void getProductFailed(int statusCode);

		void getProductSucess(List<QuickPostProductTitleItem> titleList);

		void noProduct();
	}

	/**
	 * Carries only a flag. The ids are in GlobalParams.hotSaleProduct.
	 */
	public interface HotSaleListener {

		void onGetHotSale(boolean success);
	}

	/**
	 * The promotions' product lists are null. Their products are in productMap.
	 */
	public interface PromotionListener {

		void onGetPromotion(boolean success, List<NetImage> promotions);
	}

	/**
	 * getStoreSucess runs after GlobalParams.STORE_ID holds the first store's id.
	 */
	public interface StoreListener {

		void getStoreSucess(List<UserB> stores);

		void getStoreFailed(int statusCode);

		void noStore();

	}

	/**
	 * locationSucess runs after the GlobalParams location fields are updated. locationFailed runs
	 * after location_sucessed is set to false.
	 */
	public interface LocationListener {
		void locationFailed();

		void locationSucess();
	}

	/**
	 * getAddressFailure receives the HTTP status, or 0 when no reply arrived.
	 */
	public interface AddressListener {

		void getAddressFailure(int statusCode);

		void getAddressSucess(List<Address> addresses);

		void noAddress();
	}
}
